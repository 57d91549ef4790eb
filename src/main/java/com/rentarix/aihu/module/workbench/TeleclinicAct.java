/*
 * Shows the frequently appointed teleclinic doctors in a ListView inside a pull-to-refresh scroll
 * view, with on-duty doctors sorted to the top. getDoctorList loads the list in three cases: once
 * from onCreate, on every pull-down, and whenever a broadcast with the update action registered in
 * onCreate arrives. Results come back through onUpdateUI, which fills the adapter created in
 * initView. onError and onDoNothing only end the refresh animation. Two buttons open the
 * appointment record list and the doctor list for a new appointment.
 */
package com.rentarix.aihu.module.workbench;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TeleClinicDoctor;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.adapter.TeleClinicAdapter;
import com.rentarix.aihu.module.workbench.teleclinic.AppointRecordListAct;
import com.rentarix.aihu.module.workbench.teleclinic.TeleclinicDoctorListAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(id = R.layout.act_teleclinic, barId = R.layout.bar)
@NBSInstrumented
public class TeleclinicAct extends AbsActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title,txt = R.string.act_teleclinic_title)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left,clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.lv)
    private ListView lv;
    @BindView(id = R.id.psv)
    private PullToRefreshScrollView psv;

    /**
     * Created in initView; each list response replaces its content through setDatas.
     */
    private TeleClinicAdapter teleClinicAdapter;


    /**
     * Created with the activity on the main thread; used to delay starting and finishing the
     * refresh indicator by 600 ms.
     */
    Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exits at the end, so the base class's creation
        // work is included in the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // initView runs before getDoctorList so the adapter and refresh listener exist by the time
        // the response reaches onUpdateUI.
        initView();
        getDoctorList();
        // Any broadcast with this action later reaches handleReceive and reloads the list.
        register("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list");
        NBSTraceEngine.exitMethod();
    }

    private void initView()
    {
        teleClinicAdapter = new TeleClinicAdapter();
        lv.setAdapter(teleClinicAdapter);
        // Only pulling down from the top triggers onRefresh; there is no pull-up loading.
        psv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        psv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                getDoctorList();
            }
        });
        // Shows the refreshing indicator 600 ms after creation, while the first request from
        // onCreate is under way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                psv.setRefreshing();
                handler.removeCallbacks(this);
            }
        },600);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Ids other than the two handled here are ignored; the instrumentation enter/exit pair
        // wraps the whole switch.
        switch (v.getId()){
            case R.id.rl_apply_record:  //申请记录
                ActManager.startAct(AppointRecordListAct.class);
                break;
            case R.id.rl_appoint_apply: //预约申请
                ActManager.startAct(TeleclinicDoctorListAct.class);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onUpdateUI(SLDResponse response) {
        // The loading dialog is closed for every response, including null ones and those for other
        // method keys.
        closedLoadingDialog();
        if(response == null) {
            return;
        }

        // Only the frequently-appointed-list call is handled; any other key changes nothing beyond
        // the dialog.
        if(response.isMethodKey("icallapi/remoteClinic/getFrequentlyAppointedList"))
        {
            psv.onRefreshComplete();
            List<TeleClinicDoctor> datas = response.obtainData(List.class);
            // The reordering works on this copy, so the list returned by the response keeps its
            // order.
            List<TeleClinicDoctor> tempDatas = new ArrayList<>();
            tempDatas.addAll(datas);

            // doctors on duty are moved to the top of the list
            List<TeleClinicDoctor> beOnDutyTemp = new ArrayList<>();
            // Example: [A, B(on duty), C, D(on duty)] collects [B, D]; removeAll leaves [A, C] and
            // addAll(0, …) gives [B, D, A, C], keeping the original order inside each group.
            for(TeleClinicDoctor teleClinicDoctor:datas)
            {
                // Putting the constant first means a null duty value does not throw; such doctors
                // stay in the non-duty group.
                if("值班".equals(teleClinicDoctor.getBeOnDuty()))
                {
                    beOnDutyTemp.add(teleClinicDoctor);
                }
            }

            tempDatas.removeAll(beOnDutyTemp);
            tempDatas.addAll(0,beOnDutyTemp);
            teleClinicAdapter.setDatas(tempDatas);
            if(psv.isRefreshing())
            {
                psv.onRefreshComplete();
            }
            // The delayed completion also covers a refreshing state that begins after this
            // response, such as the one initView starts 600 ms after creation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    psv.onRefreshComplete();
                    handler.removeCallbacks(this);
                }
            },600);
        }
    }


    @Override
    protected void handleReceive(Context context, Intent intent) {
        // A null intent is ignored, and so is any action other than the update one.
        if(intent == null)
        {
            return;
        }

        String action = intent.getAction();
        if("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list".equals(action))
        {
            getDoctorList();
        }
    }

    private void getDoctorList()
    {
        // Asynchronous: the answer arrives later through onUpdateUI, onError or onDoNothing via
        // the activity's callback.
        TeleclinicRequest.getFrequentlyAppointedList(getCallback());
    }


    @Override
    public void onError(HttpRequestParams params, String msg) {
        super.onError(params, msg);
        // Ends the pull-down animation on failure so the list can be pulled again.
        psv.onRefreshComplete();
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        super.onDoNothing(response);
        // Responses that need no UI update still stop the indicator.
        psv.onRefreshComplete();
    }

    /**
     * Each lifecycle override reports the event to the NBS instrumentation before calling super;
     * onRestart also reports after it. None of them adds behaviour of its own.
     */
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
