/*
 * Lets the logged-in doctor edit and submit a profile: hospital, department, department phone,
 * skills, duty, position, ID card and, when the position id is "2", bank details. onCreate fills
 * the form from the local doctor and personal-info stores and builds one bottom selector dialog
 * that the duty and position pickers share. It also registers the city-id and certification
 * actions that handleReceive reacts to. saveDoctorData checks the fields and sends a parameter map
 * through PersonInfoRequest.updateUserInfo. On a successful reply, onUpdateUI writes the same
 * values back to the local stores and opens DoctorAuthAct. The isPosition flag, set in onClick,
 * tells onSelected which field the shared selector is filling.
 */
package com.rentarix.aihu.module.self.doctorauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.doctorauth.impl.OnSelectorEventListener;
import com.rentarix.aihu.module.self.doctorauth.view.SelectorView;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.IdcardValidator;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：医生个人信息编辑界面
 */
@BindLayout(barId = R.layout.bar_my_page_save, id = R.layout.act_doctor_auth_info)
@NBSInstrumented
public class PerfectDoctorAuthAct extends AbsActivity implements View.OnClickListener, OnSelectorEventListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * 医院名称(RelativeLayout)
     */
    @BindView(click = true, id = R.id.layoutHospital)
    private RelativeLayout mHospitalRl;
    /**
     * 科室(et)
     */
    @BindView(id = R.id.etDepName)
    private EditText mEtDepNameTv;
    /**
     * 科室电话(et)
     */
    @BindView(id = R.id.etDepTelphone)
    private EditText mEtDepTelTv;
    /**
     * 专长(et)
     */
    @BindView(id = R.id.editGood)
    private EditText mSkillsTv;
    /**
     * 职务(RelativeLayout)
     */
    @BindView(click = true, id = R.id.layoutDuty)
    private RelativeLayout mDutyRl;
    /**
     * 医院名称(tv)
     */
    @BindView(id = R.id.txtHospitalName)
    private TextView mHosNameTv;
    /**
     * 职务(tv)
     */
    @BindView(id = R.id.txtDuty)
    private TextView mDutyTv;
    /**
     *返回按钮
     */
    @BindView(click = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    /**
     * 提交保存按钮
     */
    @BindView(click = true, id = R.id.tv_right, txt = R.string.app_nextstep)
    private TextView mRightTv;
    /**
     * 标题
     */
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;

    /**
     * Row that opens the shared selector loaded with the position list; initData disables it once
     * a position "2" doctor has audit status "2".
     */
    @BindView(click = true, id = R.id.rl_position)
    private RelativeLayout mPositionRl;
    @BindView(id = R.id.tv_position)
    private TextView mPositionTv;

    /**
     * Bank section, shown only while the chosen or stored position is the one with id "2".
     */
    @BindView(id = R.id.ll_bank_info)
    private LinearLayout mBankInfoLl;
    /**
     * 开户人姓名
     */
    @BindView(id = R.id.et_bank_person_name)
    private EditText mBankPersonNameEt;
    /**
     * 银行名称
     */
    @BindView(id = R.id.et_bank_name)
    private EditText mBankNameEt;
    /**
     * 银行卡号
     */
    @BindView(id = R.id.et_bank_num)
    private EditText mBankNumEt;
    /**
     * ID card entry, filled from the personal-info store and checked by IdcardValidator before
     * saving.
     */
    @BindView(id = R.id.et_id_card)
    private EditText mIdCardEt;


    /**
     * Single picker reused for duty and position; isPosition records which of the two the current
     * pick belongs to.
     */
    private SelectorView mSelector;
    /**
     * 当前登录医生
     */
    private Doctor mDoctor;
    /**
     * 选择医院界面的请求码
     */
    private static final int REQUESTCODE_EDIT = 1001;
    /**
     * 医院名称
     */
    private  String hospital;
    /**
     * 科室
     */
    private String depName;
    /**
     * 当前用户标识
     */
    private String voip;
    /**
     * 职务id
     */
    private String dutyId;
    /**
     * 专长
     */
    private String skills;
    /**
     * 科室电话
     */
    private String depPhone;
    /**
     * Dialog that hosts mSelector; it is built once in initDialog and only opened or closed
     * through showSelector and hideSelector.
     */
    private Dialog mSelectorDialog;
    /**
     * City id from the latest uploadongcityid broadcast, as a string; while it is empty,
     * saveDoctorData falls back to the doctor's stored city id.
     */
    private String mCityIds;
    /**
     * City id actually sent as "cityId", chosen fresh on each save.
     */
    private String mCityId;
    /**
     * True only between a tap on the position row and the next onSelected; every click resets it,
     * so duty picks fall through to the duty field.
     */
    private boolean isPosition = false;

    /**
     * City name from the broadcast; after a successful save it is written to preferences only when
     * non-empty.
     */
    private String mCityName;
    /**
     * Position id loaded in initData; a submitted position that differs from it adds
     * doctorAuditStatus "1" to the request. It stays "" when no doctor was found.
     */
    private String currentPosition = "";
    /**
     * Kept after saving because onUpdateUI reads it to decide whether to store the bank fields.
     */
    private String positionId;

    private String idCard;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Tracing brackets the whole creation; the two actions registered here are the same
    	// strings that handleReceive compares against.
    	NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        initData();
        register("com.rentarix.aihu.intent.uploadongcityid", "com.rentarix.doctor.certification");
        NBSTraceEngine.exitMethod();
    }

    /**
     * Sets the title and builds the selector dialog that every duty or position click relies on.
     */
    public void initView() {
        mTitleTv.setText(R.string.perfect_information);
        initDialog();
    }

    /**
     * Fills the form from the local stores; handleReceive runs it again on the certification
     * broadcast, so it overwrites whatever the user has typed. Doctor-specific fields are filled
     * only when a doctor row exists for the current identity.
     */
    public void initData() {

        voip = AccountSQLManager.getInstance().getUserIdentity();
        mDoctor = DoctorSQLManager.getInstance().queryDoctor(voip);
        String state = PersonalInfoSQLManager.getInstance().get("doctor_audite_status");
        if (mDoctor != null) {
            mHosNameTv.setText(PersonalInfoSQLManager.getInstance().getHospitalName());
            mEtDepNameTv.setText(PersonalInfoSQLManager.getInstance().getDepartName());
            mEtDepTelTv.setText(mDoctor.getDepartPhone());
            mDutyTv.setText(ResDuty.getDutyNameByDutyId(String.valueOf(mDoctor.getDutyId())));

            currentPosition = mDoctor.getPositionId();
            mPositionTv.setText(ResDuty.getPositionById(mDoctor.getPositionId()));
            mSkillsTv.setText(mDoctor.getSkills());
            idCard = PersonalInfoSQLManager.getInstance().get("idCard");
            mIdCardEt.setText(idCard);
             // initData only ever hides the bank section; when no doctor is found its visibility
             // is left as it is.
             if (!"2".equals(mDoctor.getPositionId())){
                 mBankInfoLl.setVisibility(View.GONE);
            }

        }
        // Bank values are read whether or not a doctor exists. Each field that already has a
        // stored value is filled and locked, and a stored card number of "0" counts as no card.
        // The bank name field is locked only when the name is non-empty and the stored card number
        // is not "0".
        String bankPersonName = PersonalInfoSQLManager.getInstance().get("bankAccount");
        String bankName = PersonalInfoSQLManager.getInstance().get("bankName");
        String bankNum = PersonalInfoSQLManager.getInstance().get("bankCard");
        if (!TextUtils.isEmpty(bankPersonName)) {
            mBankPersonNameEt.setText(bankPersonName);
            mBankPersonNameEt.setEnabled(false);
        }
        if (!TextUtils.isEmpty(bankName) && !"0".equals(bankNum)) {
            mBankNameEt.setText(bankName);
            mBankNameEt.setEnabled(false);
        }
        if (!TextUtils.isEmpty(bankNum) && !"0".equals(bankNum)) {

            mBankNumEt.setText(bankNum);
            mBankNumEt.setEnabled(false);
        }

        /**
         * 职位为2且审核状态为2时，职位不能修改
         */
        if (mDoctor != null && !TextUtils.isEmpty(mDoctor.getPositionId()) && "2".equals(mDoctor.getPositionId()) && "2".equals(state)) {
            // Nothing in initData enables the row again, so once it is locked it stays locked,
            // even after a reload.
            mPositionRl.setEnabled(false);
        }

    }

     @Override
    public void onClick(View v) {
    	NBSActionInstrumentation.onClickEventEnter(v, this);
         // Cleared before the switch so that only the position branch leaves the flag true when
         // the selector returns.
         isPosition = false;
        switch (v.getId()) {
            case R.id.layoutDuty:
                // Duty pick: single-level list of duties with the selection reset; onSelected puts
                // the chosen text into mDutyTv.
                showSelector();
                mSelector.setLevel2Gone(true);
                mSelector.setLevel1Datas(ResDuty.getDutys());
                mSelector.reSetPosition();
                break;
            case R.id.layoutHospital:

                // The hospital name comes back through onActivityResult as the "Hospital" extra.
                startActivityForResult(new Intent(this, EditHospitalAct.class), REQUESTCODE_EDIT);
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_position:
                 isPosition = true;
                showSelector();
                mSelector.setLevel2Gone(true);
                mSelector.setLevel1Datas(ResDuty.getPosition());
                mSelector.reSetPosition();

                break;
            case R.id.tv_right:

                // Validation and the request happen in saveDoctorData; nothing is sent until every
                // check passes.
                saveDoctorData();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 保存
     */
    private void saveDoctorData() {
        // Checks run in form order. The first failure shows its toast and returns, so no request
        // is built.
        hospital = mHosNameTv.getText().toString().trim();
        if (TextUtils.isEmpty(hospital)) {
                ToastUtil.shows(getString(R.string.hospital_name_is_null));
                return;
            }
        depName = mEtDepNameTv.getText().toString().trim();
        if (TextUtils.isEmpty(depName)) {
            ToastUtil.shows(getString(R.string.dep_name_is_null));
            return;
        }
        depPhone = mEtDepTelTv.getText().toString().trim();
        if (TextUtils.isEmpty(depPhone)) {
            ToastUtil.shows(getString(R.string.dep_phone_is_null));
            return;
        }

        // Accepted if it passes either the fixed-line check or the mobile-number check.
        if (!CheckUtil.isFixedPhone(depPhone) && !CheckUtil.checkMDN(depPhone)) {
            ToastUtil.shows(getString(R.string.dep_phone_not_right));
            return;
        }

        skills = mSkillsTv.getText().toString().trim();
        if (TextUtils.isEmpty(skills)) {
            ToastUtil.shows(getString(R.string.skills_is_null));
            return;
        }
        String duty = mDutyTv.getText().toString();
        // The duty is turned back into its id by looking up the displayed name, so a label that
        // matches no duty yields an empty id and stops the save.
        dutyId = ResDuty.getDutyId(duty);
        if (TextUtils.isEmpty(dutyId)) {
            ToastUtil.shows(getString(R.string.duty_is_null));
            return;
        }

         positionId = ResDuty.getPositionId(mPositionTv
                .getText().toString());
        if (TextUtils.isEmpty(positionId)) {
            ToastUtil.shows(getString(R.string.position_is_null));
            return;

        }
        // Unlike the other text fields, this one is read without trimming before validation.
        idCard = mIdCardEt.getText().toString();
        IdcardValidator idcardValidator = new IdcardValidator();

        if (!idcardValidator.isValidatedAllIdcard(idCard)) {
            ToastUtil.shows(getString(R.string.tip_idcard_null));
            return;
        }
        // The stored city id is used only when the doctor has a non-zero city and no broadcast
        // city was received. For example, stored 12 with no broadcast sends "12", while a
        // broadcast of "34" sends "34" whatever is stored.
        if (mDoctor != null && mDoctor.getCityId() != 0
                && TextUtils.isEmpty(mCityIds))
            mCityId = String.valueOf(mDoctor.getCityId());
        else
            mCityId = mCityIds;

        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", voip);
        params.put("cityId", mCityId);
        params.put("doctorHospital", hospital);
        params.put("doctorDepartment", depName);
        params.put("doctorDepartPhone", depPhone);
        params.put("doctorDutyId", dutyId);
        params.put("doctorSkills", skills);
        // For example, a loaded position "1" saved as "2" adds doctorAuditStatus "1"; saving "2"
        // again leaves it out.
        if(!positionId.equals(currentPosition)){
            params.put("doctorAuditStatus", "1");
        }
            params.put("doctorDuty", positionId);
            params.put("idCard", idCard);

        // Position "2" also requires all three bank fields, read untrimmed. The request is sent
        // only after the user confirms the dialog; cancelling sends nothing.
        if ("2".equals(positionId)) {

            final String bankPersonName = mBankPersonNameEt.getText().toString();
           final String bankName = mBankNameEt.getText().toString();
            final String bankNum = mBankNumEt.getText().toString();
            if (TextUtils.isEmpty(bankPersonName)) {
                ToastUtil.shows(getString(R.string.tip_bank_person_name_null));
                return;
            }
            if (TextUtils.isEmpty(bankName)) {
                ToastUtil.shows(getString(R.string.tip_bank_name_null));
                return;
            }
            if (TextUtils.isEmpty(bankNum)) {
                ToastUtil.shows(getString(R.string.tip_bank_num_null));
                return;
            }
            params.put("bankAccount", bankPersonName);
            params.put("bankName", bankName);
            params.put("bankCard", bankNum);
            DialogManager.showAlertDialog(this, getString(R.string.tip_bank_sub_no_modify),
                    getString(R.string.dialog_ok_button), getString(R.string.dialog_cancel_button),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading dialog opened here is closed by onUpdateUI.
                            showLoadingDialog();
                            PersonInfoRequest.updateUserInfo(params, getCallback());
                        }
                    });

        } else {
            params.remove("bankAccount");
            params.remove("bankName");
            params.remove("bankCard");
            showLoadingDialog();
            PersonInfoRequest.updateUserInfo(params, getCallback());
        }
    }

    /**
     * Maps duty ids "1" to "4" to their string resources; any other id gives "".
     */
    private String getDutyName(String id) {
        String name = "";
        if ("1".equals(id)) {
            name = getString(R.string.chief_physician);
        } else if ("2".equals(id)) {
            name = getString(R.string.deputy_chief_physician);
        } else if ("3".equals(id)) {
            name = getString(R.string.attending_doctor);
        } else if ("4".equals(id)) {
            name = getString(R.string.physicians);
        }
        return name;
    }

    /**
     * Places the selector at the bottom of the screen, full width and content height, by setting y
     * to the display height. Touching outside the dialog closes it.
     */
    private void initDialog() {
        mSelectorDialog = new Dialog(this, R.style.selector_dialog);
        mSelector = new SelectorView(this);
        mSelector.setOnselectedListener(this);
        mSelectorDialog.setContentView(mSelector);
        WindowManager wm = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        Window window = mSelectorDialog.getWindow();
        window.setWindowAnimations(R.style.selector_dialog_anim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = wm.getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mSelectorDialog.onWindowAttributesChanged(lp);
        mSelectorDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onSelected(Object object, Object object2) {
        // The dialog is dismissed first, so it closes whichever branch follows.
        hideSelector();
        if (isPosition) {
            isPosition = false;
            if (object != null) {
                mPositionTv.setText(String.valueOf(object));
            }
            // Compares the chosen label with the name of position "2", so picking that position
            // reveals the bank section and any other hides it.
            if (ResDuty.getPositionById("2").equals(String.valueOf(object))) {
                mBankInfoLl.setVisibility(View.VISIBLE);
            } else {
                mBankInfoLl.setVisibility(View.GONE);
            }
      return;
        }

        // Reached only for duty picks, because isPosition was cleared by onClick.
        mDutyTv.setText(String.valueOf(object));
    }

    @Override
    public void onCancel() {
        hideSelector();
    }


    @Override
    public void onItemChanged(String arg0) {
    }

    private void showSelector() {
        // The isShowing guards make repeated show or hide calls harmless.
        if (!mSelectorDialog.isShowing()) {
            mSelectorDialog.show();
        }
    }

    private void hideSelector() {
        if (mSelectorDialog.isShowing()) {
            mSelectorDialog.dismiss();
        }
    }

    @Override
    public void onUpdateUI(SLDResponse resp) {
        // The loading dialog closes for every response, but only the updateUserInfo reply is
        // handled further, and its data is read as a Boolean.
        closedLoadingDialog();
        if (resp != null && "icallapi/user/3.5.0/updateUserInfo".equals(resp.getMethodKey())) {
            boolean result = (Boolean) resp.getData();

            if (result) {
                    // On success, the bank values are stored locally only for position "2",
                    // matching what saveDoctorData sent.
                    if ("2".equals(positionId)){
                        PersonalInfoSQLManager.getInstance().insert("bankAccount", mBankPersonNameEt.getText().toString());
                        PersonalInfoSQLManager.getInstance().insert("bankName", mBankNameEt.getText().toString());
                        PersonalInfoSQLManager.getInstance().insert("bankCard", mBankNumEt.getText().toString());

                    }

                    if (!TextUtils.isEmpty(mCityName))
                        PreferenceUtil
                                .write(SLDApplication.getInstance().getApplicationContext(),
                                        "settings_splash_show",
                                        "address_book_refersh",
                                        mCityName);
                    // The local doctor row is updated with the values captured in saveDoctorData,
                    // not re-read from the form.
                    DoctorSQLManager.getInstance().updateDoctor(voip,
                            hospital, depName, depPhone, dutyId, skills, positionId, idCard);
                    PersonalInfoSQLManager.getInstance().insert("idCard", idCard);
                    ToastUtil.shows(R.string.img_save_success);
                    // Opens DoctorAuthAct and closes this screen.
                    ActManager.startActivity(this, DoctorAuthAct.class);
                    finish();
            } else {
                ToastUtil.shows(R.string.img_save_fail);
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Any request error shows the same failure toast as an unsuccessful reply.
        ToastUtil.shows(R.string.img_save_fail);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Any request code counts here; only RESULT_OK updates the hospital name, read from the
        // "Hospital" extra.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            mHosNameTv.setText(bundle.getString("Hospital"));
        }

    }

    /**
     * 接收市ID变更与认证广播
     */
    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        if (intent != null) {
            if ("com.rentarix.aihu.intent.uploadongcityid".equals(intent
                    .getAction())) {
                // EditHospitalAct sends the id as an int, CitySelectAct as a String.
                mCityIds = String.valueOf(intent.getExtras().get("cityId"));
                // String.valueOf turns either form of the id into a string, and the name is kept
                // for writing to preferences after a save.
                mCityName = intent.getStringExtra("cityName");
            }
            if (intent.getAction().equals("com.rentarix.doctor.certification")) {
                // The certification broadcast reloads the whole form from the local stores.
                initData();
            }
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides only report each event to the monitoring agent and then call
        // the superclass.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
