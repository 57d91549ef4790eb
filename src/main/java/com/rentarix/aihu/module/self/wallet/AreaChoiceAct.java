/*
 * Walks a tree of areas stored in the local database, one level per screen. Each instance lists
 * the rows whose pid equals its AREA_ID extra. Tapping an area with children starts another
 * instance for that area. Tapping a leaf sends the select-area broadcast with the leaf's id under
 * RET. Every instance registers for that action and finishes on receipt, so the whole drill-down
 * stack closes after one pick.
 */
package com.rentarix.aihu.module.self.wallet;

import android.content.Context;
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
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.Area;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.wallet.adapter.AreaAdapter;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

@BindLayout(barId = R.layout.bar_my_page_save,id = R.layout.act_area_select)
@NBSInstrumented
public class AreaChoiceAct extends AbsActivity implements AdapterView.OnItemClickListener{

    public NBSTraceUnit _nbs_trace;
    private AreaAdapter mAreaAdapter;
    @BindView(clickClose = true,id = R.id.rl_left)
    private LinearLayout mBackLl;
    @BindView(id = R.id.tv_title,txt = R.string.select_area)
    private TextView mTitleTv;
    @BindView(click = true,id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(id = R.id.listView)
    private ListView mAreaLv;

    /**
     * Extra key holding the chosen leaf id in the select-area broadcast.
     */
    public static final String RET = "AreaChoiceAct.RET";
    /**
     * Extra key naming the parent whose children this screen lists; the top level must be started
     * with it.
     */
    public static final String AREA_ID = "AreaChoiceAct.area_id";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1, which shows an error toast and finishes the activity.
        int id = getIntent().getIntExtra(AREA_ID,-1);
        if(id == -1){
            ToastUtil.shows("error");
            finish();
        }
        // Registers for the same action this screen broadcasts, so handleReceive closes every
        // stacked instance, including this one.
        register("com.rentarix.aihu.intent.select.area.id");
        mAreaAdapter = new AreaAdapter();
        mAreaLv.setAdapter(mAreaAdapter);
        // The filter is built from the parent id. For example, id 11 gives "pid=11" and lists that
        // area's direct children.
        List<Area> arrayList = SqlManager.getPubInstance().findAllByWhere(Area.class, "pid="+id);
        mAreaAdapter.setDatas(arrayList);
        mAreaLv.setOnItemClickListener(this);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if(intent != null && "com.rentarix.aihu.intent.select.area.id".equals(intent.getAction())){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Area item = mAreaAdapter.getItem(position);
        // A tap with no backing item just closes this level.
        if(item == null){
            finish();
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // Areas with an id of 0 or less are ignored, and the tap does nothing.
        if(item.getId() > 0){
            // drill down while the area has sub-areas, otherwise report the selection
            if(SqlManager.getPubInstance().findAllByWhere(Area.class, "pid="+item.getId()).size() > 0){
                Bundle bundle = new Bundle();
                bundle.putInt(AREA_ID, item.getId());
                // The new instance goes on top, and this one stays open until the leaf broadcast
                // arrives.
                ActManager.startAct(bundle, AreaChoiceAct.class);
            }else{
                Intent i = new Intent("com.rentarix.aihu.intent.select.area.id");
                i.putExtra(RET,item.getId());
                // The RET extra carries the leaf id for receivers of this action. The same
                // broadcast is what finishes each open AreaChoiceAct.
                BroadCastUtil.sendBroadCast(i);
            }
        }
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
