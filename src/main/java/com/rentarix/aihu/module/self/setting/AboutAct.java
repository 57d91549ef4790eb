/*
 * Shows the app's "about" screen: it fills the version label from the installed package's version
 * name and opens PrivacyAct pages for version notes and the policy. onCreate builds the title bar
 * first and then wires the two rows. Both the bar's back button and the rows route through this
 * activity's own onClick. The overridden lifecycle methods report each stage to the NBS tracing
 * agent before or after the normal superclass call.
 */
package com.rentarix.aihu.module.self.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 关于<br/>
 */
@BindLayout(id = R.layout.act_about)
@NBSInstrumented
public class AboutAct extends AbsActivity implements View.OnClickListener {

	/**
	 * Trace handle kept for the NBS instrumentation; this class never reads or writes it.
	 */
	public NBSTraceUnit _nbs_trace;
	/**
	 * version
	 */
	@BindView(id = R.id.txtVersion)
	private TextView mVersionTv;
	/**
	 * version desc
	 */
	@BindView(id = R.id.layoutVerDec)
	private RelativeLayout mVerDecRl;
	/**
	 * policy
	 */
	@BindView(id = R.id.layoutPolicy)
	private RelativeLayout mPolicyRl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing opens before super.onCreate and closes after the view setup, so the timing
		// covers layout binding, the bar and the views.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initBar();
		setViews();
		NBSTraceEngine.exitMethod();
	}

	private void setViews() {
		mVerDecRl.setOnClickListener(this); 
		mPolicyRl.setOnClickListener(this);
		try {
			// Reads the version name from the package manager for this app's own package name; the
			// lookup flag 0 asks for no extra package details.
			String ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
			String environment = SLDApplication.getInstance().getResources().getString(R.string.environment);
			
			// Any build whose environment string is not "released" gets that string appended to
			// the version, so "1.2" in environment "test" shows as "V 1.2test".
			if(!"released".equals(environment)){
				ver+=environment;
				mVersionTv.setText("V "+ver);
			}else{
				mVersionTv.setText("V "+ver);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a shared detail bar: back closes the screen, the title is fixed text, and the
	 * right-hand view is hidden.
	 */
	private void initBar(){
		View view = BarUtil.getMyDetailView();
		view.findViewById(R.id.rl_left).setOnClickListener(this);
		((TextView)view.findViewById(R.id.tv_title)).setText("关于青禾健康");
		view.findViewById(R.id.tv_right).setVisibility(View.GONE);
		setBar(view);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// A single listener serves the bar's back button and both rows, so each case must match an
		// id that was given this listener.
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.layoutVerDec:
			// PrivacyAct gets the page address in "rawUrl", a short tag in "title" ("ver" here,
			// "pol" below) and zoom turned off.
			Intent privacyIntent = new Intent(this, PrivacyAct.class);
			privacyIntent.putExtra("rawUrl", ServerPropertiesCfgUtil.getVersionNotesUrl());
			privacyIntent.putExtra("title", "ver");
			privacyIntent.putExtra("zoom", false);
			startActivity(privacyIntent);
			break;
		case R.id.layoutPolicy:
			Intent policyIntent = new Intent(this, PrivacyAct.class);
			policyIntent.putExtra("title", "pol");
			policyIntent.putExtra("zoom", false);
			policyIntent.putExtra("rawUrl", "https://www.host.example/license/fxyy.html");
			startActivity(policyIntent);
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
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
