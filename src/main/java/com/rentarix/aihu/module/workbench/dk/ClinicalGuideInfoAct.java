/*
 * Shows one clinical guide detail page by loading, as a URL, the string that ClinicalGuideAct
 * passes under GUIDE_DATA, with a loading dialog that the page-finished callback closes.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.rentarix.aihu.module.h5.SLDDKAct;

import java.net.CookieHandler;
import java.net.CookieManager;

/** 临床指南详情  */
@NBSInstrumented
public class ClinicalGuideInfoAct extends SLDDKAct {


    /**
     * Intent extra key shared with ClinicalGuideAct, which stores the reply's "sendGet" string
     * under it.
     */
    public static String GUIDE_DATA = "guide_info_data";
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState){
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // A fixed heading is shown in place of the page title.
        isUsePageTitle = false;
        mTitleTv.setText("指南详情页");
        // Sets a new in-memory java.net cookie store as the process default, and turns off the
        // WebView cache and its earlier history.
        CookieHandler.setDefault(new CookieManager());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearHistory();
        // Replaces the WebView client. Returning false from shouldOverrideUrlLoading lets the
        // WebView load every link itself in this screen, and onPageFinished closes the dialog from
        // showGuideInfo.
        mWebView.setWebViewClient(new NBSWebViewClient(){
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                closedLoadingDialog();
                super.onPageFinished(view, pageUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // URL sent by ClinicalGuideAct for the chosen guide.
        String str = getIntent().getStringExtra(GUIDE_DATA);
        Log.e("jjjjjjjjjj======",str);
        showGuideInfo(str);
        NBSTraceEngine.exitMethod();
    }

    private void showGuideInfo(String url){
        // The dialog is shown before loading so it covers the wait until onPageFinished.
        showLoadingDialog();
        openUrl(url);
    }

    /**
     * Lifecycle overrides report each event to the NBS agent alongside the superclass call.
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
