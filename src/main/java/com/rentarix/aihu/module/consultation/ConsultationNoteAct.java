/*
 * Shows consultation notices from the local clinic database in three tabs: booked, in progress and
 * finished. onCreate asks GetConsultationData to fetch, and every callback (update, no-op or any
 * of the three error forms) rebuilds the three per-tab lists from the database through loadData,
 * then refreshes the adapter through screeningDataList. The adapter is bound to mConsultationList,
 * which serves as the visible list: a tab switch clears it and copies one per-tab list into it. A
 * broadcast carrying the update action starts another fetch, and the screen is redrawn through the
 * same callback path.
 */
package com.rentarix.aihu.module.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.ApplyConsultationAct;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.NoticeConsultation;
import com.rentarix.aihu.module.clinic.adapter.ClinicAdapter;
import com.rentarix.aihu.module.clinic.adapter.ClinicMultiItemTypeSupport;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.impl.GetConsultationData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.RentarixSegmentView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(barId = R.layout.bar, id = R.layout.activity_consultation_note)
@NBSInstrumented
public class ConsultationNoteAct extends AbsActivity {
    /**
     * Trace handle for the instrumentation library; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;
    //会诊通知列表
    @BindView(id = R.id.consultation_note_listview)
    private ListView mConsultationLv;

    //会诊列表标题
    @BindView(txt = R.string.consultation_title, id = R.id.tv_title)
    private TextView mTitleTv;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mLeftTv;
    //会诊分段选项卡
    @BindView(id = R.id.consultation_note_segmentview)
    private RentarixSegmentView mTabsegmentView;
    //会诊发出会诊通知与会诊列表的绑定适配器
    private ClinicAdapter mClinadapter;
    //会诊分段选项卡列表
    private String[] mTitles = new String[]{"已预约", "会诊中", "已完成"};
    //条件值


    //已预约 -1
    public static final int CONSULTATION_CONDITION_APPOINT = -1;
    //会诊中 0
    public static final int CONSULTATION_CONDITION_DOING = 0;
    //会诊结束 1
    public static final int CONSULTATION_CONDITION_FINISHED = 1;
    //会诊列表
    private List<ClinicNotice> mConsultationList = new ArrayList<>();

    /**
     * 会诊中
     */
    private List<ClinicNotice> mConsultationDoing = new ArrayList<>();
    /**
     * 会诊完过的
     */
    private List<ClinicNotice> mConsultationFinished = new ArrayList<>();

    /**
     * 已预约的列表
     */
    private List<ClinicNotice> mConsultationAppointment = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startTracing and exitMethod bracket the whole body so the instrumentation measures all
        // of creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initView must run after super.onCreate because it uses the @BindView fields without
        // looking them up itself; initData then starts the fetch whose callbacks call loadData.
        initView();
        initData();
        //注册会诊更新广播
        register("com.rentarix.aihu.intent.update.consultation");
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化会诊数据
     */
    public void initData() {
        // The dialog is closed in screeningDataList, which every callback below ends with, so
        // success and all error paths dismiss it.
        showLoadingDialog();
        GetConsultationData.getInstance().getData();
        GetConsultationData.getInstance().setFinalCallBack(getCallback());

    }

