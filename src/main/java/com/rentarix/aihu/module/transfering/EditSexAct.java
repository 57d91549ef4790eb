/*
 * Lets the user pick male or female and returns the choice to the caller. The current value
 * arrives in the sexValue extra and only decides which check mark starts visible. Tapping a row
 * moves the check mark, stores the matching character and finishes at once with RESULT_OK and the
 * new value under the same extra key. Back finishes with no result set, so the caller receives
 * RESULT_CANCELED. The remaining lifecycle overrides only report to the NBS tracing agent.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 *  性别编辑界面
 */
@BindLayout(id = R.layout.act_edit_sex ,barId = R.layout.bar_transfer)
@NBSInstrumented
public class EditSexAct extends AbsActivity implements View.OnClickListener{
    /**
     * Used both to read the current value from the starting intent and to return the chosen one,
     * so callers write and read the same key.
     */
    public static final String EXTRA_AND_RETURN_RET = "sexValue";
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    
    @BindView(id = R.id.tv_right, click = true)
    private TextView mRightTv;

    @BindView(id = R.id.imgRightWomen)
    private ImageView mWomanIv;

    @BindView(id = R.id.layoutWomen, click = true)
    private RelativeLayout mWoManRl;

    @BindView(id = R.id.imgRightMan)
    private ImageView mManIv;
    
    @BindView(id = R.id.layoutMan, click = true)
    private RelativeLayout mManRl;

    @BindView(id = R.id.rl_left,click = true)
    private LinearLayout mLeftTv;

    /**
     * Holds the last tapped choice; it is only read when passed to initData.
     */
    private String sex;
    /**
     * Value passed in by the caller; it is null when the extra is absent.
     */
    private String sexValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        sexValue =  getIntent().getStringExtra(EXTRA_AND_RETURN_RET);
        initView();
        NBSTraceEngine.exitMethod();
    }

    public void initView() {
        mTitleTv.setText(R.string.settings_sex);
        // This screen saves as soon as a row is tapped, so the right-side bar button is hidden.
        mRightTv.setVisibility(View.GONE);

        // When the extra is absent, neither image is changed and both keep their layout
        // visibility. Any value other than 男 or 女 hides both check marks.
        if(sexValue != null) {
            if("男".equals(sexValue)) {
                mManIv.setVisibility(View.VISIBLE);
                mWomanIv.setVisibility(View.INVISIBLE);
            } else if("女".equals(sexValue)) {
                mManIv.setVisibility(View.INVISIBLE);
                mWomanIv.setVisibility(View.VISIBLE);
            } else {
                mManIv.setVisibility(View.INVISIBLE);
                mWomanIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.layoutMan:
                // The check mark moves before initData finishes the activity.
                mManIv.setVisibility(View.VISIBLE);
                mWomanIv.setVisibility(View.INVISIBLE);
                sex = "男";
                initData(sex);
                break;
            case R.id.layoutWomen:
                mManIv.setVisibility(View.INVISIBLE);
                mWomanIv.setVisibility(View.VISIBLE);
                sex = "女";
                initData(sex);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Puts the sex argument under EXTRA_AND_RETURN_RET. For the male row, the caller gets "男" with
     * RESULT_OK.
     */
    public void initData(String sex) {
        Intent data = new Intent();
        data.putExtra(EXTRA_AND_RETURN_RET, sex);
        setResult(RESULT_OK, data);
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
