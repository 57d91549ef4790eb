/*
 * Collects a patient referral across several editor screens and submits it as a new referral
 * request. onCreate picks one of three sources for the working record: the file cache for a fresh
 * application, the local user table when opened from a chat with a voip, or the database row
 * matching the given id. Each editor returns through onActivityResult with its request code, and
 * the receiving doctor arrives by a broadcast handled in handleReceive. Both paths write into
 * mTransferRecord, redraw the matching section and, for fresh applications only, save the record
 * back to the cache. transferApply validates and sends the record, and onUpdateUI clears the cache
 * on success, broadcasts an update and closes the screen.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.AdmissionsDoctor;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.IdcardInfoExtractor;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.Validator;
import com.rentarix.common.log.L;

import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class TransferApplyAct extends TransferBaseDetailAct {

    /**
     * 填写患者信息
     */
    private static final int PATIENT_INFO = 1;
    /**
     * 填写初诊结果
     */
    private static final int FIRST_RESULT = 2;
    /**
     * 填转诊说明
     */
    private static final int REFERRAL_NOTES = 3;
    /**
     * 上传病例
     */
    private static final int CASE_UPDATE = 4;


    /**
     * Intent keys read in onCreate: EXTRA_ID selects a stored record, and EXTRA_VOIP selects the
     * chat contact whose profile seeds the record.
     */
    public static final String EXTRA_ID = "TransferApplyAct.RECORD.ID";
    public static final String EXTRA_VOIP = "TransferApplyAct.RECORD.VOIP";

    public NBSTraceUnit _nbs_trace;

    /**
     * Working copy of the referral that every editor result and the doctor broadcast write into
     * and that transferApply reads; the fresh and chat modes always assign a non-null record here.
     */
    private TransferRecord mTransferRecord;
    private String id;
    private String voip;

    /**
     * Opens the screen in chat mode, and an empty voip starts nothing. The chat flag sends
     * onCreate down the non-cache branch even without an id.
     */
    public static void startAct(String voip) {
        if (TextUtils.isEmpty(voip)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_VOIP, voip);
        bundle.putBoolean("TransferRecordDetailAct.record.isfrom.chactting", true);
        ActManager.startAct(bundle, TransferApplyAct.class);
    }

    /**
     * The id is optional, and with an empty id onCreate takes the cache branch. isagain is also
     * checked by every handler before it writes to the cache.
     */
    public static void startAct(String id, boolean isagain) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            bundle.putString(EXTRA_ID, id);
        }
        bundle.putBoolean("TransferRecordDetailAct.record.isagain", isagain);
        ActManager.startAct(bundle, TransferApplyAct.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // 隐藏状态布局
        this.mStateLl.setVisibility(View.GONE);
        this.id = getIntent().getStringExtra(EXTRA_ID);
        this.isAgain = getIntent().getBooleanExtra("TransferRecordDetailAct.record.isagain", false);
        this.isFromChactting = getIntent().getBooleanExtra("TransferRecordDetailAct.record.isfrom.chactting", false);
        this.voip = getIntent().getStringExtra(EXTRA_VOIP);
        // Registers under this class name, which is the same string handleReceive matches as the
        // action carrying the chosen doctor.
        this.register(TransferApplyAct.class.getName());

        // A fresh application has no id and does not come from chat, so its record comes from the
        // file cache.
        if (TextUtils.isEmpty(id) && !isFromChactting) {
            // 新申请,从缓存文件读取
            this.mBtnsLl.setVisibility(View.VISIBLE);
            this.mSubmitBtn.setVisibility(View.VISIBLE);
            initCache();
        } else {
            // In this branch the submit controls are made visible only for a re-referral or a chat
            // entry.
            if (this.isAgain) {
                // 如果是重新转诊则显示转诊按钮
                mBtnsLl.setVisibility(View.VISIBLE);
                mSubmitBtn.setVisibility(View.VISIBLE);
            }

            if (this.isFromChactting) {
                // 从聊天界面过来显示可以转移的按钮
                mBtnsLl.setVisibility(View.VISIBLE);
                mSubmitBtn.setVisibility(View.VISIBLE);
                // Profile of the chat contact, looked up by voip.
                People user = UserSQLManager.getInstance().queryUser(voip);
                // A contact missing from the local user table leaves the record empty, to be
                // filled in through the editors.
                mTransferRecord = new TransferRecord();
                if (null != user) {
                    if (!TextUtils.isEmpty(user.getIdCard())) {
                        // Age comes from the ID card number when one is stored, otherwise from the
                        // stored birthday.
                        IdcardInfoExtractor idcard = new IdcardInfoExtractor(
                                user.getIdCard());
                        int age = idcard.getAge();
                        mTransferRecord.setAge(age + "");
                    } else {
                        String calcAge = StringUtil.calcAge(user.getBirthday());
                        mTransferRecord.setAge(calcAge);
                    }
                    mTransferRecord.setName(user.getUserName());
                    mTransferRecord.setSex(user.getSex() + "");
                    mTransferRecord.setIdNum(user.getIdCard());
                    mTransferRecord.setPhoneNum(user.getPhone());
                }
            } else {
                // Single quotes in the id are doubled so it stays one SQL string literal; for
                // example, a'b becomes 'a''b'.
                mTransferRecord = SqlManager.getInstance().findByWhere(TransferRecord.class,
                        " id='" + id.replace("'", "''") + "'");
            }

            // 解析数据
            inflatePatientInfo(mTransferRecord);
            inflateFirstResult(mTransferRecord);
            inflateIntro(mTransferRecord);
            inflateCase(mTransferRecord);
            inflateAdmissionInfo(mTransferRecord);
            inflateReject(mTransferRecord);
        }
        // Runs after every branch so the admission titles match the doctor, hospital and
        // department text just filled in.
        showHospitalTitle();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Restores a fresh application from the file cache, including the chosen doctor, which is
     * cached separately. With no cache the record starts empty, so later setters have an object to
     * write into.
     */
    private void initCache() {
        this.mBtnsLl.setVisibility(View.VISIBLE);
        this.mSubmitBtn.setVisibility(View.VISIBLE);
        // 初始化转诊信息
        mTransferRecord = TransferFileCache.obtainRecordCacheInfo();
        if (null != mTransferRecord) {
            inflatePatientInfo(mTransferRecord);
            inflateFirstResult(mTransferRecord);
            inflateIntro(mTransferRecord);
            inflateCase(mTransferRecord);
            AdmissionsDoctor doctor = TransferFileCache.obtainDoctorCacheInfo();
            inflateAdmissionInfo(mTransferRecord, doctor);
        } else {
            mTransferRecord = new TransferRecord();
        }
    }

    /**
     * 根据接诊信息显示或隐藏接诊标题
     */
    private void showHospitalTitle() {
        // Each title is shown only when its value text is non-blank after trimming, so an empty
        // admission section shows no bare labels.
        if (!TextUtils.isEmpty(mDoctorNameTv.getText().toString().trim())) {
            mTvDoctorTitle.setVisibility(View.VISIBLE);
            mTvDoctorTitle.setText("接诊医生:");
        } else {
            mTvDoctorTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mHosTv.getText().toString().trim())) {
            mTvHospitalTitle.setVisibility(View.VISIBLE);
            mTvHospitalTitle.setText("接诊医院:");
        } else {
            mTvHospitalTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDepartTv.getText().toString().trim())) {
            mTvDepartTitle.setVisibility(View.VISIBLE);
            mTvDepartTitle.setText("接诊科室:");
        } else {
            mTvDepartTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent it = null;
        switch (v.getId()) {
            case R.id.rl_patient_info:
                it = new Intent(this, InputPatientInfoAct.class);
                // Editors are prefilled from the record only in re-referral or chat mode; a fresh
                // application passes them nothing.
                if (isAgain || isFromChactting) {
                    it.putExtra("InputPatientInfoAct.transfer_record", mTransferRecord);
                }
                startActivityForResult(it, PATIENT_INFO);
                break;
            case R.id.rl_first_result:
                it = new Intent(this, FirstVisitResultAct.class);
                if (isAgain || isFromChactting) {
                    it.putExtra("FirstVisitResultAct.str", mTransferRecord.getDiagnosisResults());
                }
                startActivityForResult(it, FIRST_RESULT);
                break;
            case R.id.rl_transfer_notes:
                it = new Intent(this, TransferNotesAct.class);
                if (isAgain || isFromChactting) {
                    it.putExtra("TransferNotesAct.str", mTransferRecord.getReferralInstructions());
                }
                startActivityForResult(it, REFERRAL_NOTES);
                break;
            case R.id.rl_admission_info:
                // Started without a result; the chosen doctor comes back through the broadcast
                // handled in handleReceive.
                it = new Intent(this, AdmissionsDoctorAct.class);
                startActivity(it);
                break;
            case R.id.rl_case_update:
                it = new Intent(this, TransferAddPhotoAct.class);
                // Existing photo codes are passed in every mode, so the photo screen starts from
                // the current list.
                if (null != mTransferRecord && !TextUtils.isEmpty(mTransferRecord.getMedicalRecords())) {
                    it.putExtra(TransferAddPhotoAct.EXTRA_PHOTO_CODES, mTransferRecord.getMedicalRecords());
                }
                startActivityForResult(it, CASE_UPDATE);
                break;
            case R.id.btn_submit:
                transferApply();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns, so the user sees one
     * message at a time and nothing is sent until every check passes.
     */
    private void transferApply() {
        // 申请转诊
        if (TextUtils.isEmpty(mTransferRecord.getName())
                || TextUtils.isEmpty(mTransferRecord.getSex())
                || TextUtils.isEmpty(mTransferRecord.getAge())
                || TextUtils.isEmpty(mTransferRecord.getIdNum())
                || TextUtils.isEmpty(mTransferRecord.getPhoneNum())
                ) {
            ToastUtil.shows("请填写患者信息");
            return;
        }
        // Names longer than 4 characters are rejected.
        if (mTransferRecord.getName().length() > 4) {
            ToastUtil.shows(R.string.tips_validate_name_nomore_4);
            return;
        }
        // Age is parsed from its string form and rejected above 150.
        if (TypeParseUtil.parseInt(mTransferRecord.getAge()) > 150) {
            ToastUtil.shows(R.string.tips_validate_age_nomore_150);
            return;
        }
        if (!Validator.isIDCard(mTransferRecord.getIdNum())) {
            ToastUtil.shows(R.string.tip_idcard_null);
            return;
        }
        if (!Validator.isMobile(mTransferRecord.getPhoneNum())) {
            ToastUtil.shows(R.string.tips_validate_phone_unright);
            return;
        }
        if (TextUtils.isEmpty(mTransferRecord.getDiagnosisResults())) {
            ToastUtil.shows("请填写初诊结果");
            return;
        }
        if (TextUtils.isEmpty(mTransferRecord.getReferralInstructions())) {
            ToastUtil.shows("请填写转诊说明");
            return;
        }
        // These three values are set only in handleReceive, so a referral cannot be submitted
        // before a doctor has been chosen.
        if (TextUtils.isEmpty(mTransferRecord.getReceiverVoip())
                || TextUtils.isEmpty(mTransferRecord.getReceiverDepart())
                || TextUtils.isEmpty(mTransferRecord.getScheduleId())) {
            ToastUtil.shows("请选择接诊信息");
            return;
        }
        // 参数
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", mTransferRecord.getName());
        params.put("sex", mTransferRecord.getSex());
        params.put("age", mTransferRecord.getAge());
        params.put("idNum", mTransferRecord.getIdNum());
        params.put("phoneNum", mTransferRecord.getPhoneNum());
        params.put("diagnosisResults", mTransferRecord.getDiagnosisResults());
        params.put("referralInstructions", mTransferRecord.getReferralInstructions());
        // Photo codes are optional, and the key is left out when there are none.
        if (!TextUtils.isEmpty(mTransferRecord.getMedicalRecords())) {
            params.put("medicalRecords", mTransferRecord.getMedicalRecords());
        }
        params.put("receiverVoip", mTransferRecord.getReceiverVoip());
        params.put("receiverDepart", mTransferRecord.getReceiverDepart());
        params.put("referralDate", mTransferRecord.getReferralDate());
        params.put("scheduleId", mTransferRecord.getScheduleId());
        params.put("fullDate", mTransferRecord.getFullDate());

        // The server's reply reaches onUpdateUI through the callback from getCallback().
        showLoadingDialog();
        TransferRequest.createNewReferral(params, getCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 转诊患者信息
                case PATIENT_INFO:
                    Bundle bundle = data.getExtras();
                    String name = bundle.getString("name");
                    String sex = bundle.getString("sex");
                    String age = bundle.getString("age");
                    String idNumber = bundle.getString("idNumber");
                    String phone = bundle.getString("phone");
                    //显示的信息文字
                    this.mTransferRecord.setName(name);
                    this.mTransferRecord.setSex(sex);
                    this.mTransferRecord.setAge(age);
                    this.mTransferRecord.setIdNum(idNumber);
                    this.mTransferRecord.setPhoneNum(phone);
                    inflatePatientInfo(mTransferRecord);
                    // Cache writes happen only for fresh applications, so editing a stored or
                    // chat-seeded record never overwrites the draft of a new one.
                    if (!this.isAgain && !isFromChactting) {
                        // 如果不是从重新转诊界面进来,则缓存
                        // 保存到缓存文件
                        TransferFileCache.saveRecordCache(mTransferRecord);
                    }
                    break;

                // 初诊结果
                case FIRST_RESULT:
                    String result = data.getStringExtra("result");
                    this.mTransferRecord.setDiagnosisResults(result);
                    inflateFirstResult(mTransferRecord);
                    if (!this.isAgain && !isFromChactting) {
                        // 如果不是从重新转诊界面进来,则缓存
                        // 保存到缓存文件
                        TransferFileCache.saveRecordCache(mTransferRecord);
                    }
                    break;

                // 转诊说明
                case REFERRAL_NOTES:
                    result = data.getStringExtra("result");
                    this.mTransferRecord.setReferralInstructions(result);
                    inflateIntro(mTransferRecord);
                    if (!this.isAgain && !isFromChactting) {
                        // 如果不是从重新转诊界面进来,则缓存
                        // 保存到缓存文件
                        TransferFileCache.saveRecordCache(mTransferRecord);
                    }
                    break;
                case CASE_UPDATE:
                    // The photo screen returns its grid data, which may end with the "add" tile
                    // sentinel.
                    String codes = data.getExtras().getString("codes");
                    // Strips the sentinel only when the string is non-empty and contains "add":
                    // "a,b,add" becomes "a,b", and a lone "add" becomes "". A full list of 12
                    // codes carries no sentinel and passes through unchanged.
                    if (!(TextUtils.isEmpty(codes) || !codes.contains("add"))) {
                        if (codes.contains(",")) {
                            codes = codes.replace(",add", "");
                        } else {
                            codes = codes.replace("add", "");
                        }
                    }
                    this.mTransferRecord.setMedicalRecords(codes);
                    inflateCase(mTransferRecord);
                    if (!this.isAgain && !isFromChactting) {
                        // 如果不是从重新转诊界面进来,则缓存
                        // 保存到缓存文件
                        TransferFileCache.saveRecordCache(mTransferRecord);
                    }
                    break;
            }
        }
    }

    @Override
    protected void handleReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        // The action is the class name this activity registered under in onCreate.
        switch (action) {
            case "com.rentarix.aihu.module.transfering.TransferApplyAct":
                if (intent == null) {
                    return;
                }
                AdmissionsDoctor doct = (AdmissionsDoctor) intent.getSerializableExtra("doctor");
                if (null == doct) {
                    return;
                }
                // Requests the doctor's user info with a null callback.
                ContactRequest.queryOtherUserInfo(doct.getVoip(), null);
                String params = intent.getStringExtra("params");
                try {
                    // Receiver department and voip are set before the JSON parse, so a parse
                    // exception keeps them but leaves the schedule fields as they were, and the
                    // error is only logged.
                    this.mTransferRecord.setReceiverDepart(String.valueOf(doct.getDepartId()));
                    this.mTransferRecord.setReceiverVoip(doct.getVoip());
                    // optString yields "" for a missing key, so a missing scheduleId later fails
                    // the admission check in transferApply.
                    JSONObject json = NBSJSONObjectInstrumentation.init(params);
                    this.mTransferRecord.setScheduleId(json.optString("scheduleId"));
                    this.mTransferRecord.setFullDate(json.optString("fullDate"));
                    this.mTransferRecord.setReferralDate(json.optString("referralDate"));
                } catch (Exception e) {
                    L.e(e.toString());
                }
                inflateAdmissionInfo(this.mTransferRecord, doct);
                if (!this.isAgain && !isFromChactting) {
                    // 如果不是从重新转诊界面进来,则缓存
                    // 保存到缓存文件
                    TransferFileCache.saveRecordCache(mTransferRecord);
                    // The doctor is cached separately so initCache can rebuild the admission
                    // section when a fresh application is reopened.
                    TransferFileCache.saveDoctorInfoCache(doct);
                }
                showHospitalTitle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response only dismisses the loading dialog.
        if (null == response) {
            closedLoadingDialog();
            return;
        }
        if (response.isMethodKey("icallapi/newReferral/createNewReferral")) {
            // Only the createNewReferral reply is handled, and its Boolean result decides between
            // success and failure.
            boolean isSuc = response.obtainData(Boolean.class);
            if (isSuc) {
                // A successful fresh application discards its cache so the next one starts empty;
                // the broadcast lets the transfer list screen refresh.
                if (!this.isAgain && !isFromChactting) {
                    // 如果不是从重新转诊界面进来,删除缓存
                    // 删除文件缓存
                    TransferFileCache.clearCache();
                }
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
                ToastUtil.shows(R.string.tips_interface_success);
                finish();
            } else {
                ToastUtil.shows(R.string.tips_interface_failed);
            }
        }
    }

    /**
     * The remaining overrides only report lifecycle events to the monitoring agent around the
     * superclass call.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