    /**
     * 初始化view
     */
    protected void initView() {
        ((TextView) findViewById(R.id.btn_create)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(ConsultationNoteAct.this, ApplyConsultationAct.class);
                intent.putExtra("source", "consultationNote");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mConsultationLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mTabsegmentView.setTabs(mTitles);
        mTabsegmentView.setOnItemCheckedListener(new RentarixSegmentView.OnItemCheckedListener() {
            @Override
            public void onCheck(RadioButton rb, int resTitleIndex, String title) {
                // The list is cleared and refilled in place, never reassigned here, because the
                // adapter holds this same list object; a new list would leave the adapter showing
                // stale rows.
                mConsultationList.clear();
                switch (resTitleIndex) {
                    case 0:
                        //已预约的列表
                        BusinessUtil.sortNotice(mConsultationAppointment);
                        mConsultationList.addAll(mConsultationAppointment);
                        showNoDate(mConsultationAppointment, CONSULTATION_CONDITION_APPOINT);
                        break;
                    case 1:
                        //会诊中
                        mConsultationList.addAll(mConsultationDoing);
                        showNoDate(mConsultationDoing, CONSULTATION_CONDITION_DOING);
                        break;
                    case 2:
                        //已完成
                        mConsultationList.addAll(mConsultationFinished);
                        //无数据界面显示
                        showNoDate(mConsultationFinished, CONSULTATION_CONDITION_FINISHED);
                }
                // Notifying the adapter is what makes the refilled list appear on screen.
                screeningDataList();
            }
        });

    }

    /**
     * 刷新会诊列表
     */
    public void screeningDataList() {
        // The adapter is null until loadData has run once, for example when a tab is tapped before
        // the first fetch finishes.
        if (mClinadapter != null) {
            mClinadapter.notifyDataSetChanged();
        }
        closedLoadingDialog();
    }

    /**
     * 更新ui
     */
    @Override
    public void onUpdateUI(SLDResponse o) {
        closedLoadingDialog();
        // The response o is not read; the screen is rebuilt from whatever notices the local
        // database holds.
        loadData();
        screeningDataList();
    }

    @Override
    public void onDoNothing(SLDResponse o) {
        closedLoadingDialog();
        // This is the same rebuild as onUpdateUI, so a fetch that changed nothing still redraws
        // from the stored notices.
        loadData();
        screeningDataList();
    }

    /**
     * 自定义http错误
     */
    @Override
    public void onError(String err, String errMsg) {
        super.onError(err, errMsg);
        closedLoadingDialog();
        // Errors also rebuild from the database, so notices stored earlier stay visible when a
        // fetch fails.
        loadData();
        screeningDataList();
    }

    @Override
    public void onError(String err) {
        super.onError(err);
        // This overload and the next do not close the dialog themselves, but screeningDataList
        // still dismisses it.
        loadData();
        screeningDataList();
    }

    @Override
    public void onError(HttpRequestParams request, String errMsg) {
        super.onError(request, errMsg);
        loadData();
        screeningDataList();
    }

    /**
     * 填写会诊通知数据
     */
    public void loadData() {
        try {
            // All four lists are emptied first so repeated callbacks do not append duplicate
            // notices.
            mConsultationList.clear();
            mConsultationDoing.clear();
            mConsultationFinished.clear();
            mConsultationAppointment.clear();
            //9 为会诊类型的通知
            mConsultationList = ClinicSQLManager.getInstance().queryByType(ClinicAct.NOTICE_TYPE_CONSULTATION);
            NoticeConsultation consntation;
            for (ClinicNotice clinicNotice : mConsultationList) {
                consntation = (NoticeConsultation) clinicNotice.getDetailBody();
                // The opt getters return a default for a missing key instead of throwing; each of
                // the three fields parses the body anew.
                int consultationState = NBSJSONObjectInstrumentation.init(consntation.getBody()).optInt("consultationState");
                String consultationType = NBSJSONObjectInstrumentation.init(consntation.getBody()).optString("consulationType");
                String consultationAppoint = NBSJSONObjectInstrumentation.init(consntation.getBody()).optString("consulationAppointment");
                // The branch order decides the tab. A valid appointment wins over any state, in
                // progress needs state 0 without one, and finished needs state 1. For example,
                // state 0 with a valid appointment goes to booked, and a state such as 2 is left
                // out of every tab.
                if (BusinessUtil.isVaildAppointment(consultationType, String.valueOf(consultationState), consultationAppoint)) {
                    //过滤的 会诊预约
                    mConsultationAppointment.add(clinicNotice);
                } else if (consultationState == 0 && !BusinessUtil.isVaildAppointment(consultationType, String.valueOf(consultationState), consultationAppoint)) {
                    //会诊中
                    mConsultationDoing.add(clinicNotice);
                } else if (1 == consultationState) {
                    //已完成
                    mConsultationFinished.add(clinicNotice);
                }
            }
            mClinadapter = new ClinicAdapter(ConsultationNoteAct.this, mConsultationList, new ClinicMultiItemTypeSupport());
            mConsultationLv.setAdapter(mClinadapter);
            BusinessUtil.sortNotice(mConsultationAppointment);
            // The full query result is swapped for the booked list, because the first tab is
            // selected after every load.
            mConsultationList.clear();
            mConsultationList.addAll(mConsultationAppointment);
            showNoDate(mConsultationAppointment, CONSULTATION_CONDITION_APPOINT);
            // Resets the segment view to the first tab so its selection matches the booked rows
            // just placed in the list.
            mTabsegmentView.selectItemIndex(0);
        } catch (Exception e) {
            // A failure such as a detail body that is not a NoticeConsultation stops the loop and
            // is only logged; the lists keep whatever was added before it.
            e.printStackTrace();
        }

    }

    /**
     * 无数据显示界面
     */
    public void showNoDate(List<ClinicNotice> checkList, int condition) {
        // One empty view in the activity layout is shared by all three tabs, so each call sets its
        // visibility for the tab just shown.
        View emptyView = findViewById(R.id.i_empty_view);
        TextView tvNotice;
        // The empty view shows when the given tab's list is empty.
        if (checkList.size() == 0) {//传进来的参数是用来更新当前显示的Tab页还是要刷新已预约的信息
            tvNotice = ViewUtil.findView(emptyView, R.id.tv_tips);
            // The condition picks the message; for example, CONSULTATION_CONDITION_DOING (0) comes
            // from the in-progress tab. A value outside the three constants leaves the previous
            // text but still shows the view.
            switch (condition) {
                //显示已预约
                case CONSULTATION_CONDITION_APPOINT:
                    setTxt(tvNotice, "您还没有已预约的会诊");
                    break;
                //显示进行中
                case CONSULTATION_CONDITION_DOING:
                    setTxt(tvNotice, "您还没有进行中的会诊");
                    break;
                //显示已完成
                case CONSULTATION_CONDITION_FINISHED:
                    setTxt(tvNotice, "您还没有已完成的会诊");
                    break;
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * 广播接收管理
     */
    @Override
    protected void handleReceive(Context context, Intent intent) {
        // Intents that are null or have no action are ignored, which also keeps the equals call
        // below off a null action.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
        if (intent.getAction().equals("com.rentarix.aihu.intent.update.consultation")) {
            // This only refetches and shows no loading dialog; the redraw comes through the
            // callback set in initData.
            GetConsultationData.getInstance().getData();
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // This and the lifecycle overrides below only report to the instrumentation library around
        // the super call; they add no screen behavior.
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
