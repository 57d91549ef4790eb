/*
 * Shows a pull-to-refresh list of diseases for picking one, then hands the choice to the follow-up
 * table picker. onCreate reads the team job id, then runs initView, initData and initListener in
 * that order, so the adapter exists before any response can reach onUpdateUI. initData requests
 * the disease list using the inherited voip and teamId, and onUpdateUI fills the adapter from that
 * response or shows the empty state. A response from the update endpoint makes the screen fetch
 * the list again. The lifecycle overrides report each step to the NBS monitors around the super
 * call.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.mtmrecord.DiseaseDetail;
import com.rentarix.aihu.module.team.work.adapter.EntityAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;

import java.util.List;

/**
 * 选择病种的界面
 */
@NBSInstrumented
public class SelectEntityAct extends EntityListAct {
    public NBSTraceUnit _nbs_trace;
    private String teamJobId;
    private String sickVoip;

    /**
     * The team job id is kept in a field so the item click listener can pass it on to the
     * follow-up table screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            teamJobId = getIntent().getStringExtra("extra_team_job_id");
        }
        initView();
        initData();
        initListener();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initView() {
        // The parent's initView runs first; the lines after it override the title, tip, adapter
        // and list settings it left.
        super.initView();
        mTitleTv.setText(R.string.choose_entity_title);
        mSelectTip.setVisibility(View.VISIBLE);
        // The adapter is built here rather than in the parent, and the same instance receives
        // every later setDatas call in this class.
        mAdapter = new EntityAdapter(this,"selectEntity");
        // The sick voip extra is stored for the item click; it is null when the intent lacks it.
        sickVoip = getIntent().getStringExtra("extra_sick_voip");
        mLv.setAdapter(mAdapter);
        emptyClick();
        // PULL_FROM_START enables only the pull-down gesture, so the empty onPullUpToRefresh below
        // is never reached.
        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               // A pull-down reruns the full initData, which shows the loading dialog again and
               // repeats the same request.
               initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // The right-hand text becomes the create action while the create button is hidden; both
        // open the same dialog with the same arguments.
        mTvRight.setText("创建病种");
        mBtnCreate.setVisibility(View.GONE);
    }
    @Override
    protected void initData() {
        super.initData();
        showLoadingDialog();
        FamilyDoctorRequest.getFxylDiseaseList(super.voip,super.teamId,super.getCallback());
    }

    @Override
    protected void initListener() {
        super.initListener();
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The cast depends on the adapter holding DiseaseDetail items, which come from the
                // list response in onUpdateUI.
                DiseaseDetail diseaseDetail=(DiseaseDetail)parent.getItemAtPosition(position);
                ActManager.startSelectFollowTableListAct(teamJobId,diseaseDetail.getId(),diseaseDetail.getDiseaseName(),sickVoip);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showCreateDialog("1", 0, "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showCreateDialog("1", 0, "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public void onUpdateUI(SLDResponse response) {
        // The refresh indicator and the dialog are stopped before the null check, so a null
        // response still ends the loading state.
        mLv.onRefreshComplete();
        closedLoadingDialog();
        if(null==response){
            return;
        }
        // The parent only sees non-null responses.
        super.onUpdateUI(response);
        // The method key tells the list response apart from the update response handled below; any
        // other key changes nothing here.
        if(response.isMethodKey("icallapi/system/3.0.0/fxylService/getFxylDiseaseList")){
            // obtainData returns a raw List, and its elements are treated as DiseaseDetail by the
            // item click cast.
            diseaseDetailList=response.obtainData(List.class);
            if(null!=diseaseDetailList&&diseaseDetailList.size()>0) {
                // Sorting runs in a DataRunnable handed to ThreadSwitch's sub thread. The sorted
                // list replaces diseaseDetailList before it is given to the adapter on the main thread.
                ThreadSwitch.subThread(new DataRunnable() {
                    @Override
                    public void run() {
                        diseaseDetailList = sortList(diseaseDetailList);
                    }
                }).mainThread(new DataRunnable() {
                    @Override
                    public void run() {
                        mAdapter.setDatas(diseaseDetailList);
                    }
                });
            }else {
                // A null or empty list leaves the adapter as it was and falls back to the
                // empty-state handler.
                emptyClick();
            }
        }

        if(response.isMethodKey("icallapi/system/3.0.0/fxylService/updateFxylDisease")){
            // After a disease is updated, the whole list is requested again instead of patching
            // the single changed row.
            initData();
        }
    }

    @Override
    public void onError(HttpRequestParams request, String erro) {
        super.onError(request, erro);
        closedLoadingDialog();
        mLv.onRefreshComplete();
        // On failure the adapter is given null, so a list shown earlier is not kept.
        mAdapter.setDatas(null);
    }
    @Override
    public void onDoNothing(SLDResponse resp) {
        // onDoNothing gets the same cleanup as onError, but without calling the parent's handler.
        closedLoadingDialog();
        mLv.onRefreshComplete();
        mAdapter.setDatas(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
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
