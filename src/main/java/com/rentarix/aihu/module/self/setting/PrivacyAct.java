/*
 * Web-view screen that sets up only its title bar: the back button finishes the screen, the right
 * action is hidden, and the title text is picked from the "title" intent extra. No URL or page
 * content is set in this class. The other overrides only report lifecycle events to the NBS agent
 * around the super calls.
 */
package com.rentarix.aihu.module.self.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.SLDWebView;
import com.rentarix.aihu.util.BarUtil;

/**
 * 隐私协议
 * 
 * 
 */
@NBSInstrumented
public class PrivacyAct extends SLDWebView {

	public NBSTraceUnit _nbs_trace;
	private TextView mTitleTv;
	private String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// initBar runs after super.onCreate.
		super.onCreate(savedInstanceState);
		initBar();
		NBSTraceEngine.exitMethod();
	}

	private void initBar() {
		View actionView = BarUtil.getMyDetailView();
		mTitleTv = (TextView) actionView.findViewById(R.id.tv_title);
		actionView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		actionView.findViewById(R.id.tv_right).setVisibility(View.GONE);
		// The extra holds a type key, not display text. "ver" gives the version title,
		// "consultation" gives the consultation agreement, and any other non-empty value gives the
		// service agreement.
		String type = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(type)) {
			if ("ver".equals(type)) {// 版本介绍
				mTitle = getApplication().getString(R.string.regbyfoget_reg_version);
			} else if ("consultation".equals(type)) {// 会诊协议
				mTitle = this.getString(R.string.consultation_agreement_title);
			} else {// 服务协议
				mTitle = this.getString(R.string.regbyfoget_reg_service_agreement);
			}
		}
		// If the extra is missing or empty, mTitle is still null when it is set here.
		mTitleTv.setText(mTitle);
		setBar(actionView);
		// Hides tv_right again, this time looked up from the activity after setBar has installed
		// the bar.
		findViewById(R.id.tv_right).setVisibility(View.GONE);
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
