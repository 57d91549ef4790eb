/*
 * Shows one patient's record pages in a web view, with a bottom menu bar and a popup of extra
 * actions. onCreate reads the company's image-server data and the intent (patient identifiers, or
 * consultation data when opened from a consultation), then requests the menu bar. onUpdateUI
 * routes each server reply by its method key: the menu reply fills the bar and either checks that
 * the user may view the patient or loads the first menu; a positive check then loads it. mCurMenu
 * and mPatternConcise are shared by the bar, the popup and the broadcast handler, and together
 * pick which URL is loaded. Public methods named after an action string serve calls from the page
 * and return results through callJs.
 */
package com.rentarix.aihu.module.checkward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ConsultationExtendInfo;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.model.MzPatientInfo;
import com.rentarix.aihu.model.MzPatientInfos;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.request.http.HttpConnection;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.http.JsonPackage;
import com.rentarix.aihu.request.httpcache.HttpCachManager;
import com.rentarix.aihu.request.working.parser.impl.workbench.DataTransParser;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.request.working.request.impl.MedicalCollectRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CustomProgressDialog;
import com.rentarix.aihu.view.HorizontalLinearView2;
import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose web content changes with the selected menu and display mode; consultation fields
 * replace local company data when fromConsultataion is true.
 */
@BindLayout(barId = R.layout.bar_sld_patient_info)
@NBSInstrumented
public class PatientInfoAct extends SLDH5Activity implements View.OnClickListener {
    public static final String EXTRA_INFO_URL = "infoUrl";
    /**
     * Intent flag read in initYdy; it defaults to true, and false suppresses the one-time guide
     * dialog.
     */
    public static final String EXTRA_IS_SHOW_TIPS_PAGE = "PatientInfoAct.show.tips.page";
    public NBSTraceUnit _nbs_trace;
    /**
     * Patient and stay identifiers come from intent extras or, in consultation mode, from the
     * consultation JSON; they are sent to patientSelect, the add-record page and the page's user
     * info.
     */
    protected String mPatientId;
    private String mVisited, mInpNo, mInpDate;
    /**
     * Read by initPopupWindow to hide popup rows; onCreate runs getIntentData before
     * initPopupWindow, so values set from the intent take effect.
     */
    protected boolean showMode = true, showSickHistory = true, showMzbl = true;
    /**
     * False hides both the start-consultation row and the add row in the popup.
     */
    private boolean showstartConsultation = true;
    /** 存储数据轻量级的sharedPreferences文件 */
    public static final String PATTEN_CONCISE = "patientinfo.patten_concise";
    // 是否为标准模式的sharedPreferences文件key
    public static final String PATTEN_CONCISE_KEY = "patten_concise";

    // 客户端模式，true为简洁模式，false为传统模式
    protected boolean mPatternConcise = true, fromConsultataion = false;

    /**
     * Menu currently shown; it starts as the first entry of the menu reply and is replaced on each
     * bottom-bar click. Actions that need it return early while it is null.
     */
    protected Menu mCurMenu;
    protected List<Menu> menuList;
    /**
     * Built once in initPopupWindow and reused for every open and close.
     */
    protected PopupWindow mPopWin;

    /**
     * Shown while the popup is open; the popup's dismiss listener hides it again.
     */
    @BindView(id = R.id.imgShade)
    private ImageView mImgShade;

    /**
     * Identity sent with the menu request: the applicant's in consultation mode, otherwise the
     * signed-in user's.
     */
    protected String voip;

    /**
     * Filled only in consultation mode from the consultation's patient parameters; these values
     * replace compData for image access and the page's user info.
     */
    private String consultationComId, ctOrganizationId, ctImageIp,
            ctImagePort , ctSupplier;
    // 会诊电子病历相关
    private LinearLayout mStartConsultation;
    /**
     * Image-server data for the user's company, looked up by comp_id in onCreate.
     */
    private String[] compData;
    protected String consultationAuth;
    /**
     * Stored by sendUid and read back when the image-account reply arrives in onUpdateUI.
     */
    private String imageUid;

    /**
     * Visible only when isShowAdd accepts the current menu; a click opens the course-record list.
     */
    @BindView(id = R.id.show_record, click = true)
    private ImageView mShowRecord;// 列表的加号，用于增加病程
    /**
     * Bottom menu bar; inflated in initData and filled with menuList after the menu reply.
     */
    protected HorizontalLinearView2 mHLV;
    /**
     * Set by the background patient lookup in getPatientInfo(DataRunnable) and serialized by
     * getPatientInfo(); patientPhone is also set when a valid phone goes into the collect
     * parameters.
     */
    protected String patientPhone, patientIdNo, patientSex, patientAge, patientName, patientBirthday;

    private CustomProgressDialog progressDialog;

    /**
     * Popup row label; before the popup opens it is set to name the mode the user would switch to.
     */
    private TextView mTvPattern;
    @BindView(id = R.id.tv_title)
    private TextView mDepartmentTitleTv;

    private boolean isObtainedImageAccount = false;
    
    protected int type = 0; // 会诊申请跳转类型(0新增，1重新发起)
    
	/**
	 * Chooses the outcome of a collect reply: true opens the collect page, false shows a toast. It
	 * is set just before each request.
	 */
	private boolean isDhsf = false;
	private boolean isShowTipsPage = true;

