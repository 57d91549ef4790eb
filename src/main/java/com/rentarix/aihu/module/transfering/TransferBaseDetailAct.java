/*
 * Shows the details of one referral record: patient data, case images, first diagnosis, referral
 * notes, receiving doctor and refusal reason, with a row of action buttons. onCreate hides every
 * content block and button through initViews, then wires the case image grid to open
 * FileBrowseAct. Each protected inflate method takes a TransferRecord, fills its TextViews and
 * reveals its block only when at least one field ends up with text, so the blocks depend on
 * starting hidden. The one-argument inflateAdmissionInfo reads local database tables on an IO
 * thread, fills gaps by server requests, and then updates the views on the main thread. onClick
 * handles no view id itself.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.AdmissionsDoctor;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;

import java.util.HashMap;

/**
 * 转诊记录详情父类
 */

@BindLayout(barId = R.layout.bar, id = R.layout.act_apply_or_detail)
@NBSInstrumented
public class TransferBaseDetailAct extends AbsActivity implements View.OnClickListener{

    /**
     * Intent extra keys for the again and from-chat flags; senders and readers must share these
     * exact strings.
     */
    public static final String EXTRA_AGAIN = "TransferRecordDetailAct.record.isagain";
    public static final String EXTRA_IS_FROM_CHACTTING = "TransferRecordDetailAct.record.isfrom.chactting";

    @BindView(id = R.id.tv_title, txt = R.string.transfer_apply)
    protected TextView mTitleTv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;

    //患者信息
    @BindView(click = true, id = R.id.rl_patient_info)
    protected RelativeLayout mPatientRl;
    @BindView(id = R.id.ll_patient_content)
    protected LinearLayout mPatientInfoLl;
    @BindView(id = R.id.tv_name, txt = R.string.app_empty)
    protected TextView mNameTv;
    @BindView(id = R.id.tv_sex, txt = R.string.app_empty)
    protected TextView mSexTv;
    @BindView(id = R.id.tv_age, txt = R.string.app_empty)
    protected TextView mAgeTv;
    @BindView(id = R.id.tv_id_num, txt = R.string.app_empty)
    protected TextView mIdNumTv;
    @BindView(id = R.id.tv_phone, txt = R.string.app_empty)
    protected TextView mPhoneTv;

    //病例信息
    @BindView(click = true, id = R.id.rl_case_update)
    protected RelativeLayout mCaseRl;
    @BindView(id = R.id.rl_case_content)
    protected RelativeLayout mCaseContentRl;
    @BindView(id = R.id.gv_case)
    protected CaseGridView mCaseGv;

    //转诊信息
    @BindView(id = R.id.ll_state)
    protected LinearLayout mStateLl;
    @BindView(id = R.id.tv_state)
    protected TextView mStateTv;
    @BindView(id = R.id.iv_state)
    protected ImageView mStateIv;

    //初步诊断
    @BindView(click = true, id = R.id.rl_first_result)
    protected RelativeLayout mFirstResultRl;
    @BindView(id = R.id.rl_first_content)
    protected RelativeLayout mFirstResultContentRl;
    @BindView(id = R.id.tv_first_result, txt = R.string.app_empty)
    protected TextView mFirstRetTv;

    //转诊说明
    @BindView(click = true, id = R.id.rl_transfer_notes)
    protected RelativeLayout mTransferNotesRl;
    @BindView(id = R.id.rl_transfer_content)
    protected RelativeLayout mTransferContentRl;
    @BindView(id = R.id.tv_transfer_notes, txt = R.string.app_empty)
    protected TextView mTransferNoteTv;

    //接诊信息
    @BindView(click = true, id = R.id.rl_admission_info)
    protected RelativeLayout mAdmissionInfoRl;
    @BindView(id = R.id.ll_admission_content)
    protected LinearLayout mAdmissionInfoContentLl;
    @BindView(id = R.id.tv_doctor_name, txt = R.string.app_empty)
    protected TextView mDoctorNameTv;
    @BindView(id = R.id.tv_doctor_duty, txt = R.string.app_empty)
    protected TextView mDutyTv;
    @BindView(id = R.id.tv_doctor_hospital, txt = R.string.app_empty)
    protected TextView mHosTv;
    @BindView(id = R.id.tv_doctor_depart, txt = R.string.app_empty)
    protected TextView mDepartTv;
    @BindView(id = R.id.tv_accept_time, txt = R.string.app_empty)
    protected TextView mAcceptTimeTv;

