/*
 * Specialises the medical-record editing screen for outpatient records. onCreate fills the type
 * spinner with two entries and reads the admission number, visit number and visit date from the
 * intent; doCommited validates the form and sends an update request that includes them, and
 * getElecSick loads an existing record. The spinner order, getCodeFromName and inflateSpType must
 * agree: position 0 is 检查 with code MZJC and position 1 is 检验 with code MZJY. Changing one of the
 * three without the others would select or send the wrong type.
 */
package com.rentarix.aihu.module.checkward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MzAddElecSickAct extends AddElecSickAct {

    public NBSTraceUnit _nbs_trace;
    /**
     * These three values are read once in onCreate and sent unchanged with every update; each is
     * null if its extra is missing.
     */
    private String admNo;
    private String visitNo;
    private String visitDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // The order of this list fixes the spinner positions that inflateSpType depends on.
            List<String> leixin = new ArrayList<String>();
            leixin.add("检查");
            leixin.add("检验");
            Object[] typeValue = leixin.toArray();
            String[] itemNames = new String[typeValue.length];
            for (int k = 0; k < typeValue.length; k++) {
                itemNames[k] = typeValue[k].toString();
            }
            setSpinner(new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, itemNames));
            // Preselects the entry named by the inherited currentName when it is one of the two
            // items; otherwise the spinner keeps its default selection.
            if (leixin.contains(currentName)) {
                spType.setSelection(leixin.indexOf(currentName));
            }
            admNo = intent.getStringExtra("admNo");
            visitNo = intent.getStringExtra("visitNo");
            visitDate = intent.getStringExtra("visitDate");
        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void doCommited() {
        String compId = PersonalInfoSQLManager.getInstance().get(
                "comp_id");
        String patientId = getIntent().getStringExtra("AddElecSickAct.patientId");
        // Seconds are appended to the entered time, so a value ending in "12:30" is sent ending in
        // "12:30:00".
        String time = et_time.getText().toString() + ":00";
        String description = et_discription.getText().toString();
        String type = getCodeFromName(spType.getSelectedItem().toString());
        // A description longer than 200 characters is rejected before any other check; exactly 200
        // passes.
        if (!TextUtils.isEmpty(description) && description.length() > 200) {
            ToastUtil.showl(getString(R.string.description_is_long));
            return;
        }

        // a record needs either a description or photos
        if (TextUtils.isEmpty(et_time.getText().toString())
                || (!(!TextUtils.isEmpty(description) && description.trim().length() > 0) && TextUtils
                .isEmpty(mPhotoUrls))) {
            // Reached when the time is empty, or when the description is empty or only whitespace
            // and mPhotoUrls is empty. For example, a description of three spaces with no photos
            // is rejected, while the same description with photos passes.
            ToastUtil.showl(getString(R.string.add_medical_history_before_perfect_info));
            return;
        }

        // The loading dialog is shown only after validation passes, so a rejected form never shows
        // it.
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // elcId is inherited state and is sent as the id of the record.
        map.put("id", elcId);
        map.put("patientId", patientId);
        map.put("admNo", admNo);
        map.put("visitNo", visitNo);
        map.put("visitDate", DateUtil.getDateTime(visitDate));
        map.put("companyId", compId);
        map.put("menuCode", type);
        map.put("createMedicalTime", time);
        map.put("medicalHistoryDescribe", description);
        map.put("photoCode", mPhotoUrls);
        // The type field is the string "1" for every request sent from this screen.
        map.put("type", "1");
        CheckWardRequest.updateMedicalHistory(map, getCallback());
    }

    /**
     * Any name other than the two spinner entries, including empty or null, maps to "".
     */
    @Override
    public String getCodeFromName(String name) {
        if (TextUtils.isEmpty(name))
            return "";
        if (name.equals("检验")) {
            return "MZJY";
        }
        if (name.equals("检查")) {
            return "MZJC";
        }

        return "";
    }

    /**
     * Left empty, so this class adds nothing through this navigation-bar hook.
     */
    @Override
    protected void getNavicateBar() {

    }

    /**
     * The given id is passed to queryMedicalHistory, and the result is handled by the callback
     * from getCallback.
     */
    @Override
    protected void getElecSick(String elcId) {
        showLoadingDialog();
        CheckWardRequest.queryMedicalHistory(elcId, getCallback());
    }

    /**
     * Codes other than MZJY and MZJC leave the current spinner selection unchanged.
     */
    @Override
    protected void inflateSpType(String menuCode) {
        if ("MZJY".equals(menuCode)) {
            spType.setSelection(1);
        } else if ("MZJC".equals(menuCode)) {
            spType.setSelection(0);
        }
    }

    /**
     * These lifecycle overrides only wrap the superclass calls with instrumentation notifications.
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
