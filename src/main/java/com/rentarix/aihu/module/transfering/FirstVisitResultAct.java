/*
 * Edits the first-visit diagnosis text for a transfer and returns it to the caller. onCreate fills
 * the editor from the EXTRA_STR extra, or from the diagnosis results of the record held in
 * TransferFileCache when that extra is empty. Saving from the right bar button checks the trimmed
 * text and returns it under "result". Input and output use different keys, so a caller passes
 * EXTRA_STR and reads "result". The other overrides only notify the NBS tracing agent.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(barId = R.layout.bar, id = R.layout.act_first_visit_result)
@NBSInstrumented
public class FirstVisitResultAct extends AbsActivity implements View.OnClickListener {

    /**
     * Key for the text passed in; the saved text goes back under "result" instead.
     */
    public static final String EXTRA_STR = "FirstVisitResultAct.str";
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;

    @BindView(id = R.id.tv_title, txt = R.string.first_visit_result)
    private TextView mTitleTv;

    @BindView(id = R.id.rl_right, click = true)
    private RelativeLayout mRlRight;

    @BindView(id = R.id.tv_right, txt = R.string.app_save)
    private TextView mTvRight;

    @BindView(id = R.id.et_first_result)
    private EditText mEtFirstResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Forces the save label to white.
        mTvRight.setTextColor(getResources().getColor(R.color.white));
        // The extra takes priority over the cached record, even if the cache holds different text.
        // A null or empty extra falls through to the cache.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_STR))) {
            mEtFirstResult.setText(getIntent().getStringExtra(EXTRA_STR));
            // Moves the cursor to the end of the prefilled text, for example to position 12 for a
            // 12-character value.
            mEtFirstResult.setSelection(mEtFirstResult.getText().length());
        } else {
            TransferRecord transferRecord = TransferFileCache.obtainRecordCacheInfo();
            // With no cached record, the field stays empty.
            if(transferRecord != null) {
                mEtFirstResult.setText(transferRecord.getDiagnosisResults());
                mEtFirstResult.setSelection(mEtFirstResult.getText().length());
            }

        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(v.getId() == R.id.rl_right) {
            saveInfo();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 保存页面信息
     */
    private void saveInfo() {
        String content = mEtFirstResult.getText().toString().trim();
        // Whitespace-only input counts as empty, so the screen stays open with a toast instead of
        // returning.
        if(TextUtils.isEmpty(content)) {
            ToastUtil.shows("请填写初诊结果");
            return;
        }

        Intent data = new Intent();
        // The trimmed text is returned, so leading and trailing spaces typed by the user are
        // dropped.
        data.putExtra("result", content);
        setResult(RESULT_OK, data);
        hideSoftKeyboard();
        finish();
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