    //拒绝信息
    @BindView(click = true, id = R.id.rl_reject_info)
    protected RelativeLayout mRejectInfoRl;
    @BindView(id = R.id.rl_reject_content)
    protected RelativeLayout mRejectInfoContentRl;
    @BindView(id = R.id.tv_reject_content, txt = R.string.app_empty)
    protected TextView mRejectInfoTv;

    //操作栏
    @BindView(id = R.id.ll_btns)
    protected LinearLayout mBtnsLl;
    @BindView(click = true, id = R.id.btn_submit)
    protected Button mSubmitBtn;//保存待提交
    @BindView(click = true, id = R.id.btn_cancle)
    protected Button mCancleBtn;//撤销申请
    @BindView(click = true, id = R.id.btn_again)
    protected Button mAgainBtn;//再次申请

    @BindView(click = true, id = R.id.btn_ensure_see)
    protected Button mEnsureSeeBtn;//确认查看申请
    @BindView(click = true, id = R.id.btn_accept)
    protected Button mAcceptBtn;//接收转诊
    @BindView(click = true, id = R.id.btn_reject)
    protected Button mRejectBtn;//拒绝转诊

    @BindView(id = R.id.tv_doctor_title)
    protected TextView mTvDoctorTitle;
    @BindView(id = R.id.tv_hospital_title)
    protected TextView mTvHospitalTitle;
    @BindView(id = R.id.tv_depart_title)
    protected TextView mTvDepartTitle;

    //Fields
    protected SickImgsAdapter mAdapter;
    /**
     * Both flags start false and are not set anywhere in this class.
     */
    protected boolean isAgain = false;
    protected boolean isFromChactting = false;

    /**
     * initViews dereferences the bound view fields, so it must run after super.onCreate, where the
     * screen is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The adapter is created here, after initViews, so inflateCase only works once onCreate
        // has reached this line.
        mAdapter = new SickImgsAdapter(this);
        mCaseGv.setAdapter(mAdapter);
        mCaseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instrumentation enter call is paired with an exit call on every path out of
                // this method: the early return below and the normal end.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                String[] imgs = mAdapter.getDatas();
                if(imgs == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                // Only positions inside the image array open the browser; with 3 images, positions
                // 0 to 2 open it and position 3 does nothing.
                if(imgs.length > position) {
                    Intent intent = new Intent(TransferBaseDetailAct.this, FileBrowseAct.class);
                    // The browser gets the tapped index, deletion is switched off, and it receives
                    // the adapter's photo codes rather than the image strings.
                    intent.putExtra("extra_position", position);
                    intent.putExtra("extra_is_can_del", false);
                    intent.putExtra("extra_photos", mAdapter.getPhotoCodes());
                    TransferBaseDetailAct.this.startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Hides the state bar, every content container, the refusal header and all six buttons with
     * their bar; the other section headers stay visible. The inflate methods only ever switch
     * blocks on, apart from inflateCase, so they rely on this starting state.
     */
    protected void initViews() {
        mStateLl.setVisibility(View.GONE);
        mPatientInfoLl.setVisibility(View.GONE);
        mFirstResultContentRl.setVisibility(View.GONE);
        mTransferContentRl.setVisibility(View.GONE);
        mCaseContentRl.setVisibility(View.GONE);
        mAdmissionInfoContentLl.setVisibility(View.GONE);
        mRejectInfoRl.setVisibility(View.GONE);
        mRejectInfoContentRl.setVisibility(View.GONE);
        mSubmitBtn.setVisibility(View.GONE);
        mAgainBtn.setVisibility(View.GONE);
        mCancleBtn.setVisibility(View.GONE);
        mEnsureSeeBtn.setVisibility(View.GONE);
        mAcceptBtn.setVisibility(View.GONE);
        mRejectBtn.setVisibility(View.GONE);
        mBtnsLl.setVisibility(View.GONE);
    }

    /**
     * Hides arrows 1 to 5 only; arrow 6 keeps whatever visibility it had.
     */
    protected void goneArrows() {
        mArrow1Iv.setVisibility(View.GONE);
        mArrow2Iv.setVisibility(View.GONE);
        mArrow3Iv.setVisibility(View.GONE);
        mArrow4Iv.setVisibility(View.GONE);
        mArrow5Iv.setVisibility(View.GONE);
    }

    /**
     * No view id has a case, so every click only passes through the instrumentation enter/exit
     * pair and returns.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            default:
                NBSActionInstrumentation.onClickEventExit();
                return;
        }
    }


    /**
     * Six arrow image fields; goneArrows hides only the first five.
     */
    protected @BindView(id = R.id.iv_arrow_1) ImageView mArrow1Iv;
    protected @BindView(id = R.id.iv_arrow_2) ImageView mArrow2Iv;
    protected @BindView(id = R.id.iv_arrow_3) ImageView mArrow3Iv;
    protected @BindView(id = R.id.iv_arrow_4) ImageView mArrow4Iv;
    protected @BindView(id = R.id.iv_arrow_5) ImageView mArrow5Iv;
    protected @BindView(id = R.id.iv_arrow_6) ImageView mArrow6Iv;

