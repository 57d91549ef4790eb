/*
 * Hosts a web page that reaches native code through a JavaScript bridge named "Rentarix". onCreate
 * logs in when no login id is cached, then opens the WF_FIND_MORE page, either after login or
 * directly. The page asks for data by calling requestNetwork with a URL whose last query value
 * names a JavaScript callback. The request key and callback are queued in reqFunctions and the
 * request is sent. onUpdateUI later pops the oldest callback for the matching method key and calls
 * it with the response JSON through a javascript: URL. The bridge also supplies account fields,
 * closes the screen and opens WaterFallDetailAct for an item id.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.module.h5.SLDDKAct;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class WaterFallMoreAct extends SLDDKAct {
	public NBSTraceUnit _nbs_trace;
	/**
	 * Callback name parsed by the most recent requestNetwork call; both parsers write it.
	 */
	private String reqFuction;
	/**
	 * Request key of the most recent requestNetwork call, under which its callback is queued.
	 */
	private String reqUrl = "";
	/**
	 * Read by the bridge getters; loaded in onCreate before the page can call them.
	 */
	private Account account;
	private String userid = "";
	/**
	 * Per request key, a FIFO of callback names, so two requests to the same key get their answers
	 * in the order they were sent. A key is dropped once its list empties.
	 */
	private final Map<String, LinkedList<String>> reqFunctions = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		account = AccountSQLManager.getInstance().getAccountData();
		isUsePageTitle = true;

		// 为了每次都能重新加载
		CookieHandler.setDefault(new CookieManager());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearHistory();
		hideBar();
		addJavascriptInterface();
		Login();
		NBSTraceEngine.exitMethod();
	}

	private void Login() { // 若无登陆则首先登陆加载数据
		showLoadingDialog();
		String javaLoginUserId = DKCacheInfo.get().getJavaLoginUserId();
		if (TextUtils.isEmpty(javaLoginUserId)) {// 未登陆,则请求登陆接口
			String account = AccountSQLManager.getInstance().getUserValue("user_phone");
			String userName = PersonalInfoSQLManager.getInstance().get("Name");
			String mIdentity = AccountSQLManager.getInstance().getUserIdentity();
			Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(mIdentity);
			String orgName = "";
			String depCode = "";
			String depName = "";
			String docName = "";
			if (doctor != null) {
				orgName = doctor.getHospital();
				depCode = doctor.getDepartment();
				depName = ResDuty.getDutyNameByDutyId(String.valueOf(doctor.getDutyId()));
				docName = ResDuty.getPositionById(doctor.getPositionId());
			}
			// The result returns as LOGIN_BY_JAVA, and onUpdateUI then opens the page.
			DKProductRequest.javaLogin(account, userName, orgName, 
					depCode, depName, docName, "", getCallback());
		} else {
			// Already logged in: open the page straight away, without the user id.
			reOpenUrl(DKStepName.WF_FIND_MORE, javaLoginUserId, false);
		}
	}

	private void addJavascriptInterface() {
		// 添加请求json数据接口
		mWebView.addJavascriptInterface(new ClinicalGuideJavaScripInterface(), "Rentarix");
	}

	private void hideBar() {
		findViewById(R.id.ll_bar).setVisibility(View.GONE);
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		closedLoadingDialog();
		String title = view.getTitle();
		view.getUrl();
		// Only a page whose title equals this fixed text triggers the initial list request, which
		// follows the same parse, queue and send path as bridge calls.
		if (title.equals("医疗新闻")) {
			requestNetwork(DKStepName.WF_FIND_MORE_INTEFACE + "?fun=list");
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		closedLoadingDialog();
		if (response == null) {
			return;
		}
		JSONObject json = response.obtainData(JSONObject.class);
		// Refreshed on every response, so the login branch below uses the id cached by the login
		// request.
		userid = DKCacheInfo.get().getJavaLoginUserId();
		String errorMsg = "";
		try {
			if (json.getString("code") != null) {
				errorMsg = json.getString("errmsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtil.showl(errorMsg);
			finish();
			return;
		}
		// A pending JavaScript callback takes priority; the login branch runs only when none is
		// queued for this key.
		String callback = takeReqFunction(response);
		if (callback != null) {
			// Html.fromHtml turns HTML entities in the JSON text back into characters, and
			// JSONObject.quote wraps the result as a JavaScript string literal. For callback
			// "show" and data {"a":1}, this opens javascript:show("{\"a\":1}").
			String params = "javascript:" + callback + "(" + JSONObject.quote(Html.fromHtml(json.toString()).toString()) + ")";
			openUrl(params);
		} else if (response.isMethodKey(DKStepName.LOGIN_BY_JAVA)) { // 登陆成功后返回,执行下一步
			reOpenUrl(DKStepName.WF_FIND_MORE, userid, false);
		}
	}

	/**
	 * Returns the callback for the first key the response matches, so if several keys match,
	 * HashMap iteration order decides. Null means no page is waiting.
	 */
	private synchronized String takeReqFunction(SLDResponse response) {
		for (String key : reqFunctions.keySet()) {
			if (response.isMethodKey(key)) {
				LinkedList<String> callbacks = reqFunctions.get(key);
				String callback = callbacks.poll();
				if (callbacks.isEmpty())
					reqFunctions.remove(key);
				return callback;
			}
		}
		return null;
	}

	/**
	 * Not synchronized itself; both callers hold the activity's monitor while calling it.
	 */
	private void putReqFunction(String url, String callback) {
		if (!reqFunctions.containsKey(url))
			reqFunctions.put(url, new LinkedList<String>());
		reqFunctions.get(url).add(callback);
	}

	/**
	 * @MethodName: reOpenUrl
	 * @Description: 重新请求需要显示的Url
	 * @param weburl
	 * @param userId
	 * @param isVue
	 *            是否带上userid
	 */
	private void reOpenUrl(String weburl, String userId, boolean isVue) {
		// Both shown callers pass false, so the user id is never appended.
		if (isVue) {
			openUrl(weburl + "?device=0&userid=" + userId + "&inputType=PBLGD");
		} else {
			openUrl(weburl + "?device=0&inputType=PBLGD");
		}
	}

	class ClinicalGuideJavaScripInterface {
		@JavascriptInterface
		public String getUserCount() {
			// Bridge methods run on a WebView thread rather than the UI thread, so the ones that
			// touch the activity post their work.
			return account.getPhone();
		}

		@JavascriptInterface
		public String getUserPassword() {
			// Returns the stored password only when isPageOnHostOf reports the page is on
			// WF_FIND_MORE's host; otherwise returns an empty string.
			return isPageOnHostOf(DKStepName.WF_FIND_MORE) ? account.getPwd() : "";
		}

		@JavascriptInterface
		public String getUserId() {
			return account.getIdentity();
		}

		@JavascriptInterface
		public void back() {
			// finish runs on the main thread through the static handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void detail(final String id){
			// Starting the detail screen is moved to the UI thread, carrying the id the page
			// passed.
			WaterFallMoreAct.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(WaterFallMoreAct.this, WaterFallDetailAct.class);
					intent.putExtra(WaterFallDetailAct.WATER_FALL_ID, id);
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void requestNetwork(String reqUrl) {
			// Locks the same monitor as the activity's synchronized methods, so parsing, queueing
			// and takeReqFunction never interleave.
			synchronized (WaterFallMoreAct.this) {
			HashMap<String, Object> params = new HashMap<>();
			if (reqUrl.contains("?")) {
				String[] param = reqUrl.split("\\?");
				if (param == null || param.length <= 0)
					return;
				WaterFallMoreAct.this.reqUrl = param[0];
				// Example "list?page=2&cb=show": the key becomes "list", page=2 goes into params,
				// and "show", the value of the last pair, becomes the callback. If the last pair
				// has no value, reqFuction keeps its value from the previous request.
				if (param[1].contains("&")) {
					String[] paras = param[1].split("&");
					for (int i = 0; i < paras.length; i++) {
						String ss = paras[i];
						if (ss.contains("=")) {
							String[] p = ss.split("=");
							if (p == null || p.length < 2)
								continue;
							// 最后一个参数是回调的js函数名
							if (i == paras.length - 1) {
								reqFuction = p[1];
							} else {
								params.put(p[0], p[1]);
							}
						}
					}
				} else {
					// With a single pair, the whole URL including its query becomes the key. For
					// example, "api?fun=list" queues callback "list" under "api?fun=list" and
					// sends one empty parameter.
					WaterFallMoreAct.this.reqUrl = reqUrl;
					if (WaterFallMoreAct.this.reqUrl.contains("=")) {
						String[] params1 = param[1].split("=");
						if (params1 != null && params1.length >= 2) {
							reqFuction = params1[1];
						}
					}
					params.put("", "");
				}
				putReqFunction(WaterFallMoreAct.this.reqUrl, reqFuction);
				DKProductRequest.vueRequstJava(WaterFallMoreAct.this.reqUrl, params, getCallback());
			}
			}
		}
	}

	/**
	 * Same parsing as the bridge method, called from onPageFinished on the UI thread; the two
	 * copies must change together.
	 */
	public synchronized void requestNetwork(String reqUrl) {
		HashMap<String, Object> params = new HashMap<>();
		if (reqUrl.contains("?")) {
			String[] param = reqUrl.split("\\?");
			if (param == null || param.length <= 0)
				return;
			WaterFallMoreAct.this.reqUrl = param[0];
			if (param[1].contains("&")) {
				String[] paras = param[1].split("&");
				for (int i = 0; i < paras.length; i++) {
					String ss = paras[i];
					if (ss.contains("=")) {
						String[] p = ss.split("=");
						if (p == null || p.length < 2)
							continue;
						if (i == paras.length - 1) {
							reqFuction = p[1];
						} else {
							params.put(p[0], p[1]);
						}
					}
				}
			} else {
				WaterFallMoreAct.this.reqUrl = reqUrl;
				if (WaterFallMoreAct.this.reqUrl.contains("=")) {
					String[] params1 = param[1].split("=");
					if (params1 != null && params1.length >= 2) {
						reqFuction = params1[1];
					}
				}
				params.put("", "");
			}
			putReqFunction(WaterFallMoreAct.this.reqUrl, reqFuction);
			DKProductRequest.vueRequstJava(WaterFallMoreAct.this.reqUrl, params, getCallback());
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Lifecycle overrides from here on only wrap the superclass calls with monitoring hooks.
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

	/**
	 * Created without a looper argument, so it posts to the looper of the thread that initialises
	 * the class.
	 */
	private static Handler mHandler = new Handler();
}
