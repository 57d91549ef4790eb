/*
 * Displays the authorization rules page from THIRD_AUTH_RULE in a WebView; the consent screen's
 * rule link opens it. onCreate hides the bar, turns off caching, installs a new cookie store and
 * registers a "Rentarix" bridge, then starts loading the page. The bridge's only method, back(),
 * closes the screen.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.h5.SLDDKAct;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.util.annotate.BindView;

import java.net.CookieHandler;
import java.net.CookieManager;

@NBSInstrumented
public class ThirdAuthRuleAct extends SLDDKAct {

    /**
     * Static Handler shared by all instances. back() uses it to post finish() rather than call it
     * on the WebView bridge thread.
     */
    private static Handler mHandler = new Handler();

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        isUsePageTitle = true;
        CookieHandler.setDefault(new CookieManager());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearHistory();
        hideBar();
        // Registered before getUserRule(), so the first loaded page can already reach the bridge.
        addJavascriptInterface();
        getUserRule();
        NBSTraceEngine.exitMethod();
    }

    private void getUserRule() {
        // device=0 is the only query parameter; unlike SeekPotAct, no user id is passed.
        openUrl(DKStepName.THIRD_AUTH_RULE + "?device=0");
    }

    private void hideBar() {
        findViewById(R.id.ll_bar).setVisibility(View.GONE);
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // Calls the superclass handler first, then only hides the loading dialog; this screen
        // makes no requests from here.
        super.onPageFinished(view, url);
        closedLoadingDialog();
    }

    private void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new AuthRuleJavaScripInterface(), "Rentarix");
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

    /**
     * Exposed to the page as "Rentarix". It offers only back(), so this page cannot read account
     * data the way the recruitment pages can.
     */
    class AuthRuleJavaScripInterface {

        @JavascriptInterface
        public void back() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
