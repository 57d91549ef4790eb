/*
 * Shows an outpatient patient's record screen on top of PatientInfoAct, overriding its hooks to
 * carry three visit keys (visit date, visit number, admission number) and a menu index.
 * getIntentData fills these from the launching intent, and tryGetPatientInfoParams fills them from
 * a JSON object only when the date is still null. getNavBarDetail either sends the outpatient
 * patient-select request, whose reply arrives in onUpdateUI and then selects the current menu, or
 * selects that menu directly when opened from a consultation. The same visit keys are written into
 * request bodies, consultation extras and the bundle for MzAddElecSickAct, and
 * getPatientInfo(DataRunnable) loads demographics on a worker thread before handing data back on
 * the main thread.
 */
package com.rentarix.aihu.module.checkward;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.request.http.HttpConnection;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.http.JsonPackage;
import com.rentarix.aihu.request.working.parser.impl.workbench.DataTransParser;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 门诊-病人信息
 */
@NBSInstrumented
public class MzPatientInfoAct extends PatientInfoAct {
    /**
     * These keys serve intent extras, JSON request bodies and bundles alike, so the same name is
     * read in getIntentData and tryGetPatientInfoParams and written in addUserInfo,
     * addConsultationParams and jumpAddElecSick.
     */
    public static final String EXTRA_VISIT_NO = "visitNo";
    public static final String EXTRA_VISIT_DATE = "visitDate";
    public static final String EXTRA_VISIT_ADMNO = "admNo";


    /**
     * Intent key for the starting menu index, which defaults to 0 when absent.
     */
    public static final String EXTRA_MZBL_DHL = "mzbl.dhl";
    /**
     * Body key whose value addUserInfo always sets to "mz".
     */
    public static final String EXTRA_MZZY_TYPE ="mzzyType" ;

    public NBSTraceUnit _nbs_trace;

    /**
     * visitDate is kept as received; it goes through DateUtil.getDateTime wherever it enters a
     * request, the consultation extras or the history parameters, but is handed raw to
     * MzAddElecSickAct.
     */
    private String visitNo, visitDate, admNo;
    /**
     * Position in menuList of the first selected menu; a value of 1 also hides the operation icon
     * in initPopupWindow.
     */
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the flags are set and exits after super.onCreate, so the whole
        // base setup is timed.
        NBSTraceEngine.startTracing(getClass().getName());
        // Both flags are set before super.onCreate so the base class already sees the outpatient
        // values while it builds the screen.
        type = 1;
        showMzbl = false;
        super.onCreate(savedInstanceState);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initPatternConcise() {
        mPatternConcise = true;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The visit fields stay null when there is no intent; tryGetPatientInfoParams treats a
        // null visitDate as its cue to fill them.
        if (null != getIntent()) {
            visitDate = getIntent().getStringExtra(EXTRA_VISIT_DATE);
            visitNo = getIntent().getStringExtra(EXTRA_VISIT_NO);
            admNo = getIntent().getStringExtra(EXTRA_VISIT_ADMNO);
            index = getIntent().getIntExtra(EXTRA_MZBL_DHL, 0);
        }
    }

    @Override
    protected void tryGetPatientInfoParams(JSONObject object) {
        super.tryGetPatientInfoParams(object);
        // Only the date is tested, so if the intent supplied a date, all three fields keep their
        // intent values even when visitNo or admNo were missing. optString yields an empty string
        // for absent keys, so none of the three is null after this branch.
        if (null == visitDate) {
            visitDate = object.optString(EXTRA_VISIT_DATE);
            visitNo = object.optString(EXTRA_VISIT_NO);
            admNo = object.optString(EXTRA_VISIT_ADMNO);
        }
    }

