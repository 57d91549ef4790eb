/*
 * Full-screen loading indicator that shows the layout bound by @BindLayout and attaches a rotate
 * animation to its loading_progress image. It consumes every key-down event. The remaining
 * overrides report each lifecycle step to the tracing library before or around the super call.
 */
package com.rentarix.aihu.module.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;

@BindLayout(id = R.layout.view_progress_dialog)
@NBSInstrumented
public class DialogWindowAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing brackets the whole of onCreate, including super.onCreate and the animation
        // setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // setAnimation only attaches the animation; it starts when the view is next drawn.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading_progress_animation);
        ((ImageView) findViewById(R.id.loading_progress)).setAnimation(animation);
        NBSTraceEngine.exitMethod();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks every key-down as handled, so none reaches the default Activity key
        // handling.
        return true;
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
        // The restart is measured between these two calls, with super.onRestart in between.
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
