/*
 * Hosts three ward-round lists behind a segmented tab bar, plus a button that opens
 * ApplyUnionCheckAct. A tab check maps index 0, 1 and 2 to AppointFrg, IngFrg and DoneFrg; each
 * fragment is created on its first selection and then kept. showFrag adds a fragment the first
 * time it is shown and hides the previous one instead of replacing it, so each list keeps its
 * loaded pages between switches. The lifecycle overrides report to the NBS tracing agent around
 * the normal super calls.
 */
package com.rentarix.aihu.module.remote.union.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.RentarixSegmentView;

/**
 * 异地联盟--查房;
 * */
@BindLayout(barId = R.layout.bar,id = R.layout.act_remote_union_check)
@NBSInstrumented
public class RemoteUnionCheckAct extends AbsActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(clickClose = true,id = R.id.rl_left)
    private RelativeLayout mLeftTv;

    @BindView(id = R.id.tv_title,txt = R.string.act_title_remote_union_check)
    private TextView mTitleTv;

    @BindView(id = R.id.ssv_consultation_note_segmentview)
    private RentarixSegmentView mTabsegmentView;

    /**
     * Assigned in initView before the tab listener is set, because showFrag needs it as soon as a
     * tab is checked.
     */
    private FragmentManager mManager;
    private FragmentTransaction mTransaction;
    /**
     * The fragment currently shown; it stays null until the first tab check, which makes showFrag
     * skip the hide step.
     */
    private Fragment pre;
    private AppointFrg appointFrg;
    private DoneFrg doneFrg;
    private IngFrg ingFrg;

    /**
     * The order matches the index cases in onCheck: 0 is AppointFrg, 1 is IngFrg and 2 is DoneFrg.
     */
    private String[] mTitles = {"已发起","进行中","已结束"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so both super.onCreate and initView fall inside
        // the span that exitMethod closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化视图;
     * */
    private void initView(){
        mManager = getSupportFragmentManager();
        TextView mSubmitTv= (TextView) findViewById(R.id.btn_create);
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the click body, so the NBS agent records it as
                // one action.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(RemoteUnionCheckAct.this,ApplyUnionCheckAct.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTabsegmentView.setTabs(mTitles);
        mTabsegmentView.setOnItemCheckedListener(new RentarixSegmentView.OnItemCheckedListener() {
            @Override
            public void onCheck(RadioButton checkedView, int index, String name) {
                // An index outside 0 to 2 leaves cur null, and showFrag then returns without
                // starting a transaction.
                Fragment cur = null;
                switch (index){
                    case 0:
                        if(appointFrg==null){
                            appointFrg = new AppointFrg();
                        }
                        cur = appointFrg;
                        break;
                    case 1:
                        if(ingFrg==null){
                            ingFrg = new IngFrg();
                        }
                        cur = ingFrg;
                        break;
                    case 2:
                        if(doneFrg==null){
                            doneFrg = new DoneFrg();
                        }
                        cur = doneFrg;
                        break;
                }
                showFrag(pre,cur);
                // Stored only after the transaction, so the next tab check can hide it.
                pre = cur;
            }
        });
        // Tab 0 is selected only after the listener is set, so the listener is already registered
        // when the initial selection happens.
        mTabsegmentView.selectItemIndex(0);
    }

    /**
     * 隐藏上一个Fragment并显示当前Fragment;
     * */
    private void showFrag(Fragment pre ,Fragment cur){
        if(cur==null){
            return;
        }
        // A fresh transaction on each call, because a committed transaction cannot be reused.
        mTransaction = mManager.beginTransaction();
        // Added only on its first show; adding a fragment that is already added makes
        // FragmentManager throw.
        if(!cur.isAdded()){
            mTransaction.add(R.id.sub_fragmen, cur);
        }
        // With no previous fragment there is nothing to hide, as on the first tab check.
        if(pre==null){
            mTransaction.show(cur).commit();
        } else if(pre!=null && cur!=null){
            mTransaction.hide(pre).show(cur).commit();
        }
    }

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
        // Start and stop are reported to the NBS state monitor by class name before the super
        // calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
