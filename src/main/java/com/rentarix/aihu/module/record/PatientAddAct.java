/*
 * Shows patient medical records fetched from the server and lets the user add one of them.
 * onCreate builds the empty list first, then, only if the DATA_PARAMS extra is present, stores the
 * auth id, shows a loading dialog and sends a clinic info query. Replies arrive in onUpdateUI,
 * which tells them apart by method key: the data transmission key fills the list, and the add key
 * either returns RESULT_OK with "isAddSuccess" and closes, or shows a failure toast. The adapter's
 * add callback sends the add request for its row, and the title bar's right button opens
 * HistoryRecordAct.
 */
package com.rentarix.aihu.module.record;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.record.adapter.PatientListAdapter;
import com.rentarix.aihu.request.working.request.impl.ServiceMarkRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 描述：患者添加入口页 <br/>
 */
@BindLayout(id = R.layout.act_record_patient_list, barId = R.layout.bar)
@NBSInstrumented
public class PatientAddAct extends AbsActivity implements View.OnClickListener, PatientListAdapter.CallBack, AdapterView.OnItemClickListener {

    private static final String TAG = "PatientAddAct";

    /**
     * Extra holding the query parameter string; its presence alone decides whether any query is
     * sent.
     */
    public static final String DATA_PARAMS = "PatientAddAct.data.params";
    /**
     * Extra holding the auth id; it is read only when DATA_PARAMS is present and is sent with
     * every add request.
     */
    public static final String DATA_DATA_AUTH_ID = "PatientAddAct.data.auth.id";

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.patient_list)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_right, txt = R.string.service_history_record)
    private TextView mRightTv;
    @BindView(id = R.id.rl_right, click = true)
    private RelativeLayout mRightRl;
    @BindView(id = R.id.act_patient_list_lv)
    private ListView mPatientsLv;

    private PatientListAdapter adapter;

    /**
     * Null until a data transmission reply arrives; onUpdateUI gives the same list to the adapter,
     * so adapter positions index it directly in addCallBack.
     */
    private List<MedicalRecordDetail> records;

    /**
     * Stays null when the screen is opened without DATA_PARAMS.
     */
    private String dataAuthId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
        // The view is built before the request so the adapter exists when onUpdateUI hands it the
        // returned records.
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(DATA_PARAMS)) {
                dataAuthId = intent.getStringExtra(DATA_DATA_AUTH_ID);
                // The loading dialog is closed at the start of onUpdateUI, whichever reply comes
                // back.
                showLoadingDialog();
                ServiceMarkRequest.clinicInfoQuery(intent.getStringExtra(DATA_PARAMS), getCallback());
            }
        }
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        adapter = new PatientListAdapter();
        // Text the adapter shows while there are no rows.
        adapter.setShowTxtWhenEmpty(getString(R.string.empty_data));
        adapter.setDatas(records);
        adapter.setCallBack(this);
        adapter.setAdd(true);
        mPatientsLv.setAdapter(adapter);
        mRightTv.setTextColor(getResources().getColor(R.color.white));
        mPatientsLv.setOnItemClickListener(this);
    }

    @Override
    public void addCallBack(int position) {
        // A null row is skipped without a request, so no loading dialog is left open.
        MedicalRecordDetail record = records.get(position);
        if (record == null) {
            return;
        }
        showLoadingDialog();
        // The add request carries the stored auth id; its reply is handled in onUpdateUI under the
        // addMedicalRecord key.
        ServiceMarkRequest.addMedicalRecord(record, dataAuthId, getCallback());
    }

    @Override
    public void delCallBack(int position) {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.rl_right:
                // The right title button opens the day-by-day history of service records.
                ActManager.startAct(HistoryRecordAct.class);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // The dialog is closed first for every reply, including keys that match neither branch
        // below.
        closedLoadingDialog();
        if (response.isMethodKey("icallapi/serviceMark/addMedicalRecord")) {
            // For the add request the reply data is read as a Boolean success flag.
            boolean addSuccess = (Boolean) response.getData();
            if (addSuccess) {
                Intent it = new Intent();
                // The caller gets isAddSuccess true with RESULT_OK; on failure the screen stays
                // open with a toast, so the user can try again.
                it.putExtra("isAddSuccess", true);
                setResult(RESULT_OK, it);
                finish();
            } else {
                ToastUtil.shows("添加失败");
            }
        } else if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/dataTrans")) {
            // records is replaced with the returned list, so later add callbacks index the new
            // rows.
            records = response.obtainData(List.class);
            adapter.setDatas(records);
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
