/*
 * After fetching a payload for the signed-in user, opens the URL passed in the intent by POSTing
 * that payload to it. onCreate sets up the close and back buttons, reads the URL and code extras,
 * and sends the DKProductRequest with the user's stored phone while a loading dialog shows. The
 * reply arrives in onUpdateUI, which either posts to the web view or finishes. Each finished page
 * load is saved as a StatisticsInfo row, and the loading dialog is closed on page finish, on
 * response and on error.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.StatisticsInfo;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;

@NBSInstrumented
public class MldWebViewAct extends SLDH5Activity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * These fields hold the intent extras after onCreate; getStringExtra yields null when an extra
     * is missing, replacing these empty defaults.
     */
    private String url = "";
    private String code = "";
    public static final String URL = "menu_url";
    public static final String CODE = "menu_code";
    public static final String OPEN_URL = "SLDH5WebViewAct.open_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initBar();
        url = getIntent().getStringExtra(URL);
        code = getIntent().getStringExtra(CODE);
        getData();
        NBSTraceEngine.exitMethod();
    }

    public void initBar() {
        mOperationIv.setImageResource(R.drawable.close);
        // setPadding takes pixels, so the 10 here is not scaled for screen density.
        mOperationIv.setPadding(10, 10, 10, 10);
        mOperationIv.setVisibility(View.VISIBLE);
        // The close icon ends the activity at once, while the back area goes through goBack from
        // the base class.
        mOperationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MldWebViewAct.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    private void getData() {
        showLoadingDialog();
        // The phone number is read from the account store under user_phone; the reply comes back
        // through onUpdateUI or onError.
        DKProductRequest.meidunliData("1", AccountSQLManager.getInstance().getUserValue("user_phone"), getCallback());
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // The url parameter is the page that just finished loading and shadows the field holding
        // the starting URL; each finished load adds one statistics row.
        closedLoadingDialog();

        //记录页面访问统计
        StatisticsInfo info = new StatisticsInfo();
        info.setUrl(url);
        info.setTitle(view.getTitle());
        info.setTime(DateUtil.getFullDateTime(System.currentTimeMillis()));

        SqlManager.getInstance().save(info);
    }


    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        closedLoadingDialog();
        // Only the YOULAI_AUTH reply is acted on; for any other reply the dialog is just closed.
        if (DKStepName.YOULAI_AUTH.equals(response.getMethodKey())) {
            JSONObject data = response.obtainData(JSONObject.class);
            // optString returns an empty string when the key is absent, which leads to the
            // prompt-and-finish branch below.
            String uri = data.optString("data");
            // A missing or empty URL extra ends the activity without loading anything.
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            if (uri == null || TextUtils.isEmpty(uri)) {
                ToastUtil.showl("请先在定考功能完成医生信息认证");
                finish();
                return;
            }
            // postUrl sends the payload's bytes as the request body, so the page is loaded with a
            // POST rather than a GET.
            mWebView.postUrl(url, uri.getBytes());
        }
    }

    @Override
    public void onError(HttpRequestParams httpParams, String errorMsg) {
        // On failure the spinner is removed but the activity stays open with nothing loaded.
        super.onError(httpParams, errorMsg);
        closedLoadingDialog();
    }

    /**
     * Lifecycle overrides report to the NBS instrumentation before delegating, except onPause and
     * onDestroy, which only call the superclass.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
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
