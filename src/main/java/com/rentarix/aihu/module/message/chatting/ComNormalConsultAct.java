/*
 * Lists the chat sessions that count as normal consultations. At creation it also fetches the
 * signed family-doctor list and registers each listed patient voip with BusinessUtil, where it
 * stays until the activity is destroyed. On every resume, sessions are read from the local session
 * table, filtered, given a prefixed contact id and handed to the adapter. The network list arrives
 * separately through onUpdateUI.
 */
package com.rentarix.aihu.module.message.chatting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.model.SignedPerson;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.CommunicationAdapter;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.sdk.helper.StoragedMsgContactIds;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：正常聊天消息Act
 */
@BindLayout(barId = R.layout.bar,id = R.layout.frg_communication)
@NBSInstrumented
public class ComNormalConsultAct extends AbsActivity{
    public NBSTraceUnit _nbs_trace;
    @BindView(clickClose = true,id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title,txt = R.string.commfrg_normal_consult)
    private TextView mTitleTv;

    @BindView(id = R.id.lv_communication)
    private ListView mListView;
    private CommunicationAdapter mAdapter;
    @BindView(id = R.id.ll_net_status)
    private LinearLayout mNetStatusLl;

    @Override public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mAdapter = new CommunicationAdapter();
        // The adapter is put into normal-consult mode before it is attached, and is set to show no
        // text when the list is empty.
        mAdapter.setInNormConsult();
        mListView.setAdapter(mAdapter);
        mAdapter.setShowTxtWhenEmpty("");
        // The loading dialog opened here is closed only when the family list response or a null
        // response arrives.
        showLoadingDialog();
        FamilyDoctorRequest.getSignFamilyList(null, getCallback());
        NBSTraceEngine.exitMethod();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Sessions are reloaded on each resume, so the list picks up changes made while another
        // screen was in front.
        loadSessionDatas();
    }

    private void loadSessionDatas() {
        List<Session> secsions = SessionSQLManager.getInstance().obtainSessions();
        List<Session> datas = new ArrayList<>();
        for(Session session : secsions){
            // Only sessions whose contact id is marked as a normal consultation are kept, and each
            // gets the prefix, e.g. contact 1001 becomes normalConsultId_1001 before it reaches
            // the adapter.
            if(StoragedMsgContactIds.isNormalConsult(session.getContactId())){
                //给会话id加上普通咨询前缀
                session.setContactId("normalConsultId_" + session.getContactId());
                datas.add(session);
            }
        }
        mAdapter.setDatas(datas);
    }

    @Override public void onUpdateUI(SLDResponse response) {
        if(response == null){
            closedLoadingDialog();
            return;
        }
        if(response.isMethodKey("icallapi/system/3.0.0/fxylService/getSignFamilyList")){
            closedLoadingDialog();
            List<SignedPerson> signedPersons =  response.obtainData(List.class);
            // Each signed person with a non-empty patient voip is registered; null entries and
            // empty voips are skipped.
            for(SignedPerson person : signedPersons){
                if(person != null && !TextUtils.isEmpty(person.getSickVoip())){
                    BusinessUtil.addFamilyDoctorsPatient(person.getSickVoip());
                }
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The registrations made in onUpdateUI are cleared here, so they last only as long as this
        // activity.
        BusinessUtil.clearFamilyDoctorPatient();
    }

    /**
     * This and the remaining lifecycle overrides only report the event to the tracing agent around
     * the call to super.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
