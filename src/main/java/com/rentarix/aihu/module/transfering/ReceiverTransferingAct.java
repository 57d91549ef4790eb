/*
 * Receiver version of the transfer screen, built on TransferingAct. It sets the receive title
 * after the parent's onCreate, hides the apply button, and blanks the right icon. It fills the
 * pager with five ReceiverTransferFrg pages, one per status. The lifecycle overrides only add NBS
 * instrumentation around the super calls.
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

/**
 * 转诊页面(医生接收转诊)
 * 
 */
@NBSInstrumented
public class ReceiverTransferingAct extends TransferingAct {
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so it replaces any title the parent assigned during creation.
		mTitleTv.setText(R.string.receive_transfer_record);
		NBSTraceEngine.exitMethod();
	}
	
	@Override
	protected void initView(){
		super.initView();
		// The parent's initView runs first. Its button and icon settings are then overridden.
		// INVISIBLE keeps the icon's layout space, while GONE would remove it.
		mBtTransfer.setVisibility(View.GONE);
		mRightIv.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void initFragment(List<Fragment> listFragment) {
		// super is not called, so the list holds only these five receiver pages. The loop index
		// becomes each page's position argument.
		for (int i = 0; i < 5; i++) {  //全部=0，待接收=1，待就诊=2，已拒绝=3，已完结=4
			listFragment.add(ReceiverTransferFrg.newInstance(i));
		}
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Reports the event to the instrumentation, then calls super.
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
