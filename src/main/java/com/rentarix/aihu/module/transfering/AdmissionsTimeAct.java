/*
 * Shows an H5 page for choosing the admission time for the doctor passed in the intent, then sends
 * the chosen value on through a broadcast. onCreate reads the serialized "doctor" extra and loads
 * the page URL with that doctor's voip. sendReferralDate later reuses the same doctor object when
 * forwarding the result, so mDoctor must be set before that call. The remaining overrides only
 * report lifecycle events to the NBS tracing agent around the superclass calls.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.model.AdmissionsDoctor;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ConstantUtil;

/**
 * 描述：入院时间模板.
 */
@NBSInstrumented
public class AdmissionsTimeAct  extends SLDH5Activity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Set once in onCreate from the "doctor" extra and sent on unchanged with the result. The code
     * dereferences it without a check, so the extra is required.
     */
    private AdmissionsDoctor mDoctor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        isUsePageTitle = true;
        mDoctor = (AdmissionsDoctor) getIntent().getSerializableExtra("doctor");
        // The random query value gives each load a distinct URL. For example, voip 1001 gives a
        // URL ending in ?voip=1001&random=0.37 or similar.
        openUrl(ConstantUtil.YDCF_NATIVEURL_H5_ADMISSIONS+"?voip="+mDoctor.getVoip()+"&random="+Math.random());
        NBSTraceEngine.exitMethod();
    }

    /**
     * Acts only when oper equals "sendReferralDate"; args becomes the "params" extra and args2 is
     * not read. After broadcasting, it closes this screen and also the AdmissionsDoctorAct screen
     * through the activity stack.
     */
    public void sendReferralDate(String oper, String args, String args2) {
        if("sendReferralDate".equals(oper)) {
            Intent intent = new Intent();
            intent.putExtra("doctor", mDoctor);
            intent.putExtra("params", args);
            intent.setAction("com.rentarix.aihu.module.transfering.TransferApplyAct");
            BroadCastUtil.sendBroadCast(intent);
            finish();
            ActivityStack.create().finishActivity(AdmissionsDoctorAct.class);
        }

    }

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
