/*
 * Opens the URL passed in the URL extra in the inherited WebView, with caching off and a custom
 * client. Links with http: or https: load inside the WebView; any other scheme is handed to the
 * system as a VIEW intent, and downloads go the same way. Each finished page is saved to the local
 * database as a StatisticsInfo row holding URL, title and time. A close button in the bar finishes
 * the screen, except when the menu code extra equals one fixed value, which hides it.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.StatisticsInfo;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.util.DateUtil;

import java.net.CookieHandler;
import java.net.CookieManager;

@NBSInstrumented
public class WxjsWebViewAct extends SLDH5Activity implements View.OnClickListener{
	public static final String CODE = "menu_code";
	public static final String OPEN_URL = "SLDH5WebViewAct.open_url";
	public static final String URL = "menu_url";
	public NBSTraceUnit _nbs_trace;
	private String url = "";
	private String code = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		
		url = getIntent().getStringExtra(URL);
		isUsePageTitle = true;
		code = getIntent().getStringExtra(CODE);
		//为了每次都能重新加载
		CookieHandler.setDefault(new CookieManager());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearHistory();
		// Downloads are not handled in-app; MyDownLoad passes their URL on to another app.
		mWebView.setDownloadListener(new MyDownLoad());
		initBar();
		
		// 统计活跃信息入库
		mWebView.setWebViewClient(new NBSWebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load web links itself.
				if (url.startsWith("http:") || url.startsWith("https:") ) {  
		            return false;  
		        }  
		        // Other schemes go to whatever app handles them. A failed launch is ignored, and
		        // returning true still keeps the WebView from loading the URL.
		        try {
		        	Intent intent= new Intent("android.intent.action.VIEW", 
		        			Uri.parse(url));  
		        	startActivity(intent);
				} catch (Exception e) {
				}
		        return true; 
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// This client replaces any earlier one, so it closes the loading dialog itself
				// when a page completes.
				closedLoadingDialog();
				StatisticsInfo info = new StatisticsInfo();
				info.setUrl(url);
				info.setTitle(view.getTitle());
				// The row's time is when loading finished, formatted by DateUtil.
				String startTime = DateUtil.getFullDateTime(System.currentTimeMillis());
				info.setTime(startTime);
				SqlManager.getInstance().save(info);
				super.onPageFinished(view, url);
			}
			
		});
		
		// Loading starts only after the client is set, so the first page is recorded too.
		mWebView.loadUrl(url);
		NBSTraceEngine.exitMethod();
	}
	
	public void initBar(){
		mOperationIv.setImageResource(R.drawable.close);
		// Padding is 30 on the left and 10 on the other sides.
		mOperationIv.setPadding(30, 10, 10, 10);
		// Only this one menu code hides the close button.
		if ("ZQYN".equals(code)) {
			mOperationIv.setVisibility(View.GONE);
		}else{
			mOperationIv.setVisibility(View.VISIBLE);
		}
		mOperationIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Lifecycle overrides here only add monitoring hooks around the superclass calls.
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

	class MyDownLoad implements DownloadListener {  
        @Override  
        public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype, long contentLength) {  
            // The download URL is opened with a VIEW intent, leaving the handling to another app.
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            // When no app can open the download, the exception is swallowed and nothing happens.
            try {
                startActivity(intent);  
            } catch (ActivityNotFoundException e) {
            }
        }  
    }
}
