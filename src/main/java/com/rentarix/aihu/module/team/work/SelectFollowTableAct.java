/*
 * Shows a pull-to-refresh list of follow-up tables for one disease so one can be picked and filled
 * in. initView reads the sick voip and disease id extras, and initData requests the tables for
 * that disease id. onCreate also registers a broadcast action whose receipt reruns initData. A
 * picked table is passed on with the team job id and sick voip, and the create button opens table
 * creation for the same disease. initView, initListener and initData do not call their super
 * versions, so the parent's setup for these steps is replaced rather than extended.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Context;
import android.content.Intent;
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
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.team.work.adapter.FollowTableAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;

import java.util.List;

/**
 * 选择随访表
 */
@NBSInstrumented
public class SelectFollowTableAct extends FollowTableListAct{

    public NBSTraceUnit _nbs_trace;
    private String teamJobId;
    private String sickVoip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            teamJobId = getIntent().getStringExtra("extra_team_job_id");
        }
        initView();
        initListener();
        initData();
        // Registration comes after the first load; every matching broadcast reloads the list
        // through handleReceive.
        register("com.rentarix.aihu.intent.follow.table.list");
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initView() {

        // The right-hand action is hidden; on this screen creation goes only through mBtnCreate.
        mTvRight.setVisibility(View.GONE);
        followTableAdapter=new FollowTableAdapter();
        mSelectTip.setVisibility(View.VISIBLE);
        mLv.setAdapter(followTableAdapter);
        mTitleTv.setText("选择随访表");
        sickVoip = getIntent().getStringExtra("extra_sick_voip");
        // diseaseId is an inherited field and defaults to 0 when the extra is missing; that 0 is
        // then sent as the request id.
        diseaseId = getIntent().getIntExtra("extra_disease_id",0);
        emptyClick();
        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refreshing repeats initData, so the loading dialog shows again during a
                // pull-down.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    @Override
    protected void initData() {
        // The dialog shown here is closed in onUpdateUI, onError or onDoNothing.
        showLoadingDialog();
        FamilyDoctorRequest.getFxylFollowTableList(diseaseId, super.getCallback());
    }

    @Override
    protected void initListener() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The cast depends on the adapter holding FollowTableDetail items from the list
                // response.
                FollowTableDetail model=(FollowTableDetail)parent.getItemAtPosition(position);
                ActManager.startInputFollowTableAct(teamJobId,sickVoip,model);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A null first argument together with the current diseaseId starts creation of a
                // new table for this disease.
                ActManager.startCreateFollowTableAct(null,diseaseId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    @Override
    public void onUpdateUI(SLDResponse response) {
        // No method key is checked, so every response is read as the follow-up table list.
        super.onUpdateUI(response);
        closedLoadingDialog();
        mLv.onRefreshComplete();
        followTableList = (List<FollowTableDetail>)response.getData();
        // A null list and an empty list both give the adapter null, so there is a single empty
        // path.
        if(null!=followTableList&&followTableList.size()>0){
            followTableAdapter.setDatas(followTableList);
        }else {
            followTableAdapter.setDatas(null);
        }
    }
    @Override
    public void onError(HttpRequestParams request, String erro) {
        super.onError(request, erro);
        closedLoadingDialog();
        mLv.onRefreshComplete();
        followTableAdapter.setDatas(null);
    }
    @Override
    public void onDoNothing(SLDResponse resp) {
        closedLoadingDialog();
        mLv.onRefreshComplete();
        followTableAdapter.setDatas(null);
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // The intent's contents are ignored; any received broadcast triggers a full reload for the
        // current diseaseId.
        initData();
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
