/*
 * Displays a title and body text passed in through the intent, and when the select button is
 * pressed it closes both itself and the TransferGuideAct screen. Views are declared with BindView
 * annotations and used right after super.onCreate, so the binding must be in place by then. The
 * rl_left view is marked clickClose rather than click. The lifecycle overrides only notify the NBS
 * tracing agent before or after delegating.
 */
package com.rentarix.aihu.module.transfering;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.act_disease_detail ,barId = R.layout.bar)
@NBSInstrumented
public class DiseaseDetailAct extends AbsActivity implements View.OnClickListener{
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_content)
    private TextView mTvContent;
    @BindView(id = R.id.tv_detail_title)
    private TextView mTvTitle;

    /**
     * Marked click = true; onClick below recognises it by its id.
     */
    @BindView(id = R.id.btn_select, click = true)
    private Button btn_select;

    @BindView(id = R.id.tv_title,txt = R.string.transfer_guide)
    private TextView mTitleTv;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Both extras are shown exactly as given, with no fallback text when either is missing.
        String content = getIntent().getStringExtra("content");
        String title  = getIntent().getStringExtra("title");
        mTvContent.setText(content);
        mTvTitle.setText(title);
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only btn_select is handled. TransferGuideAct is removed from the activity stack first
        // and then this screen finishes, so neither screen remains open.
        if(v.getId() == R.id.btn_select)  {
            ActivityStack.create().finishActivity(TransferGuideAct.class);
            finish();
        }
        // Paired with the enter call above; both run for every click, whether or not the id
        // matched.
        NBSActionInstrumentation.onClickEventExit();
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
}
