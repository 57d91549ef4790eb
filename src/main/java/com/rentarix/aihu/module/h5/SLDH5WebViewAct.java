/*
 * Shows a web page inside the shared H5 activity: onCreate reads an address from the launching
 * intent under OPEN_URL and hands it to openUrl, after hiding the right-hand bar area and setting
 * isUsePageTitle. Each lifecycle override first reports the event to the NBS instrumentation agent
 * and then calls the parent, so the parent's own handling of each event still runs.
 */
package com.rentarix.aihu.module.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SLDH5WebViewAct  extends SLDH5Activity{

    /**
     * Intent extra key that callers set to the address to open; when it is missing or empty,
     * onCreate opens no page.
     */
    public static final String OPEN_URL = "SLDH5WebViewAct.open_url";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exitMethod closes it at the end, so the trace
        // covers the parent's setup as well as this class's.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        mRightLl.setVisibility(View.GONE);
        isUsePageTitle = true;
        if (getIntent() !=null) {
            String url = getIntent().getStringExtra(OPEN_URL);
            // Skips openUrl for both a null and an empty string.
            if (!TextUtils.isEmpty(url)) {
                openUrl(url);
            }
        }
        NBSTraceEngine.exitMethod();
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

    public NBSTraceUnit _nbs_trace;
}
