/*
 * Lets the user pick a department from the locally stored DepartInfo rows and hands the chosen id
 * back to the calling screen. onCreate reads the preselected id from the "id" extra and looks up
 * its name in the database. It then loads the full list and binds it to the adapter, and falls
 * back to the first row when no name was found. refreshCurDepartment shows the name and marks the
 * matching row. A tap on a row returns that row's id as RESULT_OK in an "id" extra and closes the
 * screen; the lifecycle overrides only wrap the superclass calls with instrumentation hooks.
 */
package com.rentarix.aihu.module.record;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.record.adapter.DepartmentAdapter;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：科室选择页面 <br/>
 */
@BindLayout(id = R.layout.act_department_select, barId = R.layout.bar_department_select)
@NBSInstrumented
public class DepartmentChoiceAct extends AbsActivity implements AdapterView.OnItemClickListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private LinearLayout mBackRl;
    // 当前科室名称
    @BindView(id = R.id.department_name)
    private TextView mDepartmentNameTv;
    /**
     * Label for the current department; initView makes it visible.
     */
    @BindView(id = R.id.department_cur_depart)
    private TextView mDepartmentCurTv;
    // 圆点
    @BindView(id = R.id.department_iv_point)
    private ImageView mPointIv;
    @BindView(id = R.id.act_department_lv)
    private ListView mDepartmentsLv;

    // 科室数据
    private List<DepartInfo> departments = new ArrayList<DepartInfo>();
    private DepartmentAdapter adapter;

    // 当前选中的科室
    private String curDepartment;
    /**
     * Kept paired with curDepartment; refreshCurDepartment compares it against each row id to find
     * the row to mark.
     */
    private String curId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exits at the end, so the trace covers the whole
        // creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            curId = intent.getStringExtra("id");
            // String.valueOf turns a missing extra into the text "null", and sqlEscapeString
            // quotes it, so the clause is always a quoted literal; for id "12" it reads id='12'.
            DepartInfo depart = SqlManager.getInstance().findByWhere(DepartInfo.class, "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(curId)));
            // With no matching row curDepartment stays null, which triggers the first-row fallback
            // below.
            if (depart != null) {
                curDepartment = depart.getDepartName();
            }
        }
        // Order matters: initView hands departments to the adapter, so the list must be loaded
        // first, and the fallback below needs the adapter that initView creates.
        getDataList();
        initView();
        // Fallback when the passed id named no department: with rows [A, B], A's id and name
        // become current and row 0 is marked.
        if (curDepartment == null && departments != null && departments.size() > 0) {
            curId = departments.get(0).getId();
            curDepartment = departments.get(0).getDepartName();
            adapter.setSelectedPos(0);
        }
        refreshCurDepartment();
        NBSTraceEngine.exitMethod();
    }

    /**
     * 获取科室数据
     */
    private void getDataList() {
        departments = SqlManager.getInstance().findAll(DepartInfo.class);
    }

    private void initView() {
        mPointIv.setImageResource(R.drawable.ic_point_selected);
        mDepartmentCurTv.setVisibility(View.VISIBLE);
        adapter = new DepartmentAdapter();
        mDepartmentsLv.setAdapter(adapter);
        adapter.setDatas(departments, true);
        mDepartmentsLv.setOnItemClickListener(this);
    }

    /**
     * Shows the name, then scans every row and marks each one whose id equals curId; if several
     * rows share the id, the last one stays marked.
     */
    private void refreshCurDepartment() {
        mDepartmentNameTv.setText(curDepartment);
        for (int i = 0; i < departments.size(); i++) {
            DepartInfo item = departments.get(i);
            if (curId.equals(item.getId())) {
                adapter.setSelectedPos(i);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The position indexes departments directly because the adapter was given this same list
        // in initView.
        curDepartment = departments.get(position).getDepartName();
        curId = departments.get(position).getId();
        mDepartmentNameTv.setText(curDepartment);
        adapter.setSelectedPos(position);
        Intent intent = new Intent();
        intent.putExtra("id", curId);
        // The result carries only the id; the screen closes right away, so the name and selection
        // updates above are visible only briefly.
        setResult(RESULT_OK, intent);
        finish();
        NBSActionInstrumentation.onItemClickExit();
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
