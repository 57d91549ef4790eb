/*
 * Collects one line of text for a caller and returns it as an activity result. The caller passes a
 * title, an empty-input message, a length limit, a limit message and optional starting text as
 * intent extras. onCreate reads these once into fields, and saveInfo checks the trimmed text
 * against them when save is tapped. A valid entry comes back with RESULT_OK under
 * EXTRA_RETURN_INPUT_RESULT and the screen closes; an invalid one only shows a toast and the
 * screen stays open. The remaining lifecycle overrides report each stage to the monitoring agent
 * around the superclass call.
 */
package com.rentarix.aihu.module.workbench;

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
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * <p>Description: 通用输入内容<p>
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_input_result)
@NBSInstrumented
public class CommonInputAct extends AbsActivity implements View.OnClickListener {
    /**
     * Intent keys shared with callers. EXTRA_RETURN_INPUT_RESULT is the only key written back;
     * onCreate reads the others.
     */
    public static final String EXTRA_TITLE = "CommonInputAct.title";
    public static final String EXTRA_RETURN_INPUT_RESULT = "CommonInputAct.input.result";
    public static final String EXTRA_INPUT_TIPS = "CommonInputAct.input.tips";
    public static final String EXTRA_LENGTH_LIMIT = "CommonInputAct.length.limit";
    public static final String EXTRA_LENGTH_LIMIT_CNT_TIPS = "CommonInputAct.length.limit.tips";
    public static final String EXTRA_STR = "CommonInputAct.str";

    public NBSTraceUnit _nbs_trace;

    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.et_result)
    private EditText mRetEt;
    @BindView(id = R.id.tv_right, txt = R.string.app_save)
    private TextView mTvRight;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.rl_right)
    private RelativeLayout mRlRight;

    private String inputTips;
    /**
     * Upper bound on the trimmed length. onCreate resets it from EXTRA_LENGTH_LIMIT and falls back
     * to 100 when that extra is absent.
     */
    private int max = 100;
    private String maxTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with exitMethod at the end of the method. The view fields are read only after
        // super.onCreate, which must have bound them.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        inputTips =  getIntent().getStringExtra(EXTRA_INPUT_TIPS);
        maxTips =  getIntent().getStringExtra(EXTRA_LENGTH_LIMIT_CNT_TIPS);
        // The limit message is shown on entry as well as on rejection, but only when the caller
        // supplied one.
        if (!TextUtils.isEmpty(maxTips)) {
            ToastUtil.shows(maxTips);
        }
        max =  getIntent().getIntExtra(EXTRA_LENGTH_LIMIT,100);
        mTitleTv.setText(title);
        mTvRight.setTextColor(getResources().getColor(R.color.white));
        // The cursor moves to the end of prefilled text, so typing appends to it.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_STR))){
            mRetEt.setText(getIntent().getStringExtra(EXTRA_STR));
            mRetEt.setSelection(mRetEt.getText().length());
        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_right:
                saveInfo();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void saveInfo() {
        // Trimming happens before both checks. Text made only of spaces counts as empty, and
        // trailing spaces do not count toward the limit.
        String ret = mRetEt.getText().toString().trim();
        if (TextUtils.isEmpty(ret)) {
            ToastUtil.shows(inputTips);
            return;
        }
        // The limit is inclusive: with max 100, a 100-character entry is saved and a 101-character
        // one is rejected with maxTips.
        if (ret.length()>max) {
            ToastUtil.shows(maxTips);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RETURN_INPUT_RESULT, ret);
        setResult(RESULT_OK, intent);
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
