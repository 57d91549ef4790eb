/*
 * Shows one waterfall item in the inherited WebView, identified by the id passed under
 * WATER_FALL_ID. onCreate reports a click and starts getData. If no login user id is cached,
 * getData logs in first; otherwise it asks for the item's save state and its details. Every answer
 * returns to onUpdateUI, which closes the loading dialog and finishes the screen on any server
 * error message. Otherwise it dispatches by method key: login leads to the state and detail
 * requests, the detail result opens the item's URL, and save results swap the save icon.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.model.dk.PblData;
import com.rentarix.aihu.model.dk.PblInfo;
import com.rentarix.aihu.module.h5.SLDDKAct;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ShareUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindView;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WaterFallDetailAct extends SLDDKAct{
	/**
	 * Intent extra key under which callers pass the item id; onCreate reads it once.
	 */
	public static String WATER_FALL_ID = "WaterFallDetailAct.water_fall_id";
	public NBSTraceUnit _nbs_trace;
	private String waterFallId;
	/**
	 * Set only when a detail response arrives; until then the share button shows a toast instead
	 * of sharing.
	 */
	private PblData product;
	
	@BindView(id = R.id.tv_title, txt = R.string.water_fall_detail)
	private TextView mTitleTv;
	@BindView(click = true, id = R.id.share_icon)
	private ImageView mShareBtn;
	@BindView(click = true, id = R.id.call_for)
	private ImageView mSaveBtn;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		isUsePageTitle = true;
		
		//为了每次都能重新加载
		CookieHandler.setDefault(new CookieManager());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearHistory();
		waterFallId = getIntent().getStringExtra(WATER_FALL_ID);
		showBar();
		getData();
		//统计是否点击
		String mem = DKCacheInfo.get().getLoginExamServerUserId();
		// The click report uses the exam server user id and passes no callback, so its result
		// never reaches onUpdateUI.
		DKProductRequest.pblClick(waterFallId, mem, null);
		NBSTraceEngine.exitMethod();
	}
	
	private void getData(){
		showLoadingDialog();
		// The detail request then waits until onUpdateUI sees the LOGIN_BY_JAVA answer.
		if (TextUtils.isEmpty(DKCacheInfo.get().getJavaLoginUserId())) { // 未登陆,则请求登陆接口
			String account = AccountSQLManager.getInstance().getUserValue("user_phone");
			String userName = PersonalInfoSQLManager.getInstance().get("Name");
			String mIdentity = AccountSQLManager.getInstance().getUserIdentity();
			Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(mIdentity);
			String orgName = "";
			String docCode = "";
			String docName = "";
			// Without a matching doctor record, the organisation, duty and position fields go out
			// as empty strings.
			if (doctor!=null) {
				orgName = doctor.getDepartment();
				docCode = ResDuty.getDutyNameByDutyId(String.valueOf(doctor.getDutyId()));
				docName = ResDuty.getPositionById(doctor.getPositionId());
			}
            DKProductRequest.javaLogin(account, userName, "", 
					orgName, docCode, docName, "", getCallback());
		} else { // 已经登陆,则执行下一步
			callIsSava();
			DKProductRequest.pblInfo(waterFallId, getCallback());
		}
	}
	
	private void callIsSava(){
		String userId = DKCacheInfo.get().getJavaLoginUserId();
		// The answer comes back as PBL_COLLECT_STATE and sets the save icon through
		// parseWaterCollectState.
		DKProductRequest.pblSaveState(userId, waterFallId, getCallback());
	}
	
	private void showBar(){
		findViewById(R.id.Rv_html_bar).setVisibility(View.VISIBLE);
		mShareBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setVisibility(View.VISIBLE);
		mShareBtn.setImageResource(R.drawable.share_icon);
		// The save icon starts in its cancel form until the state response picks the real one.
		mSaveBtn.setImageResource(R.drawable.cancle_save_icon);
		mShareBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onPageFinished(WebView view, String url) {
		// Closes the dialog opened in getData once the item page has loaded.
		closedLoadingDialog();
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		closedLoadingDialog();
		if (response == null) {
			return;
		}
		JSONObject json=response.obtainData(JSONObject.class);
		String errorMsg="";
		// JSONObject.getString throws when a key is absent. A response without "code" or "errmsg",
		// or a null json, is caught here, leaves errorMsg empty and falls through to the dispatch
		// below.
		try {
			if (json.getString("code")!=null) {
				errorMsg=json.getString("errmsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any non-empty error message ends the screen, whichever request produced it.
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtil.showl(errorMsg);
			finish();
			return;
		}

		if (response.isMethodKey(DKStepName.LOGIN_BY_JAVA)) { // 登陆成功后返回,执行下一步
			callIsSava();
			DKProductRequest.pblInfo(waterFallId, getCallback());
		} else if (response.isMethodKey(DKStepName.PBL_LIST_INFO)) {
			if (response.getData()!=null) {
				product = (PblData)response.getData();
			}
			// With no product or an empty URL, an empty HTML document replaces whatever the
			// WebView showed.
			if (product!=null && !TextUtils.isEmpty(product.getUrl())) {
				openUrl(product.getUrl());
			}else{
				mWebView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
			}
		}else if(response.isMethodKey(DKStepName.PBL_COLLECT)){
			parseWaterCollect(json.toString());
		}else if(response.isMethodKey(DKStepName.PBL_COLLECT_STATE)){
			parseWaterCollectState(json.toString());
		}
	}
	
	private void parseWaterCollect(String waterCollext){
		try {
			JSONObject json = new JSONObject(waterCollext);
			String status = json.getString("success");
			// Toggle answer: a "success" text containing the app's cancel string shows the cancel
			// icon; any other text shows the saved icon.
			if (status.contains(getString(R.string.app_cancel))) {
				mSaveBtn.setImageResource(R.drawable.cancle_save_icon);
			}else {
				mSaveBtn.setImageResource(R.drawable.save_icon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parseWaterCollectState(String waterCollext){
		try {
			JSONObject json = new JSONObject(waterCollext);
			String status = json.getString("success");
			// State answer: "0" shows the cancel icon and any other value the saved icon; a
			// missing "success" key throws and leaves the icon unchanged.
			if (status.equals("0")) {
				mSaveBtn.setImageResource(R.drawable.cancle_save_icon);
			}else {
				mSaveBtn.setImageResource(R.drawable.save_icon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses raw PblInfo JSON with Gson and opens its product URL, using the same branching as the
	 * PBL_LIST_INFO case.
	 */
	private void parseWaterDetail(String json) {
		Gson gson = new Gson();
		PblInfo datas = gson.fromJson(json, PblInfo.class);
		product = datas.getProduct();
		if (!TextUtils.isEmpty(product.getUrl())) {
			openUrl(product.getUrl());
		}else{
			mWebView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share_icon://点击分享
			if (product!=null) {
				// Shares the product URL, title and image, with an empty fourth argument.
				ShareUtil.share(product.getUrl(), product.getTitle(), product.getImage(), "").show();
			}else{
				ToastUtil.shows("还未获取到要分享的数据，请稍候");
			}
			break;
		case R.id.call_for://点击收藏
			callSava();
			break;

		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	private void callSava(){
		String mUserId = DKCacheInfo.get().getJavaLoginUserId();
		// Toggles the saved state on the server; the reply comes back as PBL_COLLECT and updates
		// the icon in parseWaterCollect.
		DKProductRequest.pblSave(mUserId, waterFallId, getCallback());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// This and the lifecycle overrides below only add monitoring hooks around the superclass
		// calls.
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
