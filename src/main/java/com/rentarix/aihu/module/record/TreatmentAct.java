/*
 * Screen for starting treatment on one medical record. It loads on-duty doctors and service items
 * from the server, lets the user pick at most one doctor and any number of services, and sends a
 * start request. It also lists this record's unfinished service marks from the local database and
 * can end them. Server replies arrive in onUpdateUI, which dispatches on the method key. A
 * successful start or end triggers a service-mark fetch, and that reply re-queries the local
 * unfinished list. The record id and auth id read from the intent are reused by the requests and
 * the local query.
 */
package com.rentarix.aihu.module.record;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.DoctorDuty;
import com.rentarix.aihu.model.ServiceMarkDetail;
import com.rentarix.aihu.model.TreamentDoctor;
import com.rentarix.aihu.model.TreamentService;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.record.adapter.TreamentDoctorAdapter;
import com.rentarix.aihu.module.record.adapter.TreamentServiceAdapter;
import com.rentarix.aihu.module.record.adapter.TreamentUnfinishListAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.ServiceMarkRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊  -- 治疗 -- 开始
 */
@BindLayout(id = R.layout.act_treatment, barId = R.layout.bar_transfer)
@NBSInstrumented
public class TreatmentAct extends AbsActivity implements View.OnClickListener, TreamentServiceAdapter.ClickServiceListener, TreamentDoctorAdapter.ClickDoctorListener, TreamentUnfinishListAdapter.ClickRecordListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, click = true)
    private LinearLayout mLeftTv;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_right, click = true)
    private TextView mRightTv;
    @BindView(id = R.id.sv_total)
    private ScrollView mScrollView;
    @BindView(id = R.id.gv_doctor)
    private CaseGridView mGvDoctor;
    @BindView(id = R.id.gv_duty)
    private CaseGridView mGv_duty;

    /**
     *
     * 未结束的治疗记录列表
     */
    @BindView(id = R.id.un_finish_listview)
    private ListView mLv_unfinish;
    /**
     * 开始治疗按钮
     */
    @BindView(id = R.id.treament, click = true)
    private Button mTreament;

    /**
     * Intent extra keys read in initData; a caller must put the medical record id and the auth id
     * under these names before starting this screen.
     */
    public static String MEDICAL_RECORD_ID = "medicalRecordId";
    public static String AUTHID = "authId";

    /**
     *
     * 未结束列表数据
     */
    private List<ServiceMarkDetail> unfinishModeList = new ArrayList<>();
    /**
     * Filled only by the getDoctorsAndServiceItems reply, so they stay null until it arrives; the
     * click handlers later replace them with new lists holding the same item objects.
     */
    private List<TreamentDoctor> doctorList;
    private List<TreamentService> dutyList;
    private TreamentDoctorAdapter gv_doctor_adpter;
    private TreamentServiceAdapter gv_duty_adpter;
    private TreamentUnfinishListAdapter lv_unfinish_adapter;
    /**
     * Filled as a side effect of collectSelectedDoctors and collectSelectedServices. The
     * start-treatment click reads them, so they hold the result of the last selection check.
     */
    private List<TreamentDoctor> selectDoctor = new ArrayList<>();
    private List<TreamentService> selectService = new ArrayList<>();

    /**
     * The empty defaults are overwritten in initData by getStringExtra, which yields null when an
     * extra is absent.
     */
    private String recordId = "";
    private String authenId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initData runs before initView, and initView disables the start button; only the
        // selection handlers enable it again.
        initData();
        initView();
        NBSTraceEngine.exitMethod();
    }


    private void initData() {
        // The extras are read first because getDoctorDuty sends authenId and getUnfinishList
        // filters by recordId.
        recordId = getIntent().getStringExtra(MEDICAL_RECORD_ID);
        authenId = getIntent().getStringExtra(AUTHID);

        getDoctorDuty();
        getUnfinishList();


        // The adapters are created after getUnfinishList, so setDatas receives the list that query
        // has just assigned to unfinishModeList.
        gv_doctor_adpter = new TreamentDoctorAdapter(this, this);
        gv_duty_adpter = new TreamentServiceAdapter(this, this);
        lv_unfinish_adapter = new TreamentUnfinishListAdapter(this);
        lv_unfinish_adapter.setShowTxtWhenEmpty(getString(R.string.tips_no_datas));
        lv_unfinish_adapter.setDatas(unfinishModeList);
        mLv_unfinish.setAdapter(lv_unfinish_adapter);

    }

    private void initView() {

        mTitleTv.setText(R.string.treament_start);
        mRightTv.setText(R.string.service_treament_record);

        // Stays disabled until one doctor and at least one service are selected; see onClickDoctor
        // and onServiceClick.
        mTreament.setEnabled(false);

        mScrollView.smoothScrollTo(0,0);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_right:
                //历史治疗记录
                ActManager.startAct(HistoryRecordAct.class);

                break;
            // Reachable only while the button is enabled, and enabling requires selectDoctor and
            // selectService to be non-empty, so index 0 exists and the trimming below removes a
            // real trailing comma.
            case R.id.treament:
                //开始治疗

                String selectDoctorId = selectDoctor.get(0).getDoctorVoip();
                String serviceIds = "";
                String serviceNames = "";
                for (int i=0; i<selectService.size(); i++) {
                    serviceIds = serviceIds + selectService.get(i).getServiceId() + ",";
                    serviceNames = serviceNames + selectService.get(i).getServiceItem() + ",";
                }
                // Builds comma-separated values in list order: services with ids 3 and 7 and names
                // A and B give "3,7," and "A,B,", and substring drops the last comma to send "3,7"
                // and "A,B".
                String selectServiceIds = serviceIds.substring(0, serviceIds.length() - 1);
                String selectServiceNames = serviceNames.substring(0, serviceNames.length() - 1);

                showLoadingDialog();
                ServiceMarkRequest.startService(selectDoctorId, selectServiceIds, selectServiceNames, recordId, authenId, getCallback());
                // Disabled again after sending, so a second start with the same selection needs an
                // item click to re-evaluate the selection; the doctor and service states
                // themselves are kept.
                mTreament.setEnabled(false);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    //查询未获取结果的数据
    private List<ServiceMarkDetail> getUnfinishList() {
         // sqlEscapeString quotes the id and doubles embedded quotes, so 12 becomes '12'; a null
         // id gives record_id=null, which in SQL matches no row. state='0' keeps unfinished marks,
         // newest create_time first.
         String recordValue = recordId == null ? "null" : DatabaseUtils.sqlEscapeString(recordId);
         String where = String.format("record_id=%s and state='0'", recordValue);
        // Assigns a new list instead of filling the old one, so an adapter holding the old list
        // must be handed the new one, as refreshData does.
        unfinishModeList = SqlManager.getInstance().findAllByWhere(ServiceMarkDetail.class, where, " create_time desc ");
        return unfinishModeList;
    }


    @Override
    public void onClickDoctor(TreamentDoctor mode) {
        // Single-choice toggle: the clicked doctor, matched by doctorVoip, flips between 1 and 0,
        // and every other doctor is set to 0. With A selected, clicking B gives A=0 and B=1;
        // clicking B again leaves none selected.
        List<TreamentDoctor> modes = new ArrayList<TreamentDoctor>();
        for (TreamentDoctor doctor : doctorList) {
            if (mode.getDoctorVoip().equals(doctor.getDoctorVoip())) {
                if (doctor.getState() == 1) {
                    doctor.setState(0);
                } else {
                    doctor.setState(1);
                }
            } else {
                doctor.setState(0);
            }
            modes.add(doctor);
        }
        // The adapter still holds the old list, so it must receive the new one before it redraws;
        // setting the adapter on the grid again makes the grid rebuild its cells.
        doctorList.clear();
        doctorList = modes;
        gv_doctor_adpter.setData(doctorList);
        mGvDoctor.setAdapter(gv_doctor_adpter);

        // Because of &&, collectSelectedServices runs only if a doctor is selected. Otherwise
        // selectService may keep an older selection, but the button stays disabled then.
        if (collectSelectedDoctors(doctorList).size() > 0 && collectSelectedServices(dutyList).size() > 0) {
            mTreament.setEnabled(true);
        } else {
            mTreament.setEnabled(false);
        }
    }

    @Override
    public void onServiceClick(TreamentService treamentService) {
        // Multi-choice toggle: only the service whose serviceId matches flips between 0 and 1, and
        // the others keep their state, so selecting 3 and then 7 leaves both selected.
        List<TreamentService> model_services = new ArrayList<TreamentService>();
        for (TreamentService item : dutyList) {
            if (treamentService.getServiceId().equals(item.getServiceId())) {
                if (item.getState() == 1) {
                    item.setState(0);
                } else {
                    item.setState(1);
                }
            }
            model_services.add(item);
        }
        dutyList.clear();
        dutyList = model_services;
        gv_duty_adpter.setData(dutyList);
        mGv_duty.setAdapter(gv_duty_adpter);

        // 当有选中,选中医生且选中值班的时候才能点击开始会诊
        if (collectSelectedDoctors(doctorList).size() > 0 && collectSelectedServices(dutyList).size() > 0) {
            mTreament.setEnabled(true);
        } else {
            mTreament.setEnabled(false);
        }
    }

    @Override
    public void onRecordClick(ServiceMarkDetail item) {
        //未完成列表结束治疗
        showLoadingDialog();
        // Ends the chosen unfinished mark by its id; the endServiceMark branch in onUpdateUI
        // decides whether the records are fetched again.
        ServiceMarkRequest.endService(item.getId(), getCallback());
    }


    /**
     * Rebuilds the shared selectDoctor from scratch on each call and returns that same field list,
     * not a copy.
     */
    private List<TreamentDoctor> collectSelectedDoctors(List<TreamentDoctor> list) {
        selectDoctor.clear();
        for (TreamentDoctor mode : list) {
            if (mode.getState() == 1) {
                selectDoctor.add(mode);
            }
        }
        return selectDoctor;
    }

    /**
     * Same pattern for services: selectService is cleared and refilled with the items whose state
     * is 1.
     */
    private List<TreamentService> collectSelectedServices(List<TreamentService> list) {
        selectService.clear();
        for (TreamentService mode : list) {
            if (mode.getState() == 1) {
                selectService.add(mode);
            }
        }
        return selectService;
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        // Closes the loading dialog on every reply, including the service-mark fetch that
        // getRecordList starts without opening one.
        closedLoadingDialog();
        //获取值班医生和医疗服务项目列表
        if ("icallapi/serviceMark/getDoctorsAndServiceItems".equals(response.getMethodKey())) {
            // Without data the grids keep whatever they showed before, and doctorList and dutyList
            // stay null if this is the first reply.
            if (response.getData() != null) {
                doctorList = ((DoctorDuty) response.getData()).getTreamentDoctorList();
                dutyList = ((DoctorDuty) response.getData()).getTreamentServiceList();
                // Each adapter is attached before setData; setData then clears any different list
                // the adapter held before.
                mGvDoctor.setAdapter(gv_doctor_adpter);
                gv_doctor_adpter.setData(doctorList);
                mGv_duty.setAdapter(gv_duty_adpter);
                gv_duty_adpter.setData(dutyList);
            }

        }
        //开始治疗
        else if ("icallapi/serviceMark/createService".equals(response.getMethodKey())) {
            //重新获取服务记录
            if (response.getData() != null && (Boolean)response.getData()) {
                // Only a non-null true reply counts as success; on success the service marks are
                // fetched again, and that reply reaches the last branch below.
                getRecordList();
            } else {
                ToastUtil.showl("执行失败");
            }
        }
        //未完成记录中结束治疗
        else if ("icallapi/serviceMark/endServiceMark".equals(response.getMethodKey())) {
            if (response.getData() != null  && (Boolean)response.getData()) {
                getRecordList();
            } else {
                ToastUtil.showl("操作失败");
            }
        }
        //获取服务记录后刷新未完成列表
        else if ("tyfzqq_service_marks".equals(response.getMethodKey())) {
            // Re-reads the local unfinished rows and hands the new list to the adapter.
            refreshData();
        }
    }

    /**
     * Opens the loading dialog that onUpdateUI closes when a reply arrives.
     */
    private void getDoctorDuty() {
        showLoadingDialog();
        ServiceMarkRequest.getDoctorDutyList(authenId, getCallback());
    }

    private void getRecordList() {
        // The key passed here is the same literal that onUpdateUI matches to call refreshData.
        ComplexReq.getServiceMark("tyfzqq_service_marks", authenId, getCallback());
    }

    /**
     * Order matters: getUnfinishList replaces unfinishModeList, so setDatas must come after it to
     * show the new rows.
     */
    private void refreshData() {
        getUnfinishList();
        lv_unfinish_adapter.setDatas(unfinishModeList);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Each lifecycle override reports the event to the trace instrumentation and otherwise
        // only calls through to super.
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
