/*
 * Hosts a prescription web page in the SLDH5Activity web view and returns the drug data the page
 * produces to the calling activity. onCreate reads the patient's age and sex from the intent,
 * registers the Rentarix JavaScript bridge and loads the page. When a load finishes, injected
 * script hides the toolbar, fills and locks the age field and the sex radio buttons, and removes
 * the top padding. The page's setDrugs call is posted to the main thread. There a nonempty result
 * is returned under EXTRA_RESULT with RESULT_OK and the activity finishes.
 */
package com.rentarix.aihu.module.team.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import org.json.JSONObject;

/**
 * 在线开方
 */
@NBSInstrumented
public class SLDPrescriptionOnlineAct extends SLDH5Activity {
	/**
	 * Age string written into the page's age field; if empty or absent, the field stays editable.
	 */
	public static final String EXTRA_AGE = "SLDPrescriptionOnlineAct.age";
	/**
	 * Sex as "男" or "女"; any other value leaves the radio buttons untouched.
	 */
	public static final String EXTRA_SEX = "SLDPrescriptionOnlineAct.sex";
	public static final String EXTRA_RESULT = "SLDPrescriptionOnlineAct.result";
	public NBSTraceUnit _nbs_trace;

	private String sex;
	private String age;
	/**
	 * Id of the radio button to check: sex1 for 男, sex2 for 女.
	 */
	private String sexId = "";

	@Override
	public void onCreate(Bundle arg0) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(arg0);
		if (null != getIntent()) {
			age = getIntent().getStringExtra(EXTRA_AGE);
			sex = getIntent().getStringExtra(EXTRA_SEX);
		}

		// The page calls Rentarix.setDrugs. The interface is registered before the first load so
		// that this page already sees it.
		mWebView.addJavascriptInterface(new RentarixJavaScripInterface(), "Rentarix");
		openUrl("https://www.yaoantech.com/ypf/frontEnd/index.html");
		NBSTraceEngine.exitMethod();

	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		// The whole block sits in one try/catch. If the toolbar element is missing, the first
		// statement throws, and age, sex and padding are all skipped. That is why the padding is
		// also removed by a second, separate script.
		closedLoadingDialog();
		StringBuilder js = new StringBuilder();
		js.append("javascript:(function(){ ");
		js.append("try{");
		js.append("document.getElementById('toolbar').style.display='none';");
		if (!TextUtils.isEmpty(age)) {
			// 以字符串字面量写入，避免年龄内容被当作脚本执行
			js.append("document.getElementById('age').value=" + JSONObject.quote(age) + ";");
			js.append("document.getElementById('age').disabled=true;");
		}

		// The outer check admits only the two known values, so sexId is always set before it is
		// written into the script.
		if (!TextUtils.isEmpty(sex) && (("男").equals(sex) || ("女").equals(sex))) {
			if ("男".equals(sex)) {
				sexId = "sex1";
			} else if ("女".equals(sex)) {
				sexId = "sex2";
			}

			js.append("document.getElementById('" + sexId + "').checked=true;");
			js.append("document.getElementById('sex1').disabled=true;");
			js.append("document.getElementById('sex2').disabled=true;");
		}

		js.append("document.getElementsByClassName('page animated fadeinup')[0].style.paddingTop=0;");
		js.append("}catch(e){}");
		js.append("})()");

		openUrl(js.toString());

		// 去掉页面顶部内边距
		js = new StringBuilder();
		js.append("javascript:(function(){ ");
		js.append("try{");
		js.append("document.getElementsByClassName('page animated fadeinup')[0].style.paddingTop=0;");
		js.append("}catch(e){}");
		js.append("})()");

		openUrl(js.toString());
	}

	class RentarixJavaScripInterface {

		@JavascriptInterface
		public void setDrugs(final String json) {
			// Logs the raw JSON at error level before handing it on.
			L.e(json);
			// JavaScript bridge calls do not arrive on the main thread, so result handling is
			// posted there before it touches the activity.
			SLDThread.getInstance().mainThread(new Runnable() {

				@Override
				public void run() {					
					dealData(json);
				}
			});
		}
	}
	
	private void dealData(String result){
		// An empty result shows a toast and keeps the page open. The isFinishing check stops a
		// second call from setting a result on an activity that is already closing.
		if(TextUtils.isEmpty(result)){
			ToastUtil.shows("没有数据");
		}else{
			if(!isFinishing()){
				Intent data = new Intent();
				data.putExtra(EXTRA_RESULT, result);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key is consumed and handed to goBack. Returning true suppresses the
		// default handling; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		// The lifecycle overrides from here down report each event to the networkbench agent and
		// then defer to the superclass.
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
