/*
 * Shows the stored medicine suggestions as a pull-to-refresh list, newest first, and refreshes
 * them from the server. On create it binds the views, installs the adapter, reads every stored row
 * on an IO thread and hands the rows to the adapter on the main thread, then starts the network
 * request. Each network outcome (update, do-nothing or error) closes the loading dialog and stops
 * the refresh spinner. Only an update whose key is "tyfzqq_dispatcher_transfer_form_list" rereads
 * the database, so the adapter is only ever fed from the local table, never from the response
 * itself.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.medicine.suggested.adapter.MedicalSuggestAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 配药建议列表
 */
@BindLayout(id = R.layout.act_medical_list,barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class MedicalSuggestAct extends AbsActivity implements View.OnClickListener{
    public NBSTraceUnit _nbs_trace;
    @BindView(click = true,id = R.id.rl_left)
    private LinearLayout mBackLl;
    @BindView(id=R.id.lv)
    private PullToRefreshListView lv;
    private MedicalSuggestAdapter medicalSuggestAdapter;
    @BindView(id=R.id.tv_title,txt=R.string.medical_suggest)
    protected TextView mTitleTv;
    @BindView(id=R.id.tv_right)
    private TextView tv_right;
    /**
     * Starts as an empty list, so the adapter gets a non-null list even when the first query
     * yields null. A successful read replaces the list; it is not merged.
     */
    private List<MedicalSuggestDetail> data=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        // The adapter must exist before getLocalData runs, because that method's main-thread step
        // calls setDatas on it.
        initAdapter();
        getLocalData();
        // Runs right after the local read is queued, so stored rows can show while the server
        // request is still pending.
        getNetData();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        mBackLl.setOnClickListener(this);
        tv_right.setVisibility(View.GONE);
    }

    private void getLocalData() {
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                // A null where clause applies no filter, so all rows are read, ordered by
                // create_time descending. The result crosses to the main-thread step through
                // setData and getData.
                setData(SqlManager.getInstance().findAllByWhere(MedicalSuggestDetail.class, null, " create_time desc "));
            }
        }).ioThread().mainThread(new DataRunnable() {
            @Override
            public void run() {
                // If the read gives null, the previous list is kept and passed to the adapter
                // again.
                if(getData()!=null){
                    data=(List<MedicalSuggestDetail>)getData();
                }
                medicalSuggestAdapter.setDatas(data);
            }
        });
    }
    private void getNetData(){
        showLoadingDialog();
        // The same key is checked in onUpdateUI to decide whether the table should be reread.
        ComplexReq.getMedicineSuggestedList("tyfzqq_dispatcher_transfer_form_list",getCallback());
    }
    private void initAdapter() {
        medicalSuggestAdapter=new MedicalSuggestAdapter();
        // Shown by the adapter when the list it holds has no rows.
        medicalSuggestAdapter.setEmptyView(R.layout.act_medical_empty);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull gesture reuses the same path as the first load, including the loading
                // dialog.
                getNetData();
            }
        });
        lv.setAdapter(medicalSuggestAdapter);
    }

    @Override
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(v.getId()==R.id.rl_left){
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        closedLoadingDialog();
        // Also needed after the request made in onCreate; calling it when no pull is active just
        // ends nothing.
        lv.onRefreshComplete();
        // Responses for other keys only clear the dialog and spinner.
        if("tyfzqq_dispatcher_transfer_form_list".equals(response.getMethodKey())){
            getLocalData();
        }
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        // Ends the loading state without rereading the table, so the list keeps what is already
        // shown.
        super.onDoNothing(response);
        closedLoadingDialog();
        lv.onRefreshComplete();
    }

    @Override
    public void onError(String key, String error) {
        // On failure the current list stays as it is.
        super.onError(key, error);
        closedLoadingDialog();
        lv.onRefreshComplete();
    }

    /**
     * This hook and the other lifecycle overrides below only report the event to the
     * instrumentation agent around the call to super.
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
