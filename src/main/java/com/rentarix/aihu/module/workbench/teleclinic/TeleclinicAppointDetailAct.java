/*
 * Hosts the appointment-detail fragment and passes it the appointment id from the launching
 * intent, -1 when absent, as a fragment argument under the same key. The lifecycle overrides
 * report each event to the NBS monitoring agent around the call to super.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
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

/**
 * 远程会诊-预约页面
 */
@NBSInstrumented
@BindLayout(id = R.layout.act_teleclinic_main_frg, barId = R.layout.bar)
public class TeleclinicAppointDetailAct extends AbsActivity {

	/**
	 * One key serves both as the intent extra read here and as the argument key the fragment
	 * reads.
	 */
	public static final String EXTRA_ID = "TeleclinicAppointDetailAct.id";

	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.ll_teleclinic_main)
	private LinearLayout mMainLl;
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mLeftTv;
	@BindView(id = R.id.tv_title, txt = R.string.act_appoint_detail_title)
	private TextView mTitleTv;
	private FragmentManager mManager;
	private FragmentTransaction mTransaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and is closed by exitMethod at the end of this
		// method.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		mManager = getSupportFragmentManager();
		// A new fragment is built on every create but added only on a first launch; on recreation
		// the fragment manager restores the earlier one, so this instance is left unused and no
		// duplicate is added.
		TeleclinicAppointDetailFrg frg = new TeleclinicAppointDetailFrg();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_ID, getIntent().getIntExtra(TeleclinicAppointDetailAct.EXTRA_ID, -1));
		frg.setArguments(bundle);
		if (savedInstanceState == null) {
			mTransaction = mManager.beginTransaction();
			mTransaction.add(R.id.ll_teleclinic_main, frg);
			mTransaction.show(frg).commit();
		}
		NBSTraceEngine.exitMethod();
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
		// The restart event is bracketed by begin and end calls around super.onRestart.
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
