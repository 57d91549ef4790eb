/*
 * Shows a web dashboard for a list of admin entries that is fetched in two stages, and lets the
 * user switch entries from a drop-down dialog. onCreate sets up the bar, the dialog and the web
 * view, then queryData asks GetDeanManagerData for a flag. When onUpdateUI receives that flag as
 * true, it requests the entry list, and the list reply fills the adapter and loads the selected
 * entry's URL through updateUI. Clicks in the dialog's list also go to updateUI, which uses
 * oldPosition and the adapter's static index to avoid reloading the page already shown. Either
 * kind of error shows a toast and closes the screen.
 */
package com.rentarix.aihu.module.workbench;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.HosAdminInfo;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.module.workbench.adapter.HosAdminInfoAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.impl.GetDeanManagerData;
import com.rentarix.aihu.request.working.request.impl.HosAdminInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.List;

@NBSInstrumented
public class HosAdminInfoAct extends SLDH5Activity{

	public NBSTraceUnit _nbs_trace;
	private List<HosAdminInfo> mHosAdminInfos;
	private HosAdminInfoAdapter mAdapter;
	private Dialog mDialog;
	
	/**
	 * Position whose URL was last loaded; it starts at -1 so the first updateUI call with any
	 * non-negative index passes the change check.
	 */
	private int oldPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initBar();
		initDialog();
		setWebView();
		queryData();
		
		setWebView();
		Intent intent = getIntent();
        // The gesture password is asked for only when the extra is present and equals 1; a failure
        // there is logged and the page still loads.
        if(intent.hasExtra("NEED_SIGN_PASSWORD")&&1 ==intent.getIntExtra("NEED_SIGN_PASSWORD", 0)){
        	try {
        		getGesturesPassword();
			} catch (Exception e) {
				L.e(e.toString());
			}
        }
		NBSTraceEngine.exitMethod();
	}
	
	private void setWebView(){
		mWebView.setWebViewClient(new NBSWebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closedLoadingDialog();
			}

			// Runs on every resource load, so the script is injected again each time; it waits 500
			// ms, hides the element with id dashboardtitle and pulls dashboard up to top 0px.
			@Override
			public void onLoadResource(WebView view, String url) {
				//隐藏h5中不需要的标题内容
				view.loadUrl("javascript: " +
			               "(function() { setTimeout(function() {" +
			               "document.getElementById('dashboardtitle').style.display = 'none'; " +  //设置不显示
			               " document.getElementById('dashboardtitle').style.visibility = 'hidden'; " + //设置隐藏!
			               "document.getElementById('dashboard').style.top = '0px'; }, 500);})();");
			    super.onLoadResource(view, url);
			}
			
			// Keeps link navigation inside this WebView: the URL is loaded here, and returning
			// true stops the default handling.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}
		});
	}
	
	
	/**
	 * First stage of the fetch: the loading dialog stays up until the GetDeanManagerData reply
	 * reaches onUpdateUI. The callback is set on the shared instance before getData so that the
	 * reply is routed to this screen.
	 */
	private void queryData() {
		showLoadingDialog();
		GetDeanManagerData.getInstance().setFinalCallBack(getCallback());
		GetDeanManagerData.getInstance().getData();
	}
	
	private void initBar() {
		mOperationIv.setVisibility(View.VISIBLE);
		mOperationIv.setImageResource(R.drawable.actionbar_hos_admin_switch);
		setActionbarTitle(getString(R.string.hos_admin_info_title));
		mOperationIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				// The dialog is rebuilt if it is missing, so a click always has one to show.
				if(mDialog!=null){
					mDialog.show();
				} else {
					initDialog();
					mDialog.show();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		mBackLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	private void initDialog(){
		int screens = DensityUtils.getScreenW();
		mDialog  = new Dialog(this, R.style.ccpalertdialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View childView = LayoutInflater.from(this).inflate(R.layout.item_hos_admin_info, null);
		mDialog.setContentView(childView);
		final Window dialogWindow = mDialog.getWindow();
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP|Gravity.LEFT);
    	// The dialog takes a third of the screen width and sits 10dp short of the right edge. On a
    	// 1080px screen at 3x density, width is 360 and x is 720 − 30 = 690, so it spans 690 to
    	// 1050px, 50dp below the top.
    	int width = screens/3;
        lp.width = width; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x= width*2 -DensityUtils.dip2px(10);
        lp.y= DensityUtils.dip2px(50);
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView)childView.findViewById(R.id.action_bar_device_menu_listview);
     	mAdapter  = new HosAdminInfoAdapter();
     	listView.setAdapter(mAdapter);
     	// Picking an entry goes through updateUI, which loads the entry and closes the dialog.
     	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				updateUI(position);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		if(response == null){
			return;
		}
		// Two replies arrive here, and this branch handles the list. Null data ends the screen and
		// an empty list changes nothing. A non-empty list fills the adapter and shows the entry at
		// the adapter's stored static index, so an entry chosen earlier is selected again.
		if("0X002004".equals(response.getMethodKey())){
			if(response.getData() != null){
				if(mHosAdminInfos != null){
					mHosAdminInfos.clear();
				}
				mHosAdminInfos = (List<HosAdminInfo>)response.getData();
				if(mHosAdminInfos != null && mHosAdminInfos.size() > 0){
					mAdapter.setDatas(mHosAdminInfos);
					updateUI(HosAdminInfoAdapter.getIndex());
				}
			}
			else{
				dataErrorFinish();
			}
		}
		else if(response.isMethodKey(GetDeanManagerData.METHOD_KEY)){
			closedLoadingDialog();
			if(response.getData() != null && response.obtainData(Boolean.class)){
				HosAdminInfoRequest.queryHosAdminInfo(getCallback());
			}
		}
		
	}

	/**
	 * Request failures that carry a key and a message close the screen with the query error toast.
	 */
	@Override
	public void onError(String exceptionKey, String exceptionMessage) {
		super.onError(exceptionKey, exceptionMessage);
		ToastUtil.shows(R.string.query_error);
		finish();
	}
	
	/**
	 * Loads an entry only when the position has changed and lies inside the list, storing it as
	 * the adapter's index and using the entry's name as the title. oldPosition is updated either
	 * way, and the dialog is always dismissed. Example: with oldPosition 0 and three entries,
	 * position 2 loads entry 2; a second call with 2 only closes the dialog.
	 */
	private void updateUI(int position){
		if(oldPosition!=position){
			if(mHosAdminInfos!=null&&position<mHosAdminInfos.size()){
				HosAdminInfoAdapter.setIndex(position);
				mWebView.loadUrl(mHosAdminInfos.get(position).getUrl());
				setActionbarTitle(""+mHosAdminInfos.get(position).getName());
			}
			oldPosition = position;
		}
		if(mDialog!=null){
			mDialog.dismiss();
		}
	}

	/**
	 * HTTP failures close the screen with the data error toast, as a null list reply does.
	 */
	@Override
	public void onError(HttpRequestParams params, String error) {
		super.onError(params, error);
		dataErrorFinish();
	}
	
	private void dataErrorFinish(){
		ToastUtil.shows(R.string.data_error);
		finish();
	}

	/**
	 * 设置标题栏文字
	 * @param actionbarTitle 标题
	 */
	private void setActionbarTitle(String actionbarTitle) {
		// Null or empty titles become an empty string.
		final String title = TextUtils.isEmpty(actionbarTitle)?"":actionbarTitle;
		mTitleTv.setText(title);
	}

	/**
	 * The lifecycle overrides below only report each stage to the tracing agent around the super
	 * call.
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
