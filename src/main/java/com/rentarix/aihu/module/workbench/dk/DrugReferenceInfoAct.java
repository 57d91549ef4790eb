/*
 * Shows a drug reference page in the inherited web view: onCreate sets a fixed title, turns off
 * the web cache, clears history and loads the URL passed in the DRUG_DATA intent extra. A loading
 * dialog is shown before the load and closed when onPageFinished fires. The remaining lifecycle
 * overrides only report events to the tracing library around the superclass calls.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.module.h5.SLDDKAct;

import java.net.CookieHandler;
import java.net.CookieManager;

@NBSInstrumented
public class DrugReferenceInfoAct extends SLDDKAct {

	/**
	 * Intent extra key whose value is the page URL to open; onCreate passes whatever it holds
	 * straight to showGuideInfo.
	 */
	public static String DRUG_DATA = "guide_info_data";
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		isUsePageTitle = false;
		mTitleTv.setText("用药参考详情页");
		CookieHandler.setDefault(new CookieManager());
		// Loading without cache and clearing history makes each opening fetch the page fresh and
		// leaves no earlier page to go back to.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearHistory();
		showGuideInfo(getIntent().getStringExtra(DRUG_DATA));
		NBSTraceEngine.exitMethod();
	}

	/** 展示用药指南 */
	private void showGuideInfo(String url) {
		showLoadingDialog();
		openUrl(url);
	}

	@Override
	protected void onPageFinished(WebView v, String url) {
		closedLoadingDialog();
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