    /**
     * Call order matters: initData creates the bar, getIntentData sets the consultation fields and
     * row flags, and only after that do getNavBarDetail and initPopupWindow read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        isUsePageCache = true;
        HttpCachManager.deleteWebviewInterfaceCacheBefore();
        enableWebViewTimeOut = true;
        String comId = PersonalInfoSQLManager.getInstance().get("comp_id");
        // compData is reused by the image-account branch of onUpdateUI, by sendUid and by
        // getCurrentUser4H5.
        compData = CompanySQLManager.getInstance().queryOrganizationIdIPPort(comId);//根据公司id查询图像ip，port
        initWatermark();
        initData();
        getIntentData();
        getNavBarDetail();
        initPopupWindow();
        initYdy();
        // Both actions are handled in handleReceive, and both reload the current menu.
        register("com.rentarix.aihu.update.patient.datas", "com.rentarix.icall.intent.update.h5.htmlzip");
        NBSTraceEngine.exitMethod();
    }

    /**
     * Shows the information guide at most once: after it is shown, the persisted flag records
     * that, and this same flag is checked when switching to concise mode.
     */
    protected void initYdy() {
        isShowTipsPage =getIntent().getBooleanExtra(EXTRA_IS_SHOW_TIPS_PAGE, true);
        if (isShowTipsPage&&!VersionConfig.getSettingInformationTips()) {
        	DialogUtil.showGuideDialog(R.drawable.bg_information_tips);
        	VersionConfig.setSettingInformationTips(true);
        }
    }

    
/**
 * 展示水印
 */
    protected void initWatermark(){
        // The watermark string is split on commas and its first three parts are used; with fewer
        // parts the index error is caught here and the watermark is left hidden.
        try {
            String watermarkInfo = UserSQLManager.getInstance().getWatermarkInfo();
            if(!TextUtils.isEmpty(watermarkInfo)){
                String[] array = watermarkInfo.split(",");
                watermarkImageView.setVisibility(View.VISIBLE);
                watermarkImageView.setWatermarkContent(array[0],array[1],array[2]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理Intent 传入的数据
     */
    protected void getIntentData() {
        // Reads each optional extra on its own; a missing extra leaves the field's default.
        Intent intent = getIntent();
        // 是否需要签密
        if (intent.hasExtra("NEED_SIGN_PASSWORD") && 1 == intent.getIntExtra("NEED_SIGN_PASSWORD", 0)) {
            try {
                this.getGesturesPassword();
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
        //设置toolbar标题
        if (getIntent().hasExtra("PatientTitle")) {
            String title = getIntent().getStringExtra("PatientTitle");
            mDepartmentTitleTv.setText(subTitle(title));
        }
        if (intent.hasExtra("patientId")) {
            mPatientId = getIntent().getStringExtra("patientId");
        }
        // Both extras must be present; admissionDateTime is optional and otherwise leaves mInpDate
        // null.
        if (intent.hasExtra("visited")&&intent.hasExtra("inpNo")) {
            // The int extra is stored as a string, so visited 2 becomes "2"; when it is missing a
            // 0 is used.
            mVisited = String.valueOf(getIntent().getIntExtra("visited", 0));
            mInpNo = getIntent().getStringExtra("inpNo");
            if (intent.hasExtra("admissionDateTime")) {
                mInpDate = getIntent().getStringExtra("admissionDateTime");
            }
            // Composite key made of patient, stay and visit, e.g. patientId "P1", inpNo "100",
            // visited 2 gives "P1_100_2".
            someThingelse = mPatientId + "_" + mInpNo + "_" + mVisited;
        }
        // "sickHistory" hides the history row, "applyConsultation" hides the start-consultation
        // row, and "consultation" hides both and switches to consultation mode.
        if (intent.hasExtra("source")) {
            if ("sickHistory".equals(getIntent().getStringExtra("source"))) {
                showSickHistory = false;
            }
            if ("applyConsultation".equals(getIntent().getStringExtra("source"))) {
                showstartConsultation = false;
            }
            if ("consultation".equals(getIntent().getStringExtra("source"))) {
                fromConsultataion = true;
                showstartConsultation = false;
                showSickHistory = false;
                // A missing consultation extra or bad JSON is caught and printed, which can leave
                // the consultation fields partly set.
                try {
                    ConsultationExtendInfo mConsultationExtendInfo = (ConsultationExtendInfo) getIntent().getSerializableExtra("consultationData");
                    consultationComId = mConsultationExtendInfo.getApplicantCompanyId();
                    consultationId = mConsultationExtendInfo.getConsultationId();
                    applicantVoip = mConsultationExtendInfo.getApplicantVoip();
                    consultationAuth = mConsultationExtendInfo.getAuthorityId();
                    // A union check gives navType "2" and any other consultation gives "1"; the
                    // value goes into the menu request.
                    navType = ConsultationExtendInfo.isUnionCheck(mConsultationExtendInfo)?"2":"1";
                    //H5传过来的title需要替换
                    JSONObject paramObject = NBSJSONObjectInstrumentation.init(mConsultationExtendInfo.getPatientInfoParams());
                    setDataTitle(paramObject);
                    // Runs after the intent extras were read, so the consultation JSON's patient,
                    // visit and stay values replace them.
                    tryGetPatientInfoParams(paramObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * optString returns "" for absent keys, so these fields become empty strings rather than null.
     */
    protected void tryGetPatientInfoParams(JSONObject jsonObject){
        mPatientId = jsonObject.optString("patientId");
        mVisited = jsonObject.optString("visitId");
        mInpNo = jsonObject.optString("inpNo");
        ctOrganizationId = jsonObject.optString("organizationId");
        ctImageIp = jsonObject.optString("imageIp");
        ctImagePort = jsonObject.optString("imagePort");
        ctSupplier = jsonObject.optString("supplier");
    }

    /**
     * 针对不同的类型处理界面
     */
    protected void initData() {
        mOperationIv.setImageResource(R.drawable.icon_three_point);
        mOperationIv.setVisibility(View.VISIBLE);
        mHLV = (HorizontalLinearView2) LayoutInflater.from(this).inflate(R.layout.view_patient_info_bottom, null);
        setBottomView(mHLV);
        // The listener passes the clicked menu to selectUpdateMenu directly, so updating mCurMenu
        // afterwards does not change which page loads.
        mHLV.setOnItemClickListener(new HorizontalLinearView2.OnItemClickListener() {

            @Override
            public void onClick(Menu curMenu) {
                selectUpdateMenu(curMenu);
                mCurMenu = curMenu;
            }
        });
        // When the preference was never written the default true selects concise mode.
        initPatternConcise();
        mOperationIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_popu_three_point));
        mOperationIv.setOnClickListener(this);
    }

    protected void initPatternConcise() {
        mPatternConcise = PreferenceUtil.readBoolean(this, PATTEN_CONCISE, PATTEN_CONCISE_KEY, true);
    }

    /**
     * Must run after getIntentData, because fromConsultataion and consultationId decide the voip
     * and id sent.
     */
    protected void getNavBarDetail() {
        showLoadingDialog();
        if (fromConsultataion) {
            voip = applicantVoip;
        } else {
            voip = AccountSQLManager.getInstance().getUserIdentity();
        }
        // A non-empty consultationId must be a decimal integer string for Integer.valueOf; when it
        // is empty, 0 is sent instead.
        if (!TextUtils.isEmpty(consultationId)) {
            CheckWardRequest.getNavBarDetail(navType, voip, Integer.valueOf(consultationId), getCallback());
        } else {
            CheckWardRequest.getNavBarDetail(navType, voip, 0, getCallback());
        }
    }

    @Override
    public void onError(HttpRequestParams request, String e) {
        super.onError(request, e);
    }

    /**
     * Any error reported without request details closes the screen.
     */
    @Override
    public void onError(String e) {
        finish();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null reply is treated as a failed load: the dialog closes and the screen finishes.
        if (null == response) {
            ToastUtil.shows(R.string.get_userinfo_failed);
            closedLoadingDialog();
            finish();
            return;
        } else if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/getNavBarDetail")) {
            if (response.getData() != null) {
                // An empty or null list leaves the bar unfilled and loads no page.
                menuList = response.obtainData(List.class);
                if (null != menuList && menuList.size() > 0) {
                    mCurMenu = menuList.get(0);
                    mHLV.setAdapter(menuList);
                    if (!fromConsultataion) {// 不是通过会诊确定进来的则需要判断患者能否查阅
                        patientSelect();
                    } else {
                        selectUpdateMenu(mCurMenu);
                    }
                }
            }
        } else if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/patientSelect")) {
            if (response.getData() != null) {
                // The reply data is a Boolean; false means the patient may not be viewed, so the
                // screen closes.
                if ((boolean) response.getData()) {
                    selectUpdateMenu(mCurMenu);
                } else {
                    ToastUtil.shows(R.string.get_patient_info_failed);
                    finish();
                }
            }
        } else if (response.isMethodKey("icallapi/user/3.0.0/getImageAccount")) {
            if (response.getData() != null) {
                closedLoadingDialog();
                isObtainedImageAccount = true;
                String imageAccount = response.obtainData(String.class, "imageAccount");
                String imagePassword = response.obtainData(String.class, "imagePassword");
                String uid = imageUid;
                String compid = null;
                String ip = null;
                String port = null;
                // 是否是会诊申请的人正常
                if (fromConsultataion) {
                    compid = ctOrganizationId;
                    ip = ctImageIp;
                    port = ctImagePort;
                } else {
                    // compData is read as [organizationId, ip, port], the order returned by
                    // queryOrganizationIdIPPort. This branch assumes compData is non-null and has at
                    // least three entries.
                    compid = compData[0];
                    ip = compData[1];
                    port = compData[2];
                }
                // The first branch needs account, password, organization id, ip and port all
                // non-empty.
                if (!TextUtils.isEmpty(imageAccount) && !TextUtils.isEmpty(imagePassword) &&
                        !TextUtils.isEmpty(compid) && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                    ToastUtil.shows("打开影像失败!!");
                } else {
                    ToastUtil.shows(R.string.accuard_failed);
                }
            }
        } else if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/getLastOutpatientInfo")) {
            if (response.getData() != null) {
                closedLoadingDialog();
                MzPatientInfos data = response.obtainData(MzPatientInfos.class);
                if (null != data.getDatas() && data.getDatas().size() > 0 && null != data.getDatas().get(0)) {
                    ActManager.startMzPatientInfo(data.getDatas().get(0), 1);
                } else {
                    ToastUtil.shows("没有门诊数据");
                }
            }
        } else if (response.isMethodKey("icallapi/medicalCollect/collectHisMedical")) {
            dealCollectHismedicalResponse(response);
        }
    }

    /**
     * Result "0" asks for confirmation and then sends the collect request again with type "0";
     * results "1" and "2" either open the collect page (follow-up call) or show a toast (plain
     * collect).
     */
    protected void dealCollectHismedicalResponse(SLDResponse response) {
        closedLoadingDialog();
        if ("0".equals(response.obtainData(String.class, "result"))) {// 首次收藏或者首次收藏失败
            // 0不存在 1：收藏中,2：已收藏
            DialogUtil.showFirstCollectDialog(this, new Runnable() {

                @Override
                public void run() {
                    MedicalCollectRequest.getCollectHismedical(getCollectHisMedicalParams("0", patientPhone), getCallback());
                }
            }).show();
        } else if ("1".equals(response.obtainData(String.class, "result"))) {
            if (isDhsf) {
                // The numeric record id becomes a string, e.g. 57 gives "57", and it is passed
                // with mode 2 and the patient JSON from getPatientInfo().
                ActManager.startMedicalCollectAct(response.obtainData(Integer.class, "id").intValue() + "", 2, getPatientInfo());
            } else {
                ToastUtil.shows("收藏成功");
            }
        } else if ("2".equals(response.obtainData(String.class, "result"))) {
            if (isDhsf) {
                ActManager.startMedicalCollectAct(response.obtainData(Integer.class, "id").intValue() + "", 2, getPatientInfo());
            } else {
                ToastUtil.shows("该病例已收藏");
            }
        }
    }

    /**
     * Builds the patient JSON from fields set by the background lookup; org.json drops keys whose
     * value is null, so fields that were never set are left out, and a failure returns "".
     */
    protected String getPatientInfo() {
        String patientInfo = "";
        try {
            JSONObject jobjInfo = new JSONObject();
            jobjInfo.put("patientSex", patientSex);
            jobjInfo.put("patientPhone", patientPhone);
            jobjInfo.put("patientBirthday", patientBirthday);
            jobjInfo.put("patientIdNo", patientIdNo);
            jobjInfo.put("patientName", patientName);
            jobjInfo.put("patientAge", patientAge);
            patientInfo = NBSJSONObjectInstrumentation.toString(jobjInfo);
        } catch (Exception e) {
            L.e(e.toString());
        }
        return patientInfo;
    }

    /**
     * Asks the server whether the user may view this stay; onUpdateUI handles the Boolean reply.
     */
    protected void patientSelect() {
        CheckWardRequest.getPatientSelect(mPatientId, mVisited, mInpNo, mInpDate, getCallback());
    }

    /**
     * resetInterface runs first, and then the URL matching the mode is loaded with a random t
     * parameter so the page is not served from cache.
     */
    protected void selectUpdateMenu(Menu curMenu) {
        resetInterface();
        if (mPatternConcise) {
            if (curMenu != null) {
                String url = curMenu.getSimUrl();
                url = getRandomUrl(url);
                mWebView.loadUrl(url);
                if (isShowAdd(curMenu.getNavbarName())) {
                    mShowRecord.setVisibility(View.VISIBLE);
                } else {
                    mShowRecord.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.shows(R.string.empty_data);
            }
        } else {
            if (curMenu != null) {
                String url = curMenu.getTraUrl();
                url = getRandomUrl(url);
                mWebView.loadUrl(url);
                if (isShowAdd(curMenu.getNavbarName())) {
                    mShowRecord.setVisibility(View.VISIBLE);
                } else {
                    mShowRecord.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.shows(R.string.empty_data);
            }
        }

        // Usage of a menu is reported only when it has a code; no callback is passed for the
        // report.
        if (null != curMenu && !TextUtils.isEmpty(curMenu.getMenuCode())) {
            UserInfoRequest.statMenu(curMenu.getMenuCode(), null);
        }
    }

    /**
     * 公司id为2且菜单为病程时显示加号
     */
    private boolean isShowAdd(String curName) {
        String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
        if ("病程".equals(curName) && "2".equals(compId))
            return true;
        else
            return false;
    }

    @Override
    public void onClick(View v) {
        // Every exit path must be matched by onClickEventExit, which is why each early return
        // below calls it first.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Toggles the popup: opening shows the shade and sets the label to the other mode;
            // closing hides the shade and dismisses.
            case R.id.call_for:
                if (!mPopWin.isShowing()) {
                    if (mPatternConcise) {
                        mTvPattern.setText(R.string.change_to_tradition);
                    } else {
                        mTvPattern.setText(R.string.change_to_concise);
                    }
                    mImgShade.setVisibility(View.VISIBLE);
                    // Drops the popup below the three-point button, offset horizontally by the
                    // button's right edge.
                    mPopWin.showAsDropDown(mOperationIv, mOperationIv.getRight(), 0);
                } else {
                    mImgShade.setVisibility(View.GONE);
                    mPopWin.dismiss();
                }
                break;
            case R.id.rl_left:
                checkFunExist("goBackUrl");
                break;
            case R.id.tvCaseSerch:
                // Opens the history search for the same stay, tagged as coming from this screen.
                Intent i = new Intent(this, SickHistoryAct.class);
                i.putExtra("from", "patientInfo");
                i.putExtra("inpNo", mInpNo);
                startActivity(i);
                break;
            case R.id.ll_add: // 跳转患者电子病例界面
                // jumpAddElecSick reads the menu name, so it cannot run without a current menu.
                if (mCurMenu == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                jumpAddElecSick();
                break;
            case R.id.ll_start_Consultation:
                // final so the page callback below can still add the age once the script returns.
                final Bundle mbundle = new Bundle();
                mbundle.putString("patientId", mPatientId);
                mbundle.putString("patientName", getIntent().getStringExtra("patientName"));
                mbundle.putString("patientGentle", getIntent().getStringExtra("patientGentle"));
                mbundle.putInt("ApplyConsultationAct.type", type); // 跳转类型：0-新增，1-重新发起
                mbundle.putString("title", mDepartmentTitleTv.getText().toString());
                addConsultationParams(mbundle);
                String patientage = getIntent().getStringExtra("patientAge");
                mbundle.putString("patientAge", patientage);
                // 没有年龄时需要从h5取数据
                if (TextUtils.isEmpty(patientage)) {
                    mWebView.evaluateJavascript("javascript:getCurPatientInfo()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // 将带转义字符的字符串转化为JsonObject
                            try {
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(value);
                                mbundle.putString("patientAge", jsonObject.optString("AGE"));
                            } catch (Exception e) {
                                L.e(e.toString());
                            }
                            // The script callback may not run on the main thread, so the activity
                            // is started through the main-thread queue.
                            SLDThread.getInstance().mainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActManager.startAct(mbundle, ApplyConsultationAct.class);
                                }
                            });
                        }
                    });
                } else {
                    ActManager.startAct(mbundle, ApplyConsultationAct.class);
                }
                break;
            case R.id.show_record : //跳转病程列表界面
                ActManager.startAct(NewCaseHistoryAct.class);
                break;
            // Plain collect: needs a connection, fetches the patient's phone from the server and
            // sends type "1".
            case R.id.ll_scbl://收藏病例
                if(!NetworkUtil.isConnected()){
                    ToastUtil.shows(R.string.connection_error);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                isDhsf = false;
                getPatientInfo(new DataRunnable() {
					@Override
					public void run() {
						if (getData() != null) {
							String phone = (String) getData();
							showLoadingDialog();
							MedicalCollectRequest.getCollectHismedical(getCollectHisMedicalParams("1", phone), getCallback());
						}
					}
				});
                break;
            // Phone follow-up: after the patient lookup, a dialog prefilled with the fetched phone
            // lets the user supply a number, which is sent with type "0".
            case R.id.ll_dhsf: // 电话随访
            	if (!NetworkUtil.isConnected()) {
            		ToastUtil.shows(R.string.connection_error);
            		NBSActionInstrumentation.onClickEventExit();
            		return;
            	}
            	isDhsf = true;
            	getPatientInfo(new DataRunnable() {
            		@Override
            		public void run() {
            			if (getData() != null) {
            				String phone = (String) getData();
            				DialogUtil.getSupplementSickCaseDialog(PatientInfoAct.this, new DataRunnable() {
            					@Override
            					public void run() {
            						String patientPhone = "";
            						if (getData() != null) {
            							patientPhone = (String) getData();
            						}
            						showLoadingDialog();
            						MedicalCollectRequest.getCollectHismedical(getCollectHisMedicalParams("0", patientPhone), getCallback());
            					}
            				}, phone);
            			}
            		}
            	});
            	break;
            case R.id.ll_mzbl:// 门诊病历
                showLoadingDialog();
                CheckWardRequest.getLastOutpatientInfo(getCallback());
                break;
            case R.id.tvPattern:
                // Flips the mode, loads the current menu's URL for the new mode, and stores the
                // choice so initPatternConcise restores it next time.
                if (mCurMenu == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (mPatternConcise) { // 普通模式
                    mPatternConcise = false;
                    // 跳转传统模式
                    if (mCurMenu != null) {
                        String traUrl = mCurMenu.getTraUrl();
                        traUrl = getRandomUrl(traUrl);
                        openUrl(traUrl);
                    } else {
                        ToastUtil.shows(R.string.empty_data);
                    }
                    PreferenceUtil.write(this, PATTEN_CONCISE, PATTEN_CONCISE_KEY, false);
                } else {// 传统模式
                    mPatternConcise = true;
                    // 跳转普通模式
                    if (mCurMenu != null) {
                        String sampleUrl = mCurMenu.getSimUrl();
                        sampleUrl = getRandomUrl(sampleUrl);
                        openUrl(sampleUrl);
                    } else {
                        ToastUtil.shows(R.string.empty_data);
                    }
                    PreferenceUtil.write(this, PATTEN_CONCISE, PATTEN_CONCISE_KEY, true);
                }
                // Each mode shows its own guide dialog only the first time the user enters that
                // mode.
                if(!mPatternConcise){//传统模式
                	if (!VersionConfig.getSettingAdviceTips()) {
                		DialogUtil.showGuideDialog(R.drawable.bg_advice_tips);
                		VersionConfig.setSettingAdviceTips(true);
                	}
                }else {//标准模式
                	if (!VersionConfig.getSettingInformationTips()) {
                		DialogUtil.showGuideDialog(R.drawable.bg_information_tips);
                		VersionConfig.setSettingInformationTips(true);
                	}
                }
                mPopWin.dismiss();
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

	/**
	 * Runs a direct data-transfer request off the main thread and reads row 0 of the TABLE array;
	 * on the main thread the dialog closes and the callback runs only if a phone was set.
	 */
	protected void getPatientInfo(final DataRunnable dataRunnable) {
		showLoadingDialog();
		ThreadSwitch.subThread(new DataRunnable() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("apiName", "MobileRoundsAPI/Patient/Info");
					params.put("params", "");
					params.put("requestMethod", "POST");
					HashMap<String, Object> param = new HashMap<>();
					// The inner API name, body and method are packed into a single JSON value
					// under the is_tou_chuan key.
					param.put("is_tou_chuan", JsonPackage.handleJson(params, false));
					DataTransParser parser = new DataTransParser();
					HttpRequestParams requestCompParams = new HttpRequestParams("icallapi/DataTransmissionAPI/1.0/dataTrans", parser, param, null);
					// Network and timeout tips are turned off here; a failure just ends with no
					// data and no callback.
					requestCompParams.setShowGeneralTipsWhenUnNet(false);
					requestCompParams.setShowGeneralTipsWhenTimeoutOrSSLError(false);
					HttpConnection connection = new HttpConnection();
					SLDResponse response = connection.handle(requestCompParams);
					if (response != null && response.getData() != null) {
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init((String) response.getData());
						JSONArray jarrParam = jsonObject.optJSONArray("TABLE");
						JSONObject jObJ = jarrParam.optJSONObject(0);
						if (jObJ != null) {
							// optString gives "" for a missing column, so when a row exists the
							// callback still runs, with an empty phone.
							String phone = jObJ.optString("NEXT_OF_KIN_PHONE");
							patientPhone = phone;
							patientIdNo = jObJ.optString("ID_NO");
							patientSex = jObJ.optString("SEX");
							patientAge = jObJ.optString("AGE");
							patientName = jObJ.optString("NAME");
							patientBirthday = jObJ.optString("DATE_OF_BIRTH");
							setData(phone);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		}).mainThread(new DataRunnable() {
			@Override
			public void run() {
				closedLoadingDialog();
				if (getData() != null) {
					dataRunnable.setData(getData());
					dataRunnable.run();
				}
			}
		});
	}

    /**
     * Overridable hook that adds the stay identifiers to the consultation bundle.
     */
    protected void addConsultationParams(final Bundle mbundle) {
        mbundle.putString("visitId", mVisited);
        mbundle.putString("inpNo", mInpNo);
        mbundle.putString("inpDate", mInpDate);
    }

    // 跳转添加病历界面
    protected void jumpAddElecSick() {
        // The caller checks that mCurMenu is not null; sourceFlag "1" marks this screen as the
        // source.
        Bundle mbundle = new Bundle();
        mbundle.putString("AddElecSickAct.PaitentTitle", subTitle(getIntent().getStringExtra("PatientTitle")));
        mbundle.putString("AddElecSickAct.patientId", mPatientId);
        mbundle.putString("visitId", mVisited);
        mbundle.putString("inpNo", mInpNo);
        mbundle.putString("AddElecSickAct.curName", mCurMenu.getNavbarName());
        mbundle.putString("AddElecSickAct.sourceFlag", "1");
        ActManager.startAct(mbundle, AddElecSickAct.class);
    }

    /**
     * Built only once; rows are hidden according to the show flags, so those flags must be set
     * before the first call.
     */
    protected void initPopupWindow() {
        if (null == mPopWin) {
            View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_patient_info, null);
            if (!showSickHistory) {
                contentView.findViewById(R.id.ll_sick_history).setVisibility(View.GONE);
                contentView.findViewById(R.id.patient_detail_line).setVisibility(View.GONE);
            }
            if (!showstartConsultation) {
                contentView.findViewById(R.id.ll_start_Consultation).setVisibility(View.GONE);
                contentView.findViewById(R.id.start_consultation_line).setVisibility(View.GONE);
                // add_line is hidden when either start consultation or mode is hidden.
                contentView.findViewById(R.id.add_line).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_add).setVisibility(View.GONE);
            }
            if (!showMode) {
                contentView.findViewById(R.id.ll_mode).setVisibility(View.GONE);
                contentView.findViewById(R.id.add_line).setVisibility(View.GONE);
            }
            if (!showMzbl) {
                contentView.findViewById(R.id.ll_mzbl).setVisibility(View.GONE);
                contentView.findViewById(R.id.mzbl_line).setVisibility(View.GONE);
            }
            TextView tvCaseSerch = (TextView) contentView.findViewById(R.id.tvCaseSerch);
            tvCaseSerch.setOnClickListener(this);
            contentView.findViewById(R.id.ll_add).setOnClickListener(this);
            // 收藏病历
            contentView.findViewById(R.id.ll_scbl).setOnClickListener(this);
	        contentView.findViewById(R.id.ll_dhsf).setOnClickListener(this);
            mTvPattern = (TextView) contentView.findViewById(R.id.tvPattern);
            mTvPattern.setOnClickListener(this);
            // 门诊病历
            contentView.findViewById(R.id.ll_mzbl).setOnClickListener(this);
            mStartConsultation = (LinearLayout) contentView.findViewById(R.id.ll_start_Consultation);
            mStartConsultation.setOnClickListener(this);
            // Focusable popup sized to its content; a background drawable together with
            // setOutsideTouchable lets a touch outside dismiss it.
            mPopWin = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable());
            mPopWin.setOutsideTouchable(true);
            // Runs on every dismissal, including a touch outside, so the shade never stays visible
            // after the popup closes.
            mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mImgShade.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Called from the page only with action "sendUid"; the uid is kept until the image-account
     * reply is handled in onUpdateUI.
     */
    public void sendUid(String action, String uid, String callback) {
        if (!"sendUid".equals(action)) {
            return;
        }
        showLoadingDialog();
        imageUid = uid;
        // In a consultation, the consulting hospital's organization id is used. Otherwise the
        // local company's id from compData[0] is used, with the current user's voip.
        if (fromConsultataion) {
            CheckWardRequest.getImageAccount(ctOrganizationId, AccountSQLManager.getInstance().getUserIdentity(), getCallback());
        } else {
            String voip = UserSQLManager.getInstance().obtainCurrentUser().getVoip();
            CheckWardRequest.getImageAccount(compData[0], voip, getCallback());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, Back is handed to the page's goBackUrl handling instead
        // of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != mWebView && mWebView.canGoBack()) {
            checkFunExist("goBackUrl");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 根据code判断跳转到某个界面
    public String getNameFromCode(String code) {
        // Maps a menu code to its Chinese menu name, e.g. "BC" gives "病程"; an unknown code gives
        // "" and a null code throws.
        if (code.equals("JBXX"))
            return "基本信息";
        if (code.equals("ZD"))
            return "诊断";
        if (code.equals("SS"))
            return "手术";
        if (code.equals("FY"))
            return "费用";
        if (code.equals("BC"))
            return "病程";
        if (code.equals("JY"))
            return "检验";
        if (code.equals("JC"))
            return "检查";
        if (code.equals("XD"))
            return "心电";
        if (code.equals("BL"))
            return "病理";
        if (code.equals("TWD"))
            return "体温单";
        if (code.equals("YZ"))
            return "医嘱";
        else
            return "";
    }

    @Override
    public void getImage(String action, String params, final String callback) {
        // Fetches an image as Base64 for the page; when there is a consultation voip or id, the
        // consultation map goes with the request.
        if (!"getImage".equals(action))
            return;
        showLoadingDialog();
        if (!TextUtils.isEmpty(applicantVoip) || !TextUtils.isEmpty(consultationId)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("photoCode", "");
            map.put("applicantVoip", applicantVoip);
            map.put("consultationId", consultationId);
            map.put("consultationCompanyId", consultationComId);
            DownloadRequest.getInstance().getBase64(params, new SLDUICallback() {

                @Override
                public void onResponse(SLDResponse response) {
                    // Only a reply with data reaches the page's callback, but the loading dialog
                    // is closed on every path.
                    if (null != response && null != response.getData()) {
                        callJs(callback, response.obtainData(String.class));
                    }
                    closedLoadingDialog();
                }

                @Override
                public void onException(String e) {
                    closedLoadingDialog();
                }

                @Override
                public void onException(String methodKey, String e) {
                    closedLoadingDialog();
                }

                @Override
                public void onException(HttpRequestParams request, String e) {
                    closedLoadingDialog();
                }

                @Override
                public void onDealCode(int code, SLDResponse response) {
                    closedLoadingDialog();
                }

                @Override
                public void onDoNoting(SLDResponse response) {
                    closedLoadingDialog();
                }
            }, map);
        } else {
            DownloadRequest.getInstance().getBase64(params, new SLDUICallback() {

                @Override
                public void onResponse(SLDResponse response) {
                    if (null != response && null != response.getData()) {
                        callJs(callback, response.obtainData(String.class));
                    }
                    closedLoadingDialog();
                }

                @Override
                public void onException(String e) {
                    closedLoadingDialog();
                }

                @Override
                public void onException(String methodKey, String e) {
                    closedLoadingDialog();
                }

                @Override
                public void onException(HttpRequestParams request, String e) {
                    closedLoadingDialog();
                }

                @Override
                public void onDealCode(int code, SLDResponse response) {
                    closedLoadingDialog();
                }

                @Override
                public void onDoNoting(SLDResponse response) {
                    closedLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the consultation values held by the activity once it is destroyed.
        fromConsultataion = false;
        applicantVoip = "";
        consultationId = "";
    }

    // 给h5拼接时间随机数，防止每次获取数据都加载缓存
    public String getRandomUrl(String url) {
        // Appends t=0..999 as a new query or an extra parameter, e.g. "a.html" becomes
        // "a.html?t=37" and "a.html?x=1" becomes "a.html?x=1&t=512"; a null URL throws.
        if (url.contains("?")) {
            return url + "&t=" + (new Random().nextInt(1000));
        } else {
            return url + "?t=" + (new Random().nextInt(1000));
        }
    }

    /**
     * This and the other lifecycle overrides report each event to the NBS instrumentation around
     * the call to super.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    public void getCurrentUser4H5(String action, String params, String callback) {
        // Answers the page's request for device, user, patient and organization data as a JSON
        // string through callJs.
        if (!"getCurrentUser4H5".equals(action)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("appVersion", SystemUtil.getAppVersionCode());
            String systemVersion = "android" + Build.VERSION.SDK_INT;
            json.put("systemVersion", systemVersion);
            String phone = AccountSQLManager.getInstance().getUserValue("user_phone");
            json.put("phone", phone);

            String net = NetworkUtil.getNetworkType();
            json.put("network", net);
            String ime = SystemUtil.getIMEI();
            json.put("deviceSign", ime);

            json.put("consultationId", consultationId);
            json.put("applicantVoip", applicantVoip);
            String voip = AccountSQLManager.getInstance().getUserIdentity();
            json.put("voip", voip);
            People currentUser = UserSQLManager.getInstance().queryUser(voip);
            json.put("userName", currentUser.getUserName());
            json.put("syncUserNum", currentUser.getSyncUserNum());
            json.put("patientId", mPatientId);
            json.put("visitId", mVisited);
            json.put("inpNo", mInpNo);
            String comp_id = PersonalInfoSQLManager.getInstance().get("comp_id");
            json.put("compId", comp_id);
            // In consultation mode the organization, applicant company and supplier come from the
            // consultation data, and the applicant's sync number is added.
            if(fromConsultataion){
                json.put("organizationId", ctOrganizationId);
                json.put("applicantCompanyId", consultationComId);
                json.put("supplier", ctSupplier);
                People appantUser = UserSQLManager.getInstance().queryUser(applicantVoip);
                json.put("applicantSyncUserNum", appantUser.getSyncUserNum());
            }else {
                String sup = CompanySQLManager.getInstance().getSupplier();
                json.put("supplier", sup);
                // Unlike the image-account path, this checks compData before indexing. organizationId is
                // sent only when exactly three values came back.
                if (compData != null && compData.length == 3) {//调影像中心，需要organizationId
                    json.put("organizationId", compData[0]);
                }
            }
            // Subclasses can add fields before the JSON is serialized and returned.
            addUserInfo(json);
            String jsonString = NBSJSONObjectInstrumentation.toString(json);
            callJs(callback, jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty here; subclasses override it to add fields.
     */
    protected void addUserInfo(JSONObject json) throws JSONException {

    }

    /**
     * type "1" is a plain collect and "0" a confirmed or follow-up collect; the patient details
     * come from the intent, with visited turned to a string, 0 when absent.
     */
    protected HashMap<String, Object> getCollectHisMedicalParams(String type,String patientPhone) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        if (null != getIntent()) {
            params.put("patientName", getIntent().getStringExtra("patientName"));
            params.put("patientSex", getIntent().getStringExtra("patientGentle"));
            params.put("patientAge", getIntent().getStringExtra("patientAge"));
            params.put("patientType", "0");
            params.put("patientId", getIntent().getStringExtra("patientId"));
            params.put("visitId", getIntent().getIntExtra("visited", 0) + "");
            params.put("inpNo", getIntent().getStringExtra("inpNo"));
        }
        // 手机号合法时才传入并记录
        if(CheckUtil.checkMDN(patientPhone)){
            params.put("patientPhone", patientPhone);
            this.patientPhone = patientPhone;
        }
        return params;
    }

    @Override
    protected void doWebViewTimeOut(String errorCode) {
        if (null != mWebView) {
            mWebView.loadUrl("file:///android_asset/error-tip.html");
        }
    }

    /**
     * Reloads the current menu page, and does nothing while no menu has been chosen.
     */
    public void errorImgClick(String act,String param,String param2) {
        // 重新获取数据
        if (null != mCurMenu) {
            selectUpdateMenu(mCurMenu);
        }
    }

    /**
     * After a successful delete, the update broadcast makes handleReceive clear the cache and
     * reload the current menu.
     */
    public void deleteMedicalHistory(String methodName,String id, String param2) {
        if (!methodName.equals("deleteMedicalHistory")) {
            return;
        }
        // 删除收藏病例
        CheckWardRequest.deleteMedicalHistory(id, new SLDUICallback() {

            @Override
            public void onResponse(SLDResponse response) {
                if ((boolean) response.getData()) {
                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.patient.datas");
                }
            }
        });
    }

    /**
     * Looks up an image by code and returns it to the page callback named in param2.
     */
    public void getPhotoByCode(String methodName,String photoCode, final String param2) {
        if (!methodName.equals("getPhotoByCode")) {
            return;
        }

        // 根据code获取图像
        CheckWardRequest.getCommonImage(photoCode, new SLDUICallback() {

            @Override
            public void onResponse(SLDResponse response) {
                if (null != response && null != response.getData()) {
                    callJs(param2, response.obtainData(String.class));
                }
            }

        });

    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // Clears the cached interface data before reloading, so the page fetches fresh data, and
        // closes the popup.
        if(intent!=null&&"com.rentarix.aihu.update.patient.datas".equals(intent.getAction())){
            if(mCurMenu!=null){
                HttpCachManager.deleteWebviewInterfaceCacheBefore();
                selectUpdateMenu(mCurMenu);
            }
            mPopWin.dismiss();
        }
        // Reloads the current menu with the same URL selection as a menu click.
        if(intent!=null&&"com.rentarix.icall.intent.update.h5.htmlzip".equals(intent.getAction())){
            selectUpdateMenu(mCurMenu);
        }
    }

    @Override
    public void onDealCode(int resultcode, SLDResponse response) {
        // Only code 160006 is acted on: it sends the same update broadcast that refreshes the
        // current menu.
        if (resultcode==160006){
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.patient.datas");
        }
    }
    /**
     * optString gives "" when there is no title, and the value is shortened by subTitle before
     * display.
     */
    public void setDataTitle(JSONObject jsonObject) {
        String title = jsonObject.optString("title");
        mDepartmentTitleTv.setText(subTitle(title));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
