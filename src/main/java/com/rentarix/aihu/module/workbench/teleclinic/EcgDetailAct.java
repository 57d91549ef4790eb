/*
 * Shows the ECG image of a teleclinic appointment. It binds the appointment detail passed in the
 * intent onto the layout and loads the image from its code. Tapping the image opens FileBrowseAct
 * to view that code with deletion turned off.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.SickImageDisplayer;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 远程问诊-预约详情-心电图 查看详情
 */
@NBSInstrumented
@BindLayout(id = R.layout.act_ecg_detail, barId = R.layout.bar)
public class EcgDetailAct extends AbsActivity implements View.OnClickListener {

    /**
     * Tracing handle used by the instrumentation agent.
     */
    public NBSTraceUnit _nbs_trace;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mLeftTv;
    @BindView(id = R.id.tv_title, txt = R.string.act_ecg_detail_title)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.iv)
    private ImageView mIv;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The caller must put a TCAppointDetail under the "TxtShowAct.content" extra. Its ECG
        // image code is read on the next line.
        TCAppointDetail appointDetail = (TCAppointDetail) (getIntent().getSerializableExtra("TxtShowAct.content"));
        imgCode = appointDetail.getEcgImgCode();
        // Copies the detail's fields onto the views bound in this layout.
        AnnotateUtil.bindViewDataValue(appointDetail, getSourceView());

        // The image is loaded only when a code exists. Otherwise the view keeps its layout
        // default.
        if (!TextUtils.isEmpty(imgCode)) {
            SickImageDisplayer.getInstance().get(imgCode, mIv);
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * Set once in onCreate and read by onClick to open the full-size view.
     */
    private String imgCode;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Clicks reach here because the image is bound with click set to true.
            case R.id.iv:
                if (!TextUtils.isEmpty(imgCode)) {
                    Intent intent = new Intent(EcgDetailAct.this, FileBrowseAct.class);
                    // Opens the browser in read-only mode, passing the same image code as its
                    // photo list.
                    intent.putExtra("extra_is_can_del", false);
                    intent.putExtra("extra_photos", imgCode);
                    startActivity(intent);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * These lifecycle overrides report to the tracing agent and then call the superclass.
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
