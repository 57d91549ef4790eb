/*
 * Opens the URL passed in EXTRA_URL in the web view and lets the page start a barcode scan through
 * a JavaScript bridge named demo. The page calls getContacts(1), which launches ScanCaptureUI for
 * a result; onActivityResult escapes the returned text and hands it back to the page's setText
 * function. The screen closes at once when there is no intent or no URL extra.
 */
package com.rentarix.aihu.module.workbench;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.common.log.L;
import com.rentarix.zxingbar_lib.ScanCaptureUI;

/**
 * 类描述：护士h5页面<br>
 **/
@NBSInstrumented
public class MoveNurseH5Act extends SLDH5Activity{
	
	public static final String EXTRA_URL = "extra_url";
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		isUsePageTitle = true;
		// Each early return ends the trace first, matching the exitMethod at the end of onCreate.
		if(getIntent() == null){
			finish();
			NBSTraceEngine.exitMethod();
			return;
		}
		Intent intent = getIntent();
        // The gesture password is checked before the URL test, so it runs even when the screen
        // then closes for lack of a URL.
        if(intent.hasExtra("NEED_SIGN_PASSWORD")&&1 ==intent.getIntExtra("NEED_SIGN_PASSWORD", 0)){
        	try {
        		getGesturesPassword();
			} catch (Exception e) {
				L.e(e.toString());
			}
        }
		if(!getIntent().hasExtra(EXTRA_URL)){
			finish();
			NBSTraceEngine.exitMethod();
			return;
		}
		// The bridge is added before loadUrl so that the first page load can reach window.demo.
		mWebView.addJavascriptInterface(new NurseJavaScripInterface(),"demo");
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		mBackLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSTraceEngine.exitMethod();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted, and only an OK result with data is forwarded; a missing
		// result string is concatenated as the text null in the script.
		if (Activity.RESULT_OK == resultCode && data != null) {
			String result = data.getStringExtra("result");
			mWebView.loadUrl("javascript:setText('" + escapeJsString(result) + "')");
		}
	}

	/**
	 * 转义扫码结果，使其可安全放入单引号的JS字符串中
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added by later replacements are
		// not doubled again. For example, it's becomes it\'s, and % becomes \x25 so that loadUrl
		// cannot read it as a percent-escape.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
	}
	
	/**
	 * The bridge methods run on a WebView background thread, not the UI thread. Only source 1
	 * starts the scan, with request code 0, and any failure to launch it is ignored.
	 */
	class NurseJavaScripInterface {
		@JavascriptInterface
		public void getContacts(int source) {
			if (source == 1) {
				try {
					Intent intent = new Intent();
					intent.setClass(MoveNurseH5Act.this, ScanCaptureUI.class);
					MoveNurseH5Act.this.startActivityForResult(intent, 0);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Only closes the loading dialog when a page finishes.
	 */
	@Override
	protected void onPageFinished(WebView view, String url) {
		closedLoadingDialog();
	}

	/**
	 * The remaining overrides report lifecycle stages to the tracing agent around the super calls.
	 */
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