    /**
     * A null record leaves the patient block hidden and untouched.
     */
    protected void inflatePatientInfo(TransferRecord record) {
        if(record == null) {
            return;
        }
        setTxt(mNameTv, record.getName());
        // Sex code "1" shows 女 and any other non-empty code shows 男; an empty code leaves the view
        // at its bound default text.
        if (!TextUtils.isEmpty(record.getSex())) {
            setTxt(mSexTv, "1".equals(record.getSex()) ? "女" : "男");
        }
        setTxt(mAgeTv, record.getAge());
        setTxt(mIdNumTv, record.getIdNum());
        setTxt(mPhoneTv, record.getPhoneNum());
        // One non-empty field is enough to show the block, e.g. a name alone with no age or phone;
        // a later call with empty data never hides it again.
        if(hasValue(mNameTv, mSexTv, mAgeTv, mIdNumTv, mPhoneTv)) {
            mPatientInfoLl.setVisibility(View.VISIBLE);
        }
    }

    protected void inflateFirstResult(TransferRecord record) {
        if(record == null) {
            return;
        }
        // The diagnosis text decides the block: it is shown only if the view ends up holding
        // non-empty text.
        setTxt(mFirstRetTv, record.getDiagnosisResults());
        if(hasValue(mFirstRetTv)) {
            mFirstResultContentRl.setVisibility(View.VISIBLE);
        }
    }

    protected void inflateIntro(TransferRecord record) {
        if(record == null) {
            return;
        }
        // Same pattern as the first diagnosis: the notes block appears only when the view ends up
        // with text.
        setTxt(mTransferNoteTv, record.getReferralInstructions());
        if(hasValue(mTransferNoteTv)) {
            mTransferContentRl.setVisibility(View.VISIBLE);
        }
    }

    protected void inflateCase(TransferRecord record) {
        if(record == null) {
            return;
        }
        // The whole medical records string goes to the adapter's setData unsplit. This is the only
        // inflate method that also hides its block on empty input, so calling it again can
        // collapse the case block.
        String ret = record.getMedicalRecords();
        if(!TextUtils.isEmpty(ret)) {
            mAdapter.setData(ret);
            mCaseContentRl.setVisibility(View.VISIBLE);
        } else {
            mCaseContentRl.setVisibility(View.GONE);
        }
    }

