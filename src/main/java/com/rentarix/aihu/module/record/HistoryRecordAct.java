/*
 * Lists the locally stored service records for one day, newest first, and opens a detail screen
 * for a tapped record. The selected date starts as today's date from DateUtil, is shown in the
 * date label, and is used as a prefix match on create_time together with state '1'. Tapping the
 * date label opens a wheel date dialog whose callback replaces the date, redraws the label and
 * reloads the list. onCreate loads data before the adapter exists, so the first result reaches the
 * list through initView.
 */
package com.rentarix.aihu.module.record;

import android.app.Dialog;
import android.os.Bundle;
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
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.ServiceMarkDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.record.adapter.HistoryRecordAdapter;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.date_wheel.DateWheelView;
import com.rentarix.aihu.view.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：服务记录记录列表 <br/>
 */
@BindLayout(id = R.layout.act_service_history_record, barId = R.layout.bar)
@NBSInstrumented
public class HistoryRecordAct extends AbsActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.service_history_record)
    private TextView mTitleTv;
    /**
     * Taps on this label reach onClick, which opens the date picker.
     */
    @BindView(id = R.id.act_service_record_date, click = true)
    private TextView mDateTv;
    @BindView(id = R.id.service_history_record_list)
    private ListView mRecordLv;

    private HistoryRecordAdapter adapter;

    /**
     * Serves both as the label text and as the create_time prefix, so its format must match how
     * create_time is stored or the like match finds nothing.
     */
    private String selectedDate;
    /**
     * Replaced on every query, so onItemClick always indexes the latest result set.
     */
    private List<ServiceMarkDetail> recordDatas = new ArrayList<ServiceMarkDetail>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        selectedDate = DateUtil.getDateTime(DateUtil.getCurrentDayTime());
        refreshDate();
        // getDatas runs before initView, while adapter is still null, so it only fills
        // recordDatas; initView then gives that list to the new adapter.
        getDatas();
        initView();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        adapter = new HistoryRecordAdapter();
        adapter.setDatas(recordDatas, true);
        mRecordLv.setAdapter(adapter);
        mRecordLv.setOnItemClickListener(this);
    }

    private void refreshDate () {
        mDateTv.setText(selectedDate);
    }

    /**
     * 获取本地服务记录
     */
    private void getDatas() {
        // For a selected date D the clause becomes create_time like 'D%' and state='1', matching
        // every record whose time text starts with that day.
        StringBuilder where = new StringBuilder("create_time like '");
        where.append(selectedDate).append("%'");
        where.append(" and state='").append("1").append("'");
        // Sorting by create_time descending puts the newest record of the day first.
        recordDatas = SqlManager.getInstance().findAllByWhere(ServiceMarkDetail.class, where.toString(), " create_time desc ");
        // The adapter is null on the first call from onCreate; on calls from the date picker this
        // pushes the new rows to the list.
        if (adapter != null) {
            adapter.setDatas(recordDatas);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Bundle bundle = new Bundle();
        // The tapped record is passed whole under the key "record" for the detail screen.
        bundle.putSerializable("record", recordDatas.get(position));
        ActManager.startAct(bundle, RecordDetailAct.class);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Only the date label is handled; other clicks fall through without action.
        switch (id) {
            case R.id.act_service_record_date:
                showDatePicker();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 日期选择
     */
    private void showDatePicker() {
        Dialog dateDialog = DialogUtil.getDateDialog(new DateWheelView.OnDateSelect() {
            @Override
            public void onDateSelected(String date) {
                selectedDate = date;
                refreshDate();
                getDatas();
            }
        });
        dateDialog.show();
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
