/*
 * Lists service records for the signed-in user under three tabs: my VIP, times and family-doctor
 * service cards. Users who are neither doctors nor family doctors get a single list of their
 * doctors instead, with the tabs hidden. Each tab switch first shows rows already in the local
 * database and starts a remote request where one exists. When the reply arrives, onUpdateUI
 * reloads the local rows for whichever tab mResId names, so the list is filled from the tables,
 * not from the reply. A broadcast with the family-doctor-services action triggers a fresh card
 * request at any time.
 */
package com.rentarix.aihu.module.workbench;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.model.ServiceCardVipDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.wallet.IncreasedVipAct;
import com.rentarix.aihu.module.workbench.adapter.ServiceAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyDoctorsListData;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyPatientsListData;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceData;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceItemData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.TabButton;

import java.util.List;

/**
 * <p>Description:我的功能<p>
 *
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_doctor_service_vip)
@NBSInstrumented
public class DoctorServicesAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title, txt = R.string.service_ui_vip_name)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.tv_add_new_vip)
    private TextView mAddNewVipTv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(click = true, id = R.id.tabb_doctor_service_my_vip)
    private TabButton mMyVipTb;
    @BindView(click = true, id = R.id.tabb_doctor_service_times)
    private TabButton mTimesTb;
    @BindView(click = true, id = R.id.tabb_family_doctor_service)
    private TabButton mMyDoctorTb;

    @BindView(id = R.id.lv_doctor_service_listview)
    public ListView mServiceLists;

    @BindView(id = R.id.tabb_list)
    private LinearLayout mTabListLl;

    private ServiceAdapter mAdapter;
    /**
     * Id of the selected tab, or -1 when no tab is selected, as for users whose tabs are hidden.
     * onUpdateUI uses it to choose which table to reload.
     */
    private int mResId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mAdapter = new ServiceAdapter();
        mAdapter.setShowTxtWhenEmpty(getString(R.string.tip_unstart_member_service));
        mServiceLists.setAdapter(mAdapter);
        // The family-doctor tab is selected by default, and its cached cards are shown before any
        // network reply.
        mResId = R.id.tabb_family_doctor_service;
        //加载本地数据库数据
        List<ServiceCardVipDetail> vips = SqlManager.getInstance().findAll(ServiceCardVipDetail.class, " vip_open_time desc");
        mAdapter.setDatas((List) vips);
        mMyDoctorTb.setSelected(true);

        //获取远程数据
        getFamilyDoctorServices();
        // showAddVip runs after the card fetch starts and may replace the cached cards and clear
        // mResId. For plain users the tabs never appear, and card replies then change nothing
        // because mResId is -1.
        showAddVip();
        register("com.rentarix.aihu.intent.family.doctor.services");
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // Only this action triggers a refetch. The reply then reloads whichever tab is selected at
        // that moment, not necessarily the card tab.
        if (intent != null && "com.rentarix.aihu.intent.family.doctor.services".equals(intent.getAction())) {
            getFamilyDoctorServices();
        }
    }

    private void showAddVip() {
        // Family doctors get the add button. Other doctors keep the tabs without it. Everyone else
        // gets the doctors list, fetched remotely and shown from the local table in the meantime.
        if (UserSQLManager.getInstance().isFamilyDoctor()) {
            mAddNewVipTv.setVisibility(View.VISIBLE);
        } else if (UserSQLManager.getInstance().isDoctor()) {
            mAddNewVipTv.setVisibility(View.GONE);
        } else {
            mTabListLl.setVisibility(View.GONE);
            mAddNewVipTv.setVisibility(View.GONE);
            mResId = -1;
            getMyDoctorsByTime();
            List<ComInfo> doctors = VipSQLManager.getInstance().queryMyDoctor();
            mAdapter.setDatas(doctors);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The add button opens another screen and leaves the tab selection untouched. It returns
        // before the reset below and closes the instrumented click itself.
        if (R.id.tv_add_new_vip == v.getId()) {
            ActManager.startAct(IncreasedVipAct.class);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // All three tabs are cleared and only the clicked view is reselected, so exactly one tab
        // stays selected.
        mMyVipTb.setSelected(false);
        mTimesTb.setSelected(false);
        mMyDoctorTb.setSelected(false);
        List<? extends Object> datas = null;
        v.setSelected(true);
        mResId = v.getId();
        // The add button is hidden for every tab. The family-doctor branch then calls showAddVip,
        // which shows it again for family doctors.
        mAddNewVipTv.setVisibility(View.GONE);
        //0 我的VIP  1 Times
        int emptyTipResId = -1;
        // Kind 0, 1 or 2 tells the adapter which tab's rows it holds. The times tab only reads its
        // local table and starts no request.
        switch (v.getId()) {
            case R.id.tabb_doctor_service_my_vip:
                emptyTipResId = R.string.service_vip_empty;
                mAdapter.setKind(0);
                datas = VipSQLManager.getInstance().queryMySick();
                getMyVips();
                break;
            case R.id.tabb_doctor_service_times:
                emptyTipResId = R.string.service_vip_empty;
                mAdapter.setKind(1);
                datas = VipSQLManager.getInstance().queryByTime();
                break;
            case R.id.tabb_family_doctor_service:
                showAddVip();
                emptyTipResId = R.string.tip_unstart_member_service;
                mAdapter.setKind(2);
                datas = SqlManager.getInstance().findAll(ServiceCardVipDetail.class, " vip_open_time desc");
                getFamilyDoctorServices();
                break;
        }
        if (emptyTipResId != -1) {
            mAdapter.setShowTxtWhenEmpty(getString(emptyTipResId));
        }
        mAdapter.setDatas((List) datas);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void getFamilyDoctorServices() {
        // This method key is the one onUpdateUI matches. The reply arrives through getCallback,
        // and the request carries the user's identity.
        ComplexReq.getServiceCardVipList("tyfzqq_service_card_vips", getCallback(), ServiceCardVipDetail.class,
                AccountSQLManager.getInstance().getUserIdentity());
    }

    private void getMyVips() {
        GetMyPatientsListData.getInstance().setFinalCallBack(getCallback());
        GetMyPatientsListData.getInstance().getData();
    }

    private void getMyDoctorsByTime() {
        GetMyDoctorsListData.getInstance().setFinalCallBack(getCallback());
        GetMyDoctorsListData.getInstance().getData();
    }

    @Override
    public void onUpdateUI(SLDResponse data) {
        // A null reply only closes the loading dialog.
        if (data == null) {
            closedLoadingDialog();
            return;
        }
        closedLoadingDialog();
        List<? extends Object> res = null;
        // Because && binds tighter than ||, a card reply passes whatever its payload. A patient,
        // service or service-item reply also needs non-null data whose Boolean is true. For
        // example, a patient reply carrying false leaves the list unchanged.
        if (data.isMethodKey("tyfzqq_service_card_vips")
                || (data.isMethodKey(GetMyPatientsListData.METHOD_KEY)
                || data.isMethodKey(GetServiceData.METHOD_KEY)
                || data.isMethodKey(GetServiceItemData.METHOD_KEY))
                && data.getData() != null && data.obtainData(Boolean.class)) {
            // On a matched reply the rows are read from the selected tab's local table, not from
            // the reply. With mResId at -1, nothing is loaded here.
            if (mResId != -1) {
                switch (mResId) {
                    case R.id.tabb_family_doctor_service:
                        //从远程获取数据完毕
                        res = SqlManager.getInstance().findAll(ServiceCardVipDetail.class, " vip_open_time desc");
                        break;
                    case R.id.tabb_doctor_service_my_vip:
                        res = VipSQLManager.getInstance().queryMySick();
                        break;
                    case R.id.tabb_doctor_service_times:
                        res = VipSQLManager.getInstance().queryByTime();
                        break;
                }
            }
        } else if (data.isMethodKey(GetMyDoctorsListData.METHOD_KEY)) {
            // Doctor-list replies skip both the tab check and the payload check and always reload
            // the doctors table.
            res = VipSQLManager.getInstance().queryMyDoctor();
        }
        // An unmatched key, a failed check or no selected tab leaves the list as it is.
        if (res != null) {
            mAdapter.setDatas((List) res);
        }
    }

    /**
     * Each lifecycle override reports its stage to the monitoring agent around the superclass
     * call.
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