    /**
     * With a known doctor the views are filled at once from the AdmissionsDoctor; the accept time
     * always comes from the record.
     */
    protected void inflateAdmissionInfo(TransferRecord record, final AdmissionsDoctor doctor) {
        if(record == null) {
            return;
        }
        // A null doctor falls back to the overload below, which looks the receiver up by VoIP id
        // off the main thread.
        if(doctor == null) {
            inflateAdmissionInfo(record);
            return;
        }
        setTxt(mDoctorNameTv, doctor.getUserName());
        setTxt(mDutyTv, doctor.getDutyName());
        setTxt(mHosTv, doctor.getCompanyName());
        setTxt(mDepartTv, doctor.getDepartName());
        setTxt(mAcceptTimeTv, record.getFullDate());
        if(hasValue(mDoctorNameTv, mDutyTv, mHosTv, mDepartTv, mAcceptTimeTv)) {
            mAdmissionInfoContentLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing happens without a receiver VoIP id, so the admission block stays hidden. The IO step
     * builds a Doctor and hands it on by setData; the main-thread step reads it back by getData
     * and fills the views.
     */
    protected void inflateAdmissionInfo(final TransferRecord transferRecord) {
        if (transferRecord == null || TextUtils.isEmpty(transferRecord.getReceiverVoip())) {
            return;
        }
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                // The VoIP id is read again inside the background task, and the record is used
                // from both threads.
                String voip = transferRecord.getReceiverVoip();
                if (!TextUtils.isEmpty(voip)) {
                    // The three checks short-circuit, so one missing piece is enough to trigger
                    // the request: no local user, no company id, or no duty id.
                    if (!UserSQLManager.getInstance().isExitVoip(voip) // 本地无此人的信息
                            || TextUtils.isEmpty(EmployeeSQLManager.getInstance().
                            queryCompanyIdByVoip(voip)) // 没有医院信息
                            || TextUtils.isEmpty(DoctorSQLManager.getInstance().
                            queryByTabParams("doctor", "voip", voip, "doctor_duty_id"))) {//没有职务信息
                        // 无法从database中获取接收方信息时，则从后台取数据
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("voip", voip);
                        // The request's return value is dropped here; the ObtainUserInfo parser
                        // handles the response, and the code below queries the database again.
                        params.put("version", 0);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("functionParams", params);
                        map.put("stepName", "getOtherUserInfo");
                        HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", map, new ObtainUserInfo());
                    }
                }

                // 医院的信息也要从数据库中读取：（医院名称，id），通过companyId读取
                Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(voip);

                // The company id read here keys both the hospital lookup and the department record
                // saved further down.
                String companyId = EmployeeSQLManager.getInstance().queryCompanyIdByVoip(voip);

                //首先在数据库查找,若无则取后台
                if(!SqlManager.getPubInstance().isExists(CompanyInfo.class, " comp_id='" + String.valueOf(companyId).replace("'", "''") + "'")){
                    // Reached when no CompanyInfo row has comp_id equal to the company id. Single
                    // quotes are doubled before the id goes into the SQL text, so ab'c is matched
                    // as 'ab''c'. A null id becomes the literal text null.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", companyId);
                    params.put("version", 0);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("functionParams", params);
                    map.put("stepName", "getCompanyInfo");
                    HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", map, new GeneralDataDriverParser(null, true,CompanyInfo.class,true));
                }
                // The company is read back after the possible fetch; if it is still missing, the
                // doctor's hospital is left unchanged.
                CompanyInfo companyInfo = SqlManager.getPubInstance().findById(companyId,CompanyInfo.class);
                if(companyInfo!=null){
                    doctor.setHospital(companyInfo.getCompanyName());
                }
                //设置科室
                String departId = transferRecord.getReceiverDepart();
                // A department that is not stored locally is fetched by a blocking request, and
                // its departName is pulled out by ResultParser.
                if (!DepartSQLManager.getInstance().isExitByDepartId(departId)) {
                    //本地未储存对应科室
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", departId);
                    params.put("version", 0);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("functionParams", params);
                    map.put("stepName", "queryDepartDetail");
                    String departName = HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", map, new ResultParser("departName")).obtainData(String.class, "departName");
                    doctor.setDepartment(departName);
                    //存储, 再取时便可直接在本地去到
                    DepartSQLManager.getInstance().saveSingleDepart(companyId, departId, departName);

                } else {
                    String departName = DepartSQLManager.getInstance().queryNameByDepartId(departId);
                    doctor.setDepartment(departName);
                }
                // The doctor stored here is what the main-thread step receives from getData.
                setData(doctor);
            }//run
        }).ioThread().mainThread(new DataRunnable() {
            @Override
            public void run() {
                // The cast relies on the IO step having stored a Doctor through setData.
                Doctor doctor = (Doctor) getData();
                setTxt(mDoctorNameTv, doctor.getUserName());
                // The duty name is not taken from the Doctor object: the duty id is queried again
                // by VoIP id and mapped to a name through ResDuty.
                setTxt(mDutyTv, ResDuty.getDutyNameByDutyId(DoctorSQLManager.getInstance().queryByTabParams("doctor", "voip", doctor.getVoip(), "doctor_duty_id")));
                setTxt(mHosTv, doctor.getHospital());
                setTxt(mDepartTv, doctor.getDepartment());
                setTxt(mAcceptTimeTv, transferRecord.getFullDate());
                // As in the synchronous overload, one filled field is enough to reveal the
                // admission block.
                if(hasValue(mDoctorNameTv, mDutyTv, mHosTv, mDepartTv, mAcceptTimeTv)) {
                    mAdmissionInfoContentLl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void inflateReject(TransferRecord record) {
        if(record == null) {
            return;
        }
        // An empty refusal reason returns early, so the refusal header hidden by initViews stays
        // hidden.
        String content = record.getRefuseReason();
        if(TextUtils.isEmpty(content)) {
            return;
        }
        setTxt(mRejectInfoTv, content);
        if(hasValue(mRejectInfoTv)) {
            // The header and the content are shown together, because initViews hides both.
            mRejectInfoRl.setVisibility(View.VISIBLE);
            mRejectInfoContentRl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true as soon as any view holds non-empty text. A null array or no arguments gives
     * false, and each element must be non-null or getText throws.
     */
    private boolean hasValue(TextView... tvs) {
        if(tvs == null) {
            return false;
        }

        for(TextView tv : tvs) {
            if(!TextUtils.isEmpty(tv.getText())) {
                return true;
            }
        }
        return false;
    }
}
