/*
 * Receives callbacks from the WeChat OpenSDK after a share or mini-program launch and reports the
 * outcome to the user. onCreate builds the IWXAPI and passes the launching intent to handleIntent,
 * which calls back onReq or onResp on this same instance. onNewIntent repeats that for intents
 * delivered to an existing instance, so it relies on api having been set in onCreate. Both
 * callbacks end by finishing the activity, and onDestroy calls ShareUtil.detach. The remaining
 * lifecycle overrides only report events to the tracing agent around their super calls.
 */
package com.rentarix.aihu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.util.ShareUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@NBSInstrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static String                TAG = "MicroMsg.WXEntryActivity";
	public NBSTraceUnit _nbs_trace;
	/**
	 * Set once in onCreate and reused by onNewIntent; handleIntent dispatches the parsed request
	 * or response to onReq or onResp.
	 */
	private IWXAPI api;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareUtil.detach();
	}

	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and exitMethod closes it after handleIntent, so the
		// trace covers the whole callback dispatch.
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_SHARE_APP_ID",false);
		// Exceptions from parsing the intent are printed and swallowed, so onCreate still
		// completes and the trace is still closed.
		try {
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NBSTraceEngine.exitMethod();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is dispatched.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Maps the result code to a toast plus a debug log. ERR_SENT_FAILED and ERR_COMM share one
		// empty branch and show nothing, while any code not listed gets the unknown-error message.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				ToastUtil.shows("微信分享成功");
				L.d("UMWXHandler", "### 微信分享成功.");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtil.shows("微信分享取消");
				L.d("UMWXHandler", "### 微信分享取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtil.shows("微信发送被拒绝");
				L.d("UMWXHandler", "### 微信发送被拒绝");
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
			case BaseResp.ErrCode.ERR_COMM:
				break;
			default:
				ToastUtil.shows("微信发送 -- 未知错误.");
				L.d("UMWXHandler", "### 微信发送 -- 未知错误.");
				break;
		}
		
		// The cast to WXLaunchMiniProgram.Resp is valid only because getType was checked first;
		// extMsg carries the data returned by the mini program.
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProgramResp.extMsg; // 对应JsApi
			// navigateBackApplication中的extraData字段数据
		}
		this.finish();
		
		finish();		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
