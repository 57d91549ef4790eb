/*
 * Hosts the teleclinic record screen, in which a five-tab segment control swaps one of five list
 * fragments into the sub_fragmen container. Each fragment is created the first time its tab is
 * checked and is then kept in its field. Switching tabs therefore hides the previous fragment and
 * shows the chosen one instead of building a new one, and its loaded rows are kept. The lifecycle
 * overrides only report events to the tracing agent around the superclass calls.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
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
 * 问诊记录列表界面：包括全部、排队中、问诊中、已完成、已取消
 *
 * @ClassName: AppointRecordListAct
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_teleclinic_list)
@NBSInstrumented
public class AppointRecordListAct extends AbsActivity {

    /**
     * Trace handle that belongs to the tracing instrumentation.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mLeftTv;

    @BindView(id = R.id.tv_title, txt = R.string.act_appoint_record_list_title)
    private TextView mTitleTv;

    @BindView(id = R.id.ssv_consultation_note_segmentview)
    private RentarixSegmentView mTabsegmentView;

    private FragmentManager mManager;
    /**
     * Reassigned on every showFrag call, so it only ever holds the most recent transaction.
     */
    private FragmentTransaction mTransaction;
    /**
     * The order of the labels must match the index cases in onCheck; for example, index 3 ("已完成")
     * maps to DoneFrg.
     */
    private String[] mTitles = new String[]{"全 部", "排队中", "问诊中", "已完成", "已取消"};

    /**
     * Cached tab fragments; each stays null until its tab is checked for the first time.
     */
    private AllFrg allFrg;
    private WaitFrg waitFrg;
    private AskingFrg askingFrg;
    private DoneFrg doneFrg;
    private CancelFrg cancelFrg;
    /**
     * The fragment shown at present, which the next tab change hides; it is null before the first
     * selection.
     */
    private Fragment pre;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initView, so the trace covers the
        // layout binding and the tab setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        mManager = getSupportFragmentManager();
        // Tabs restored when the screen is recreated are removed; onCheck below adds new ones.
        Fragment restored;
        while ((restored = mManager.findFragmentById(R.id.sub_fragmen)) != null) {
            mManager.beginTransaction().remove(restored).commitNow();
        }
        // The tabs are created before selectItemIndex(0) so that a first item exists to be
        // selected.
        mTabsegmentView.setTabs(mTitles);
        mTabsegmentView.setOnItemCheckedListener(new RentarixSegmentView.OnItemCheckedListener() {
            @Override
            public void onCheck(RadioButton childRadioButton, int index, String content) {
                Fragment c = null;
                switch (index) {
                    case 0:
                        // The assignment inside the conditional caches the new fragment, so later
                        // checks of this tab reuse the same instance.
                        c = allFrg == null ? (allFrg = new AllFrg()) : allFrg;
                        break;
                    case 1:
                        c = waitFrg == null ? (waitFrg = new WaitFrg()) : waitFrg;
                        break;
                    case 2:
                        c = askingFrg == null ? (askingFrg = new AskingFrg()) : askingFrg;
                        break;
                    case 3:
                        c = doneFrg == null ? (doneFrg = new DoneFrg()) : doneFrg;
                        break;
                    case 4:
                        c = cancelFrg == null ? (cancelFrg = new CancelFrg()) : cancelFrg;
                        break;
                }
                // An index outside 0 to 4 leaves c null, which showFrag ignores, and pre then
                // becomes null as well.
                showFrag(pre, c);
                pre = c;
            }
        });
        // Selects the first tab at start-up, so the screen opens on the "全 部" list.
        mTabsegmentView.selectItemIndex(0);
    }

    /**
     * Adds next on its first use, then in one transaction hides pre, if there is one, and shows
     * next. commit() is asynchronous, so the change is applied later on the main thread, not at
     * once.
     */
    private void showFrag(Fragment pre, Fragment next) {
        if (next == null) {
            return;
        }
        mTransaction = mManager.beginTransaction();
        if (!next.isAdded()) {// 如果当前Fragment没有被添加,那么添加之
            mTransaction.add(R.id.sub_fragmen, next);
        }
        if (pre == null) {
            mTransaction.show(next).commit();
        } else if (pre != null && next != null) {
            mTransaction.hide(pre).show(next).commit();
        }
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
