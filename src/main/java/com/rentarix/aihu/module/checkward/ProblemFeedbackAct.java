/*
 * A web-view screen that shows a feedback page. On creation it loads the URL passed in the intent,
 * tapping the title loads a local feedback HTML page, and after each page load the intent's extra
 * data is handed to the page's JavaScript. Each lifecycle override reports to the NBS
 * instrumentation before or around its super call.
 */
package com.rentarix.aihu.module.checkward;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.FolderUtil;

@NBSInstrumented
public class ProblemFeedbackAct extends SLDH5Activity {
    /**传递数据**/
    public static final String EXTRA_DATA = "ProblemFeedbackAct.extra.data";
    /**加载的解析url**/
    public static final String OPEN_URL = "ProblemFeedbackAct.open_url";
    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by exitMethod at the end, so the
        // whole creation, including the first openUrl, is inside one trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate returns, so it is already set when the URL load below
        // starts.
        isUsePageTitle = true;
        if (getIntent() != null) {
            String url = getIntent().getStringExtra(OPEN_URL);
            // A missing or empty URL skips loading; the screen then shows only what the parent
            // class sets up.
            if (!TextUtils.isEmpty(url)) {
                openUrl(url);
            }
        }
        mTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StringBuffer url = new StringBuffer();
                url.append("file:///");
                url.append(FolderUtil.H5_PATH);
                url.append("mobileRounds/Html/problem-feedback.html");
                url.append("?");
                url.append(DateUtil.getCurrentTime());
                openUrl(url.toString());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // Runs after every finished load, including reloads from a title tap, so the same intent
        // data is sent each time; it is null when the extra was not passed.
        String data = getIntent().getStringExtra(EXTRA_DATA);
        callJs("fetchNativeFeedback", data, "");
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
        // Begin and end calls wrap super.onRestart so the restart is measured as one span.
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
