/*
 * Shows one finished service record passed in the "record" extra, together with patient details
 * looked up in the local database. onCreate takes the record from the extras and refreshView fills
 * the views. The patient fields come from the MedicalRecordDetail row matched by the record's id,
 * and the service name, start, end and total duration come from the record itself.
 */
package com.rentarix.aihu.module.record;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.model.ServiceMarkDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(barId = R.layout.bar, id = R.layout.act_service_history_record_detail)
@NBSInstrumented
public class RecordDetailAct extends AbsActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title, txt = R.string.service_history_record_detail)
    private TextView mTitleTv;

    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;

    @BindView(id = R.id.act_record_patient_id)
    private TextView mPatientIdTv;
    @BindView(id = R.id.act_record_patient_name)
    private TextView mPatientNameTv;
    @BindView(id = R.id.act_record_patient_sex)
    private TextView mPatientSexTv;
    @BindView(id = R.id.act_record_patient_age)
    private TextView mPatientAgeTv;

    @BindView(id = R.id.act_record_service_item)
    private TextView mItemName;

    @BindView(id = R.id.act_record_service_start_time)
    private TextView mStartTime;
    @BindView(id = R.id.act_record_service_end_time)
    private TextView mEndTime;
    @BindView(id = R.id.act_record_service_total_time)
    private TextView mTotalTime;

    /**
     * Record taken from the launching intent; refreshView finishes the screen when it is null.
     */
    private ServiceMarkDetail markRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // With no extras at all the method returns before refreshView, so the views keep their
        // layout defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            NBSTraceEngine.exitMethod();
            return;
        }

        // A missing "record" entry yields null here, and refreshView then closes the activity.
        markRecord = (ServiceMarkDetail) bundle.get("record");
        refreshView();
        NBSTraceEngine.exitMethod();
    }

    private void refreshView() {

        if (markRecord == null) {
            finish();
            return;
        }

        // Patient data is not in the service record, so it is looked up locally by the record's
        // id. When no row matches, the patient fields stay blank but the service fields below are
        // still filled.
        MedicalRecordDetail record = SqlManager.getInstance().findById(markRecord.getRecordId(), MedicalRecordDetail.class);

        if (record != null) {
            // Age is derived from the stored date of birth by DateUtil and shown as a plain
            // number.
            int age = DateUtil.getAge(record.getDateOfBirth());
            mPatientIdTv.setText(record.getPatientId());
            mPatientNameTv.setText(record.getName());
            mPatientSexTv.setText(record.getSex());
            mPatientAgeTv.setText(String.valueOf(age));
        }

        mItemName.setText(markRecord.getServiceItemName());

        mStartTime.setText(markRecord.getCreateTime());
        mEndTime.setText(markRecord.getEndTime());
        // Total time is the difference DateUtil computes between the create time used as the start
        // and the end time.
        mTotalTime.setText(DateUtil.getTimeDiff(markRecord.getCreateTime(), markRecord.getEndTime()));
    }

    /**
     * These lifecycle overrides only notify the tracing agent around each superclass call.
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
