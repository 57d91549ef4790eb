/*
 * Reuses the TransferingAct screen to show the dispatcher's transfer records. It hides the
 * transfer button and the right icon, and fills the pager with five DispatcherTransferFrg tabs for
 * positions 0 to 4. After the superclass has set up the views, it replaces the title with the
 * dispatch record text. initPagerItem is overridden with an empty body, so nothing runs at that
 * step for this screen.
 */
package com.rentarix.aihu.module.transfering;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;

import java.util.List;

@NBSInstrumented
public class DispatcherTransferingAct extends TransferingAct{
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void initView() {
        super.initView();
        // GONE takes the button out of the layout, while INVISIBLE keeps the icon's space so the
        // rest of the title bar does not shift.
        mBtTransfer.setVisibility(View.GONE);
        mRightIv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initFragment(List<Fragment> list) {
        // The count of five matches cases 0 to 4 in DispatcherTransferFrg.getLocalData; each index
        // becomes one fragment's position.
        for(int i = 0 ; i < 5 ; i++) {
            list.add(DispatcherTransferFrg.newInstance(i));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces any title the superclass set.
        mTitleTv.setText(R.string.dispatch_transfer_record);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initPagerItem() {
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