    @Override
    protected void getNavBarDetail() {
        // Consultation entries get a menu list built from consultationAuth; other entries get the
        // full outpatient list.
        if (fromConsultataion) {
            menuList = Menu.getMzMenus(consultationAuth);
        } else {
            menuList = Menu.getMzMenus();
        }
        if (menuList.size() > 0) {
            // For example, an index of 1 from the intent makes the second menu current.
            mCurMenu = menuList.get(index);
            mHLV.setAdapter(menuList);
            if (!fromConsultataion) {// 非咨询发起，需进行患者选择
                // The menu is not selected here; onUpdateUI selects it once the patient-select
                // reply returns true.
                patientSelect();
            } else {// 从咨询发起进入则手动执行一次菜单设置
                selectUpdateMenu(mCurMenu);
                mHLV.selectMenu(mCurMenu);
            }
        }
    }

    @Override
    protected void initPopupWindow() {
        if (index == 1) {
            mOperationIv.setVisibility(View.GONE);
        }
        // Both flags are cleared before super.initPopupWindow so the base popup setup reads the
        // outpatient values.
        showMode = false;
        showSickHistory = false;
        super.initPopupWindow();
    }

    @Override
    protected void addUserInfo(JSONObject object)
            throws JSONException {// 就诊信息
        // The date is converted with DateUtil.getDateTime while visitNo and admNo go in unchanged.
        object.put(EXTRA_VISIT_DATE, DateUtil.getDateTime(visitDate));
        object.put(EXTRA_VISIT_NO, visitNo);
        object.put(EXTRA_VISIT_ADMNO, admNo);
        object.put(EXTRA_MZZY_TYPE, "mz");//门诊就传mz
    }

