/*
 * Shows one consulting doctor's details in a dialog-styled activity: hospital, department, name,
 * professional title and the doctor's consultation advice. onCreate inflates the layout, caches
 * the scroll view and the advice text view, and lets a touch outside the window finish the
 * activity. It then calls bindView, which reads a serialized ConsultationDoctorDetail from the
 * doctorDetail extra. The window is widened only when that extra is present; onClick closes the
 * activity, and the remaining overrides only report lifecycle events to the instrumentation
 * library.
 */
package com.rentarix.aihu.module.consultation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.ConsultationDoctorDetail;

/**
 * 医生会诊详情页面
 */
@NBSInstrumented
public class DoctorDetailDialogAct extends Activity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    private ScrollView mScrollView;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_consultation_doctor_detail);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mTextView = (TextView) findViewById(R.id.consultation_doctor_detail_reason);
        // A tap outside the dialog window closes the activity, so no close button is needed.
        setFinishOnTouchOutside(true);
        bindView();
        NBSTraceEngine.exitMethod();
    }

    /**
     * 显示窗口
     */
    private void bindView() {
        // Without the extra, every text view keeps its layout default and the window keeps its
        // default size.
        if (getIntent().hasExtra("doctorDetail")) {
            ConsultationDoctorDetail doctorDetail = (ConsultationDoctorDetail) getIntent().getSerializableExtra("doctorDetail");
            TextView mhosName = (TextView) findViewById(R.id.consultation_doctor_detail_hos_name);
            mhosName.setText(doctorDetail.getHospitalName());
            TextView mdepartName = (TextView) findViewById(R.id.consultation_doctor_detail_depart_name);
            mdepartName.setText(doctorDetail.getDepartmentName());
            TextView mdoctorName = (TextView) findViewById(R.id.consultation_doctor_detail_doctor_name);
            mdoctorName.setText(doctorDetail.getName());
            TextView mOfficialTitle = (TextView) findViewById(R.id.consultation_doctor_detail_duty);
            mOfficialTitle.setText(doctorDetail.getProfessionalTitle());
            // The reason title container is made visible only here, so it appears only when detail
            // data was supplied.
            findViewById(R.id.consultation_doctor_detail_reason_title_container).setVisibility(View.VISIBLE);
            TextView mDetailTitle = (TextView) findViewById(R.id.consultation_doctor_detail_reason_title);
            mDetailTitle.setText("会诊意见:");
            String content = doctorDetail.getConsultationAdvice();
            // Both null and empty advice show the placeholder; for example, an advice of ""
            // displays 未填写.
            if (!TextUtils.isEmpty(content)) {
                mTextView.setText(content);
            } else {
                mTextView.setText("未填写");
            }
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full width with content height makes the dialog span the screen horizontally while
            // growing only as tall as its content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 退出会诊界面
     */
    @Override
    public void onClick(View v) {
        // Any view wired to this listener closes the dialog; the instrumentation calls bracket the
        // finish.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        finish();
        NBSActionInstrumentation.onClickEventExit();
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
