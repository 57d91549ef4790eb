/*
 * Shows a fixed list of four family-doctor service pack entries in a ListView. onCreate first
 * calls initView, which hides the bar's right button and attaches a
 * ServiceConsultationItemAdapter. It then calls initData, which builds four
 * ServiceConsultationItem objects in code and hands them to that adapter; nothing is loaded from a
 * server or database. The remaining overrides only report lifecycle events to the tracing library
 * around the AbsActivity calls.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.ServiceConsultationItem;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.ServiceConsultationItemAdapter;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭医生服务包页面
 *
 */
@BindLayout(id = R.layout.act_family_doctor_service_packs, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class FamilyDoctorServicePacksAct extends AbsActivity{

    /**
     * Tracing handle declared for the instrumentation library; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    protected LinearLayout mLeftTv;
    @BindView(id = R.id.tv_right, click = true)
    protected TextView mRigthTv;
    @BindView(id = R.id.tv_title, txt = R.string.act_family_doctor_service_item_title)
    protected TextView mTitleTv;

    @BindView(id = R.id.lv)
    protected ListView mLv;

    /**
     * Created in initView and used by initData; it stays null until initView has run.
     */
    private ServiceConsultationItemAdapter serviceConsultationItemAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initView must run before initData: initData calls setDatas on the adapter that initView
        // creates, so swapping the two calls would throw a NullPointerException.
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    private void initData(){
        // Items are added in id order 0 to 3, so each item's id equals its index in packItemList.
        List<ServiceConsultationItem> packItemList = new ArrayList<ServiceConsultationItem>();
        ServiceConsultationItem p0 = new ServiceConsultationItem();
        p0.setId(0);
        p0.setItemTitle("健康咨询");
        p0.setItemDes("为签约居民健康咨询的问题进行解答和指导");
        packItemList.add(p0);

        ServiceConsultationItem p1 = new ServiceConsultationItem();
        p1.setId(1);
        p1.setItemTitle("慢性病随访");
        p1.setItemDes("为签约居民在线提供慢性病随访");
        packItemList.add(p1);

        ServiceConsultationItem p2 = new ServiceConsultationItem();
        p2.setId(2);
        p2.setItemTitle("健康管理");
        // The \r\n pairs stay inside the description string, so the text handed to the adapter
        // carries its own line breaks.
        p2.setItemDes("为签约居民提供常见病、多发病的中西医诊治，按照基本\r\n" +
                "医保报销政策即时报销，非参保居民签约中医保基金承担的\r\n" +
                "部分由个人承担。\r\n" +
                "为签约居民建立健康档案");
        packItemList.add(p2);

        ServiceConsultationItem p3 = new ServiceConsultationItem();
        p3.setId(3);
        p3.setItemTitle("延伸处方");
        p3.setItemDes("为病情稳定慢性病患者提供长处方");
        packItemList.add(p3);

        serviceConsultationItemAdapter.setDatas(packItemList);
    }

    private void initView(){
        // The shared bar layout has a right-hand button; this page attaches nothing to it and
        // hides it.
        mRigthTv.setVisibility(View.GONE);
        serviceConsultationItemAdapter = new ServiceConsultationItemAdapter();
        mLv.setAdapter(serviceConsultationItemAdapter);
    }

    /**
     * From here down each override notifies the tracing library and then calls super; keep the
     * super calls, because Android requires them in these lifecycle callbacks.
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
        // The restart hook brackets super.onRestart with begin and end calls, while the other
        // hooks only report before super.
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