    @Override
    protected void patientSelect() {
        // The reply comes back through getCallback to onUpdateUI under the patientSelect4MZ method
        // key.
        CheckWardRequest.patientSelect4MZ(mPatientId, DateUtil.getDateTime(visitDate), visitNo, admNo, getCallback());
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response means no patient data, so the dialog is closed and the screen finished.
        if (response == null) {
            ToastUtil.shows(R.string.get_userinfo_failed);
            closedLoadingDialog();
            finish();
            return;
        }

        if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/patientSelect4MZ")) {// 获取病人数据
            if (null != response.getData()) {
                // Data is a Boolean: true selects mCurMenu in both the base and the nav view,
                // false shows a failure toast and closes the screen, and null data leaves the
                // screen as it is.
                if ((boolean) response.getData()) {
                    selectUpdateMenu(mCurMenu);
                    mHLV.selectMenu(mCurMenu);
                } else {
                    ToastUtil.shows(R.string.get_patient_info_failed);
                    finish();
                }
            }
        }else if(response.isMethodKey("icallapi/medicalCollect/collectHisMedical")){
            dealCollectHismedicalResponse(response);
        }
    }

    @Override
    public void setDataTitle(JSONObject object) {

    }

    @Override
    protected void jumpAddElecSick() {
        // Extras for MzAddElecSickAct reuse the visit keys; unlike addConsultationParams,
        // visitDate is passed without DateUtil formatting.
        Bundle extras = new Bundle();
        extras.putString("AddElecSickAct.PaitentTitle", subTitle(getIntent().getStringExtra("PatientTitle")));
        extras.putString("AddElecSickAct.patientId", mPatientId);
        extras.putString(EXTRA_VISIT_ADMNO, admNo);
        extras.putString(EXTRA_VISIT_NO, visitNo);
        extras.putString(EXTRA_VISIT_DATE, visitDate);
        extras.putString("AddElecSickAct.curName", mCurMenu.getNavbarName());
        extras.putString("AddElecSickAct.sourceFlag","1");
        ActManager.startAct(extras, MzAddElecSickAct.class);
    }

    @Override
    protected void addConsultationParams(Bundle extras) {
        extras.putString(EXTRA_VISIT_ADMNO, admNo);
        extras.putString(EXTRA_VISIT_NO, visitNo);
        extras.putString(EXTRA_VISIT_DATE, DateUtil.getDateTime(visitDate));
    }

    @Override
    protected void initYdy() {
        //do nothing here
    }

    @Override
    protected void getPatientInfo(final DataRunnable dataRunnable) {
        // The loading dialog is shown on the calling thread and closed in the main-thread step
        // whatever the request result.
        showLoadingDialog();
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                try {
                    // The inner map names the remote API and method; JsonPackage.handleJson
                    // serializes it into the single is_tou_chuan field posted to the dataTrans
                    // endpoint.
                    HashMap<String,Object> params = new HashMap<String, Object>();
                    params.put("apiName","Clinic/GetPatientInfo");
                    params.put("params", "");
                    params.put("requestMethod","POST");
                    HashMap<String,Object> postParams = new HashMap<String, Object>();
                    postParams.put("is_tou_chuan", JsonPackage.handleJson(params,false));
                    HttpRequestParams httpParams = new HttpRequestParams("icallapi/DataTransmissionAPI/1.0/dataTrans", new DataTransParser(),postParams,null);
                    // General tips for no network, timeout or SSL errors are suppressed for this
                    // request.
                    httpParams.setShowGeneralTipsWhenUnNet(false);
                    httpParams.setShowGeneralTipsWhenTimeoutOrSSLError(false);
                    SLDResponse response = new HttpConnection().handle(httpParams);
                    if(null != response && null != response.getData()){
                        JSONObject data = NBSJSONObjectInstrumentation.init((String)response.getData());
                        // Only the first row of the TABLE array is read.
                        JSONObject obj = data.optJSONArray("TABLE").optJSONObject(0);
                        if (obj != null) {
                            // The phone is assigned to patientPhone and also set as this
                            // runnable's data; fields missing from the row become empty strings
                            // through optString.
                            setData(patientPhone = obj.optString("NEXT_OF_KIN_PHONE"));
                            patientIdNo = obj.optString("ID_NO");
                            patientSex = obj.optString("SEX");
                            patientAge = obj.optString("AGE");
                            patientName = obj.optString("NAME");
                            patientBirthday = obj.optString("DATE_OF_BIRTH");
                        }
                    }
                }catch (Exception e) {
                    L.e(e.toString());
                }

            }
        }).mainThread(new DataRunnable() {
            @Override
            public void run() {
                closedLoadingDialog();
                // The caller's runnable receives data and runs only when getData() is non-null
                // here.
                if (null != getData()) {
                    dataRunnable.setData(getData());
                    dataRunnable.run();
                }
            }
        });
    }

    @Override
    protected HashMap<String,Object> getCollectHisMedicalParams(String patientId,String patientPhone){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The patientId argument goes under the type key, while the patientId entry comes from the
        // intent extra.
        params.put("type",patientId);
        if (null != getIntent()) {
            params.put("patientName", getIntent().getStringExtra("patientName"));
            // Sex is read from the patientGentle extra.
            params.put("patientSex", getIntent().getStringExtra("patientGentle"));
            params.put("patientAge", getIntent().getStringExtra("patientAge"));
            params.put("patientType", "1");
            params.put("patientId", getIntent().getStringExtra("patientId"));
        }
        params.put(EXTRA_VISIT_ADMNO, admNo);
        params.put(EXTRA_VISIT_NO, visitNo);
        params.put(EXTRA_VISIT_DATE, DateUtil.getDateTime(visitDate));
        // The phone is added, and saved to the field, only when CheckUtil.checkMDN accepts it;
        // otherwise both stay unchanged.
        if (CheckUtil.checkMDN(patientPhone)) {
            params.put("patientPhone", patientPhone);
            this.patientPhone = patientPhone;
        }

        return params;
    }

    @Override
    protected String getPatientInfo() {
        // Serializes the demographic fields that getPatientInfo(DataRunnable) fills; org.json
        // drops a key whose value is null, so fields never loaded are left out, and with no intent
        // the result is an empty object.
        JSONObject patientInfo = new JSONObject();
        try {
            if (null != getIntent()) {
                patientInfo.put("patientSex", patientSex);
                patientInfo.put("patientPhone",patientPhone);
                patientInfo.put("patientBirthday", patientBirthday);
                patientInfo.put("patientIdNo",patientIdNo);
                patientInfo.put("patientName",patientName);
                patientInfo.put("patientAge",patientAge);
            }
        }catch (Exception e){
            L.e(e.toString());
        }


        return NBSJSONObjectInstrumentation.toString(patientInfo);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the NBS instrumentation before calling
        // super; onRestart also reports its end afterwards.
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
