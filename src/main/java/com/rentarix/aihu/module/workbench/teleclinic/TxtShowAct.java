/*
 * Detail screen that shows one piece of text. The title comes from the EXTRA_TITLE string extra
 * and replaces the annotation's default title. The body is filled by binding a serialized
 * TCAppointDetail from EXTRA_CONTENT into the layout's views. The remaining overrides only report
 * lifecycle events to tracing hooks around the superclass calls.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * @FileName: TxtShowAct.java
 * @Packag: com.rentarix.aihu.module.workbench.teleclinic
 * @Title: 文字显示处方某个文字的细节界面
 */
@BindLayout(id = R.layout.act_txt_show, barId = R.layout.bar)
@NBSInstrumented
public class TxtShowAct extends AbsActivity {
    /**
     * Callers put a String under EXTRA_TITLE and a TCAppointDetail under EXTRA_CONTENT.
     */
    public static final String EXTRA_TITLE = "TxtShowAct.title";
    public static final String EXTRA_CONTENT = "TxtShowAct.content";
    public NBSTraceUnit _nbs_trace;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mLeftTv;
    /**
     * The resource text set here is overwritten in onCreate by the title extra.
     */
    @BindView(id = R.id.tv_title, txt = R.string.act_appoint_detail_title)
    private TextView mTitleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The title comes from the extra. Below, the content extra is cast to TCAppointDetail,
        // which throws ClassCastException if some other Serializable type was stored under that
        // key.
        mTitleTv.setText(getIntent().getStringExtra(EXTRA_TITLE));
        // 数据绑定
        AnnotateUtil.bindViewDataValue((TCAppointDetail) getIntent().getSerializableExtra(EXTRA_CONTENT),
                getSourceView());
        NBSTraceEngine.exitMethod();
    }

    /**
     * Like the overrides after it, this wraps the superclass call with a tracing hook and adds no
     * screen logic.
     */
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
