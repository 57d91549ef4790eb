/*
 * Collects a remote-clinic appointment request for a patient and submits it, either as a new
 * record or, when an existing record id is passed in, as an update that first loads the stored
 * details into the form. The patient's ID card number drives three lookups whose results fill
 * hisUrl, imgUrl and the ECG fields and enable the matching buttons. Two image grids keep
 * comma-separated upload codes in mMorePhotoUrls and mKnowPhotoUrls, edited through upload and
 * browse screens started for result. Every network reply comes back through onUpdateUI and is
 * dispatched by its method key. Submission runs only after annotation validation passes and the
 * case-record map holds a chief complaint and a diagnosis.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.module.self.setting.PrivacyAct;
import com.rentarix.aihu.module.transfering.EditSexAct;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.request.working.request.impl.TransRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.SpannableUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.Validator;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;
import com.rentarix.common.log.L;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose layout and view fields come from the BindLayout and BindView annotations; every
 * view marked click = true is one of the ids handled in onClick.
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_teleclinic_appoint_apply)
@NBSInstrumented
public class TeleclinicAppointApplyAct extends AbsActivity implements View.OnClickListener {

    public static final String EXTRA_DOCTOR_VOIP = "TeleclinicAppointApplyAct.doctorvoip"; // String类型
    public static final String EXTRA_DOCTOR_NAME = "TeleclinicAppointApplyAct.doctorname"; // String类型 可选
    /**
     * Read only when the extra is present, so doctorCompId stays null otherwise; both null and -1
     * are left out of the submitted params.
     */
    public static final String EXTRA_DOCTOR_COMPID = "TeleclinicAppointApplyAct.doctorcompid"; // Integer类型 可选，默认-1

    /**
     * Request codes for the two image grids; onActivityResult uses them to tell the grid sent as
     * moreMedicalCode (512 upload, 256 browse) from the one sent as informedConsentCode (513
     * upload, 257 browse).
     */
    public static final int REQUEST_CODE_MORE_UPLOAD_IMG = 512;
    public static final int REQUEST_CODE_MORE_BROWSE_IMG = 256;
    public static final int REQUEST_CODE_KNOW_UPLOAD_IMG = 513;
    public static final int REQUEST_CODE_KNOW_BROWSE_IMG = 257;
    /**
     * Request codes for the case-record editor and the sex picker, matched in onActivityResult.
     */
    private static final int SICK_CASE_INFO = 1000;
    private static final int SELECT_SEX = 2000;

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title, txt = R.string.act_appoint_apply_title)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mLeftTv;
    @BindView(click = true, id = R.id.tv_edit_sick_case)
    private TextView mEditSickCaseTv;
    @BindView(click = true, id = R.id.tv_jkda)
    private TextView mJkdaTv;
    @BindView(click = true, id = R.id.tv_tele_img)
    private TextView mTeleImgTv;
    @BindView(click = true, id = R.id.tv_tele_heart)
    private TextView mTeleHeartTv;
    @BindView(id = R.id.cgv_more)
    private CaseGridView cgvMore;
    @BindView(id = R.id.cgv_known)
    private CaseGridView cgvKnown;
    @BindView(click = true, id = R.id.btn_submit)
    private Button mSubmitBtn;
    @BindView(click = true, id = R.id.tv_get)
    private TextView mGetTv;
    @BindView(click = true, id = R.id.iv_get)
    private ImageView mRefreshIv;
    /**
     * Validated first (Order 1); the pattern accepts an 18-character number or a 15-character
     * number, each with a month of 01–12, a day of 01–31 and a final digit or X/x.
     */
    @BindView(id = R.id.et_id_card)
    @Order(1)
    @Pattern(regex = "(^[1-9]\\d{5}(([123]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
            "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)",
            messageResId = R.string.tips_validate_idcard, sequence = 1)
    private EditText mIdcardTv;
    /**
     * Checked second: empty input fails with the please-input message before the 15-character
     * limit is tried, as set by the sequence values.
     */
    @BindView(id = R.id.et_name)
    @Length(max = 15, messageResId = R.string.tips_validate_name_nomore_15, sequence = 2)
    @NotEmpty(messageResId = R.string.tips_validate_please_input_name, sequence = 1)
    @Order(2)
    private TextView mNameTv;
    /**
     * Checked third: must be non-empty, then at most 150.
     */
    @BindView(id = R.id.et_age)
    @NotEmpty(messageResId = R.string.tips_validate_please_input_age, sequence = 1)
    @Order(3)
    @Max(value = 150, messageResId = R.string.tips_validate_age_nomore_150, sequence = 2)
    private TextView mAgeTv;
    /**
     * Not validated; its text is set from the sex picker's result.
     */
    @BindView(click = true, id = R.id.tv_sex)
    private TextView mSexTv;
    /**
     * Checked fourth: must be 11 digits starting with one of the prefixes 13x, 145–148, 15x,
     * 170–178 or 18x.
     */
    @BindView(id = R.id.et_phone)
    @NotEmpty(messageResId = R.string.tips_validate_please_input_phone, sequence = 1)
    @Order(4)
    @Pattern(regex = "^(13[0-9]|14[5-8]|15[0-9]|17[0-8]|18[0-9])\\d{8}$", messageResId = R.string.tips_validate_phone_unright, sequence = 2)
    private TextView mPhoneTv;
    /**
     * Carries no validation annotations, so it may be left empty.
     */
    @BindView(id = R.id.et_insurance)
    private TextView mInsuranceTv;
    /**
     * Update-description row, made visible only by inflateData; onValidationSucceeded requires
     * updateDesc when editing an existing record.
     */
    @BindView(id = R.id.ll_update_desc)
    private LinearLayout mUpdateDescLl;
    @BindView(click = true, id = R.id.tv_tele_appoint_agreement)
    private TextView consultationAgreementTv;
    /**
     * Starts checked; its state directly enables or disables the submit button.
     */
    @BindView(id = R.id.teleclinic_agreement_cb)
    private CheckBox mAgreementCb;
    private SickImgsAdapter mCgvMoreAdapter;
    private SickImgsAdapter mCgvKnownAdapter;

    /**
     * Comma-separated upload codes for each grid, empty when none; the trailing "add" placeholder
     * is added only by the getters and never stored here.
     */
    private String mMorePhotoUrls = "";
    private String mKnowPhotoUrls = "";

    private String doctorVoip = "";
    private String doctorName = "";
    private Integer doctorCompId = null;
    /**
     * Set from the TeleclinicAppointDetailAct.id extra; null or -1 means a new appointment, and
     * any other value turns submission into an update carrying this id.
     */
    private Integer id;//使用本页面更新预约时id

    /**
     * Filled either from the lookups or from loaded details; while empty, the matching button
     * stays disabled and the link is not submitted.
     */
    private String hisUrl = "";
    /**
     * The logged-in user's own ID card, read in generateHisUrl and appended to hisUrl in
     * onUpdateUI.
     */
    private String doctorIdCard;//医生的idCard
    private String imgUrl = "";

    /**
     * ECG report id, result text and image code; a non-empty reportId is what enables the ECG
     * button.
     */
    private String reportId = "";
    private String reportResult = "";
    private String ecgCode = "";

    /**
     * Cap on codes per image grid; the getters stop adding the "add" cell once a grid holds this
     * many.
     */
    private int max = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is exited at the end of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        doctorVoip = getIntent().getStringExtra(EXTRA_DOCTOR_VOIP);
        doctorName = getIntent().getStringExtra(EXTRA_DOCTOR_NAME);
        // Reads the doctor extras, then requests the stored details only when an existing record
        // id other than -1 is supplied; that reply is handled in onUpdateUI under
        // getReservationDetails.
        if (getIntent().hasExtra(EXTRA_DOCTOR_COMPID)) {
            doctorCompId = getIntent().getIntExtra(EXTRA_DOCTOR_COMPID, -1);
        }
        if (getIntent().hasExtra("TeleclinicAppointDetailAct.id")){
            id = getIntent().getIntExtra("TeleclinicAppointDetailAct.id", -1);
            if (id != -1) {
                showLoadingDialog();
                TeleclinicRequest.getReservationDetails(id, getCallback());
            }
        }
        initView();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Case-record fields such as chiefComplaint and patientDiagnosis; null until the editor
     * returns or details load, and merged into the submit params.
     */
    private HashMap sickCase = null;

    /**
     * Both grid listeners split the getter string, which includes the trailing "add" cell. Tapping
     * "add" opens the uploader allowing max + 1 - cells more images, e.g. "a,b,add" gives 9 + 1 -
     * 3 = 7. Tapping a code opens the browser at that position with the stored string, whose
     * indexes match because "add" is always last.
     */
    private void initView() {
        cgvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                String[] split = getMorePhotos().split(",");
                // A position beyond the split length is ignored.
                if (split.length > position) {
                    if ("add".equals(split[position])) {
                        Intent intent = new Intent(TeleclinicAppointApplyAct.this, UploadImgAct.class);
                        intent.putExtra("UploadImgAct.img.select.type", max + 1 - split.length);
                        startActivityForResult(intent, REQUEST_CODE_MORE_UPLOAD_IMG);
                    } else {
                        Intent intent = new Intent(TeleclinicAppointApplyAct.this, FileBrowseAct.class);
                        intent.putExtra("extra_position", position);
                        intent.putExtra("extra_photos", mMorePhotoUrls);
                        startActivityForResult(intent, REQUEST_CODE_MORE_BROWSE_IMG);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        cgvKnown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                String[] split = getKnowPhotos().split(",");
                if (split.length > position) {
                    if ("add".equals(split[position])) {
                        Intent intent = new Intent(TeleclinicAppointApplyAct.this, UploadImgAct.class);
                        intent.putExtra("UploadImgAct.img.select.type", max + 1 - split.length);
                        startActivityForResult(intent, REQUEST_CODE_KNOW_UPLOAD_IMG);
                    } else {
                        Intent intent = new Intent(TeleclinicAppointApplyAct.this, FileBrowseAct.class);
                        intent.putExtra("extra_position", position);
                        intent.putExtra("extra_photos", mKnowPhotoUrls);
                        startActivityForResult(intent, REQUEST_CODE_KNOW_BROWSE_IMG);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mCgvMoreAdapter = new SickImgsAdapter(this);
        mCgvKnownAdapter = new SickImgsAdapter(this);
        cgvMore.setAdapter(mCgvMoreAdapter);
        cgvKnown.setAdapter(mCgvKnownAdapter);

        // Seeds both grids; with no codes yet, each shows only the "add" cell.
        mCgvMoreAdapter.setData(getMorePhotos());
        mCgvKnownAdapter.setData(getKnowPhotos());
        setmAgreement();

        // Lookup buttons stay disabled until a lookup or a loaded record supplies a link or report
        // id.
        mTeleHeartTv.setEnabled(false);
        mTeleImgTv.setEnabled(false);
        mJkdaTv.setEnabled(false);
    }

    //通过身份证获取远程影像的URL
    private void generateImgUrl(String idCard) {
        // Sends the ID card inside a single-quoted JSON-like body; the parser extracts data.URL,
        // and onUpdateUI reads the reply under the dataTrans key into imgUrl.
        TransRequest.trans("/cloudImageBrowse/getLastCloudImageByIdNo", "{'idCard':'" + idCard + "'}",
                new ResultParser("data.URL", true), getCallback());
    }

    //通过身份证获取远程心电图的URL
    private void generateEcUrl(String idCard) {
        // Passes the current user's comp_id with the ID card; the reply carries examNo, result,
        // patientId and hospitalId, which onUpdateUI uses to chain a report-file request.
        TeleclinicRequest.getEcgByIdCard(idCard, PersonalInfoSQLManager.getInstance().get("comp_id"),getCallback());
    }

    /**
     * Stores the user's own ID card before anything else, since onUpdateUI appends it to hisUrl.
     * The request is skipped entirely when the organization id or that ID card is empty, leaving
     * the record button disabled.
     */
    private void generateHisUrl(String idCard) {
        doctorIdCard = PersonalInfoSQLManager.getInstance().get("idCard");
        String organizationId = BusinessUtil.getOrganizationId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgCode", organizationId);
        params.put("userId", doctorIdCard);
        params.put("idCard", idCard);
        if(!TextUtils.isEmpty(organizationId) && !TextUtils.isEmpty(doctorIdCard))
            CheckWardRequest.getHbMzHisPInfo(params, getCallback());
    }

    /**
     * Returns the codes plus a trailing "add" cell while fewer than max are held: "" gives "add",
     * "a,b" gives "a,b,add", and nine codes are returned unchanged.
     */
    public String getMorePhotos() {
        if (TextUtils.isEmpty(mMorePhotoUrls)) {
            return "add";
        } else {
            String[] array = mMorePhotoUrls.split(",");
            if (max > array.length) {
                return mMorePhotoUrls + ",add";
            } else {
                return mMorePhotoUrls;
            }
        }
    }

    /**
     * Same rule as getMorePhotos, applied to the consent-grid codes.
     */
    public String getKnowPhotos() {
        if (TextUtils.isEmpty(mKnowPhotoUrls)) {
            return "add";
        } else {
            String[] array = mKnowPhotoUrls.split(",");
            if (max > array.length) {
                return mKnowPhotoUrls + ",add";
            } else {
                return mKnowPhotoUrls;
            }
        }
    }

    /**
     * Appends new codes, which may themselves be comma-separated, so "a" plus "b,c" gives "a,b,c".
     * Empty input is ignored, so no empty entries are added.
     */
    public void setMorePhotos(String morePhotoUrls) {
        if (TextUtils.isEmpty(morePhotoUrls)) {
            return;
        } else {
            if (TextUtils.isEmpty(mMorePhotoUrls)) {
                mMorePhotoUrls = morePhotoUrls;
            } else {
                mMorePhotoUrls += ("," + morePhotoUrls);
            }
        }
    }

    /**
     * Same appending rule as setMorePhotos, applied to the consent codes.
     */
    public void setKnowPhotos(String knowPhotoUrls) {
        if (TextUtils.isEmpty(knowPhotoUrls)) {
            return;
        } else {
            if (TextUtils.isEmpty(mKnowPhotoUrls)) {
                mKnowPhotoUrls = knowPhotoUrls;
            } else {
                mKnowPhotoUrls += ("," + knowPhotoUrls);
            }
        }
    }

    /**
     * The box is checked before the listener is attached, so setup does not fire it; afterwards,
     * submit is enabled exactly when the box is checked.
     */
    private void setmAgreement() {
        mAgreementCb.setChecked(true);
        mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSubmitBtn.setEnabled(isChecked);
            }
        });

        String agreementString = getString(R.string.act_teleclinic_agreement);
        consultationAgreementTv.setText(SpannableUtil.getAgreeMentHigher(agreementString));
    }

    /**
     * Handles every click-bound view except the back area, which closes through its clickClose
     * binding.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Runs the annotation rules by Order and sequence; on success, control continues
                // in onValidationSucceeded.
                validator.validate();
                break;
            case R.id.tv_edit_sick_case:
                Intent intent = new Intent(this, InputSickCaseAct.class);
                // Passes the current case record so the editor opens pre-filled; an empty map is
                // not sent.
                if (sickCase != null && sickCase.size() > 0) {
                    intent.putExtra("InputSickCaseAct.ps", sickCase);
                }
                startActivityForResult(intent, SICK_CASE_INFO);
                break;
            case R.id.tv_jkda:
                // Does nothing until hisUrl is known; the image button below behaves the same way
                // with imgUrl.
                if (!TextUtils.isEmpty(hisUrl))
                    ActManager.startSLDWebView(hisUrl, "健康档案");
                break;
            case R.id.tv_tele_img:
                if (!TextUtils.isEmpty(imgUrl))
                    ActManager.startSLDWebView(imgUrl, "远程影像");
                break;
            case R.id.tv_tele_heart:
                // Wraps the stored ECG fields in a TCAppointDetail so EcgDetailAct receives them
                // under the same key and type used for a saved record.
                TCAppointDetail detail = new TCAppointDetail();
                detail.setEcgReportId(reportId);
                detail.setEcgReportResult(reportResult);
                detail.setEcgImgCode(ecgCode);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TxtShowAct.content", detail);
                ActManager.startAct(bundle, EcgDetailAct.class);
                break;
            case R.id.iv_get:
            case R.id.tv_get:
                // Starts the spinner and fires the three lookups together; onUpdateUI,
                // onRecordError and onDealCode each stop it when a reply or error arrives.
                String idCard = mIdcardTv.getText().toString();
                if (Validator.isIDCard(idCard)) {
                    startAnim(mRefreshIv);
                    generateHisUrl(idCard);
                    generateEcUrl(idCard);
                    generateImgUrl(idCard);
                } else {
                    ToastUtil.shows("请输入有效身份证");
                }
                break;
            case R.id.tv_sex:
                // Sends the currently shown sex to the picker.
                Intent sexIntent = new Intent(this,EditSexAct.class);
                sexIntent.putExtra("sexValue",mSexTv.getText().toString());
                startActivityForResult(sexIntent,SELECT_SEX);
                break;
            case R.id.tv_tele_appoint_agreement:
                openConsultationAgreement();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Checks run in order: chief complaint, then diagnosis, then, when editing, the update
     * description. The first failure shows a toast and returns with nothing sent.
     */
    @Override
    public void onValidationSucceeded() {
        if (sickCase == null || sickCase.get("chiefComplaint") == null || TextUtils.isEmpty(sickCase.get("chiefComplaint").toString())) {
            ToastUtil.shows("病历里的主诉不能为空");
            return;
        }
        if (sickCase == null || sickCase.get("patientDiagnosis") == null || TextUtils.isEmpty(sickCase.get("patientDiagnosis").toString())) {
            ToastUtil.shows("病历里的诊断不能为空");
            return;
        }
        // Starts from the values the view annotations collect from the window; later puts
        // overwrite matching keys.
        HashMap params = AnnotateUtil.getMap(getWindow().getDecorView());
        // Editing path: an id other than null or -1 makes the update description mandatory and
        // adds the id.
        if (id != null && id != -1) {
            if (params.get("updateDesc") == null || TextUtils.isEmpty(params.get("updateDesc").toString())) {
                ToastUtil.shows("更新说明不能为空");
                return;
            }
            params.put("id", id);
        }
        if (sickCase != null) {
            // Case-record entries are added after the form values, so a same-named key from the
            // case record wins.
            params.putAll(sickCase);
        }
        String pharmacyCompId = PersonalInfoSQLManager.getInstance().get("comp_id");
        if (!TextUtils.isEmpty(pharmacyCompId)) {
            params.put("pharmacyCompId", pharmacyCompId);
        }
        if (null != doctorCompId && doctorCompId != -1) {
            params.put("doctorCompId", doctorCompId);
        }
        // Image codes are always sent, as empty strings when no images were added.
        params.put("moreMedicalCode", mMorePhotoUrls);
        params.put("informedConsentCode", mKnowPhotoUrls);
        // The pharmacy side is identified by the logged-in account identity and the user name
        // stored for it.
        String pharmacyVoip = AccountSQLManager.getInstance().getUserIdentity();
        params.put("pharmacyVoip", pharmacyVoip);
        params.put("pharmacyName", UserSQLManager.getInstance().queryUserName(pharmacyVoip));

        // Doctor fields are sent only when a doctor voip was passed in; doctorName may still be
        // null.
        if (!TextUtils.isEmpty(doctorVoip)) {
            params.put("doctorVoip", doctorVoip);
            params.put("doctorName", doctorName);
        }
        // Optional lookup results are sent only when non-empty.
        if (!TextUtils.isEmpty(imgUrl)) {
            params.put("examImgUrl", imgUrl);
        }
        if (!TextUtils.isEmpty(hisUrl)) {
            params.put("baseHisUrl", hisUrl);
        }
        if (!TextUtils.isEmpty(reportId)) {
            params.put("ecgReportId", reportId);
        }
        if (!TextUtils.isEmpty(reportResult)) {
            params.put("ecgReportResult", reportResult);
        }
        if (!TextUtils.isEmpty(ecgCode)) {
            params.put("ecgImgCode", ecgCode);
        }
        // The loader is closed in onUpdateUI when the reply arrives.
        showLoadingDialog();
        TeleclinicRequest.createClinicRecord(params, getCallback());
    }

    /**
     * Only RESULT_OK results are used. Upload results append to a grid's codes, while browse
     * results replace the whole string with what FileBrowseAct returns. Each change re-feeds the
     * adapter through the getter, so "add" reappears while a grid holds fewer than max codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MORE_UPLOAD_IMG:
                    if (data != null && data.hasExtra("UploadImgAct.img.code")) {
                        setMorePhotos(data.getStringExtra("UploadImgAct.img.code"));
                        mCgvMoreAdapter.setData(getMorePhotos());
                    }
                    break;
                case REQUEST_CODE_MORE_BROWSE_IMG:
                    if (data != null && data.hasExtra("extra_photos")) {
                        mMorePhotoUrls = data.getStringExtra("extra_photos");
                        mCgvMoreAdapter.setData(getMorePhotos());
                    }
                    break;
                case REQUEST_CODE_KNOW_UPLOAD_IMG:
                    if (data != null && data.hasExtra("UploadImgAct.img.code")) {
                        setKnowPhotos(data.getStringExtra("UploadImgAct.img.code"));
                        mCgvKnownAdapter.setData(getKnowPhotos());
                    }
                    break;
                case REQUEST_CODE_KNOW_BROWSE_IMG:
                    if (data != null && data.hasExtra("extra_photos")) {
                        mKnowPhotoUrls = data.getStringExtra("extra_photos");
                        mCgvKnownAdapter.setData(getKnowPhotos());
                    }
                    break;
                case SICK_CASE_INFO:
                    // A Map result replaces the whole case record and relabels the edit button.
                    Serializable s = data.getSerializableExtra("InputSickCaseAct.input.result");
                    if (s != null && s instanceof Map) {
                        sickCase = (HashMap) s;
                        mEditSickCaseTv.setText("查看");
                    }
                    break;
                case SELECT_SEX:
                    // The picker's returned value is shown as it is.
                    String selectedSex = data.getStringExtra("sexValue");
                    mSexTv.setText(selectedSex);
                    break;
            }
        }
    }

    /**
     * All replies arrive here. The loader and spinner are cleared for each one before the
     * method-key checks pick which fields to update.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        closedLoadingDialog();
        stopAnim();
        if (null == response)
            return;
        if (response.isMethodKey("icallapi/remoteClinic/createClinicRecord")) {
            String result = response.obtainData(String.class, "result");
            // A result of "1" is success, "2" means the doctor is not on duty, and anything else
            // is a generic failure.
            if ("1".equals(result)) {
                ToastUtil.shows("预约成功");
                // Notifies the doctor with the new record id and "add", broadcasts so the record
                // and doctor lists refresh, then closes.
                BusinessUtil.teleClinicSendMsg(doctorVoip, response.obtainData(Integer.class, "id") + "", "add");
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.action_update_teleclinic_record_list");
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list");
                finish();
            } else if ("2".equals(result)) {
                ToastUtil.shows("医生未值班，暂不可预约");
            } else {
                ToastUtil.shows("预约失败");
            }
        }
        if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/dataTrans")) {
            // imgUrl is overwritten even with an empty value, but only a non-empty one enables the
            // button.
            imgUrl = response.obtainData(String.class, "data.URL");
            if (!TextUtils.isEmpty(imgUrl)) {
                mTeleImgTv.setEnabled(true);
            }
        }

        if (response.isMethodKey("icallapi/kangtai/getEcgByIdCard")) {
            reportId = response.obtainData(String.class, "examNo");
            reportResult = response.obtainData(String.class, "result");
            String patientId = response.obtainData(String.class,"patientId");
            String hospitalId = response.obtainData(String.class,"hospitalId");
            // Sent with the ids from this reply; the resulting code arrives under the
            // getKangtaiEcgReportFile key handled next.
            TeleclinicRequest.getKangtaiEcgReportFile(patientId,hospitalId,reportId,getCallback());
            if (!TextUtils.isEmpty(reportId)) {
                mTeleHeartTv.setEnabled(true);
            }
        }
        if (response.isMethodKey("icallapi/kangtai/getKangtaiEcgReportFile")) {
            ecgCode = response.obtainData(String.class, "data");
            // Drops one trailing comma, e.g. "x,y," becomes "x,y".
            if (!TextUtils.isEmpty(ecgCode)&&ecgCode.endsWith(",")) {
                ecgCode = ecgCode.substring(0,ecgCode.lastIndexOf(","));
            }
        }
        if (response.isMethodKey("icallapi/remoteClinic/getReservationDetails")) {
            TCAppointDetail data = response.obtainData(TCAppointDetail.class);
            // When there is no data, or TCAppointDetail.isWaitOrAsking accepts the status, the
            // form stays open and submit becomes an update. Any other status opens
            // TreatmentDetailAct with the id, then finishes and returns early.
            if (data == null||TCAppointDetail.isWaitOrAsking(data.getConsultationStatus())) {
                if (data != null)
                    inflateData(data);
                mSubmitBtn.setText("更新申请");
            } else {
                if (data.getId() !=null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("TeleclinicAppointDetailAct.id", data.getId());
                    ActManager.startAct(bundle, TreatmentDetailAct.class);
                }
                finish();
                return;
            }
        }

        if(response.isMethodKey("icallapi/hbhis/outpatient/getPatientInfo")){
            JSONObject data = response.obtainData(JSONObject.class);
            String mzId = "";
            try {
                // Takes PATIENT_ID from the first TABLE row; any missing piece throws and is
                // swallowed, leaving mzId empty.
                JSONArray table = data.optJSONArray("TABLE");
                mzId = table.optJSONObject(0).optString("PATIENT_ID");
            } catch (Exception e) {
            }
            String mz = "&mz_id=" + mzId;
            String identityno = "&identityno=" + doctorIdCard;
            // hisUrl is built only when both the patient id and the user's ID card are known, by
            // appending the mz_id and identityno parameters to the fixed base address.
            if (!TextUtils.isEmpty(mzId) && !TextUtils.isEmpty(doctorIdCard)) { //成功获取到病患的信息
                hisUrl = "https://ehr.example:9009/ehr/sdc/ehr/browse/HIS_MZ/index.jsp?key=YOUR_EHR_KEY" + mz + identityno;
                mJkdaTv.setEnabled(true);
            }
        }
    }

    /**
     * Copies the case-record fields into sickCase, the links and ECG fields (enabling each button
     * only when its value is non-empty), shows the update row, binds detail to the views and
     * appends saved image codes to the grids.
     */
    private void inflateData(TCAppointDetail detail) {
        // Reuses an existing map, so entries already returned by the editor survive unless
        // overwritten here.
        if (sickCase == null)
            sickCase = new HashMap();
        // Any exception while copying is logged, and the rest of the fill still runs.
        try {
            sickCase.put("chiefComplaint", detail.getChiefComplaint());
            sickCase.put("nowHistory", detail.getNowHistory());
            sickCase.put("historyHistory", detail.getHistoryHistory());
            sickCase.put("allergyHistory", detail.getAllergyHistory());
            sickCase.put("patientDiagnosis", detail.getPatientDiagnosis());
            if (!TextUtils.isEmpty(detail.getChiefComplaint()))
                mEditSickCaseTv.setText("查看");
            if (!TextUtils.isEmpty(detail.getDiagnosis()))
                mEditSickCaseTv.setText("查看");
        } catch (Exception e) {
            L.e(e.toString());
        }

        if (!TextUtils.isEmpty(detail.getBaseHisUrl())) {
            hisUrl = detail.getBaseHisUrl();
            mJkdaTv.setEnabled(true);
        }
        if (!TextUtils.isEmpty(detail.getExamImgUrl())) {
            imgUrl = detail.getExamImgUrl();
            mTeleImgTv.setEnabled(true);
        }
        // ECG result and code are taken only when a report id exists.
        if (!TextUtils.isEmpty(detail.getEcgReportId())) {
            reportId = detail.getEcgReportId();
            reportResult = detail.getEcgReportResult();
            ecgCode = detail.getEcgImgCode();
            mTeleHeartTv.setEnabled(true);
        }
        mUpdateDescLl.setVisibility(View.VISIBLE);
        // Hands detail and the source view to AnnotateUtil to populate the bound fields.
        AnnotateUtil.bindViewDataValue(detail, getSourceView());
        if(!TextUtils.isEmpty(detail.getMoreMedicalCode())){
            setMorePhotos(detail.getMoreMedicalCode());
            mCgvMoreAdapter.setData(getMorePhotos());
        }
        if(!TextUtils.isEmpty(detail.getInformedConsentCode())){
            setKnowPhotos(detail.getInformedConsentCode());
            mCgvKnownAdapter.setData(getKnowPhotos());
        }
    }

    /**
     * Opens PrivacyAct on a fixed agreement page, with its title set and zoom turned off.
     */
    private void openConsultationAgreement() {
        Intent psy = new Intent(this, PrivacyAct.class);
        String protocal = "http://files.example:7778/fxyl/remoteClinic/about.html";
        psy.putExtra("rawUrl", protocal);
        psy.putExtra("title", "远程门诊须知");
        psy.putExtra("zoom", false);
        startActivity(psy);
    }

    // 执行动画
    private void startAnim(ImageView anim) {
        // Loads the rotate animation anew on each call and runs it on the given view.
        Animation slowerAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading_progress_animation);
        anim.startAnimation(slowerAnim);
    }
    // 停止动画
    private void stopAnim(){
        // The null check lets stopAnim run safely from every reply and error path.
        if (mRefreshIv != null) {
            mRefreshIv.clearAnimation();
        }
    }

    @Override
    protected void onRecordError(String msg) {
        // Error replies stop the spinner too, so a failed lookup does not leave it spinning.
        super.onRecordError(msg);
        stopAnim();
    }

    @Override
    public void onDealCode(int funCode,SLDResponse response) {
        // Stops the spinner after the base class has handled the coded response.
        super.onDealCode(funCode,response);
        stopAnim();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This and each lifecycle override below report the event to the performance agent before
        // calling super; onRestart also reports its end after super.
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
