/*
 * Form for entering a case's chief complaint and diagnosis, opened for a result. Fields are
 * prefilled from the EXTRA_PS extra. The save button runs the base-class validator over both
 * required fields. On success, every bound view value is gathered into a HashMap and returned
 * under EXTRA_RETURN_INPUT_RESULT with RESULT_OK, and then the screen closes.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程问诊-病例管理-填写病例信息
 */
@NBSInstrumented
@BindLayout(id = R.layout.act_teleclinic_sick_case_input, barId = R.layout.bar)
public class InputSickCaseAct extends AbsActivity implements View.OnClickListener {

    /**
     * Key under which the caller receives the entered values as a HashMap.
     */
    public static final String EXTRA_RETURN_INPUT_RESULT = "InputSickCaseAct.input.result";
    /**
     * Optional prefill extra. A Map is turned into a JSONObject first, and any other Serializable
     * is bound as is.
     */
    public static final String EXTRA_PS = "InputSickCaseAct.ps";
    public NBSTraceUnit _nbs_trace;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.act_tele_clinic_sick_case_title)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.rl_right)
    private RelativeLayout mRlRight;
    @BindView(id = R.id.tv_right, txt = R.string.app_save)
    private TextView mTvRight;

    @BindView(id = R.id.et_chiefComplaint)
    @NotEmpty(sequence = 1, messageResId = R.string.act_tips_validate_et_chiefComplaint)
    @Order(1)
    private TextView mChiefComplaintTv;
    @BindView(id = R.id.et_patientDiagnosis)
    @NotEmpty(sequence = 1, messageResId = R.string.act_tips_validate_et_patientDiagnosis)
    @Order(2)
    private TextView mPatientDiagnosisTv;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Makes the save label text white.
        mTvRight.setTextColor(getResources().getColor(R.color.white));
        Serializable ps = getIntent().getSerializableExtra(EXTRA_PS);
        if (ps != null) {
        	JSONObject obj = null;
        	// Only Map payloads are wrapped. For anything else obj stays null, and the raw
        	// Serializable is handed to the binder.
        	if(ps instanceof Map){
        		obj = new JSONObject((Map<String, Object>)ps);
        	}
            AnnotateUtil.bindViewDataValue(obj != null ? obj : ps, getSourceView());
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_right:
                // Runs the annotation-driven checks. onValidationSucceeded is called only when
                // both fields are non-empty.
                validator.validate();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onValidationSucceeded() {
        saveInfo();
    }

    /**
     * 保存录入的信息
     */
    private void saveInfo() {
        // Gathers values from every bound view in the whole window, not just the two required
        // fields.
        HashMap<String, Object> params = AnnotateUtil.getMap(this.getWindow().getDecorView());
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RETURN_INPUT_RESULT, params);
        setResult(RESULT_OK, intent);
        // Hides the keyboard before finishing so it does not stay open over the previous screen.
        hideSoftKeyboard();
        finish();
    }

    /**
     * These lifecycle overrides report to the tracing agent and then call the superclass.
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
