/*
 * Shows a list of provinces parsed by ProvinceParser.getData. Tapping one stores that province's
 * name on the current user through UserSQLManager, then starts CitySelectAct with the Province as
 * an extra and closes this screen.
 */
package com.rentarix.aihu.module.self.doctorauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Province;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.doctorauth.adapter.ProvinceAdapter;
import com.rentarix.aihu.request.working.parser.impl.user.ProvinceParser;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 功能：省份选择界面
 */
@BindLayout(barId = R.layout.bar_my_page_save, id = R.layout.act_area_select)
@NBSInstrumented
public class ProvinceSelectAct extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * 返回
     */
    @BindView(click = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    /**
     * 保存
     */
    @BindView(click = true, id = R.id.tv_right)
    private TextView mRightTv;
    /**
     * 标题
     */
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    /**
     * 省份列表
     */
    @BindView(id = R.id.listView)
    private ListView mProvinceLv;
    /**
    * 省份数据集合
    */
    private List<Province> mArea;

    private ProvinceAdapter mProvinceAdapter;

    private People mPeople;

    /**
     * Request code passed when starting CitySelectAct.
     */
    public static final int INT_SELECT_CITY = 1005;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    public void initView() {
        // Hides the save button, because a province is chosen by tapping the list, not by saving.
        mRightTv.setVisibility(View.GONE);
        mTitleTv.setText(R.string.select_area);
    }

    public void initData() {
        // The current user's voip is the key used when updating the province.
        mPeople = UserSQLManager.getInstance().obtainCurrentUser();
        mArea = ProvinceParser.getData(this);
        // The adapter gets the same list as mArea, so a list position indexes mArea directly in
        // onItemClick.
        mProvinceAdapter = new ProvinceAdapter();
        mProvinceAdapter.setDatas(mArea);
        mProvinceLv.setAdapter(mProvinceAdapter);
        mProvinceLv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Province province = mArea.get(position);
        // The province name is stored before the city screen opens, so it is kept even if no city
        // is then chosen.
        UserSQLManager.getInstance().updateProvince(mPeople.getVoip(), province.getProvinceName());
        Intent intent = new Intent(this, CitySelectAct.class);
        intent.putExtra("province", province);
        ProvinceSelectAct.this.startActivityForResult(intent, INT_SELECT_CITY);
        // Finishes right after starting the city screen, so this province list is not shown again
        // when the user leaves the city screen.
        finish();
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides only report each event to the monitoring agent and then call
        // the superclass.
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
