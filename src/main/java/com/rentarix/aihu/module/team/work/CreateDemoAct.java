/*
 * Shows one example image picked by a source string in the intent. The value "diseaseDemo" selects
 * the sick-record drawable and shows a button that closes the screen. Any other or missing value
 * shows the follow-table drawable and hides the button. The back control closes the screen in both
 * cases.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(barId = R.layout.bar, id = R.layout.act_create_demo)
@NBSInstrumented
public class CreateDemoAct extends AbsActivity {

    public NBSTraceUnit _nbs_trace;

    /** 返回键*/
    @BindView(clickClose = true, id = R.id.rl_left) private RelativeLayout mBackRl;
    /** 标题*/
    @BindView(id = R.id.tv_title, txt = R.string.create_demo_title) private TextView mTitleTv;
    /** 创建示例*/
    @BindView(id = R.id.iv_demo) private ImageView mImageView;
    /** 了解*/
    @BindView(id = R.id.btn_know) private Button mKnowBtn;
    /**
     * Intent key under which callers pass the source; callers should use this constant so that
     * onCreate reads the same key.
     */
    public static final String EXTRA_SOURCE="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // An exact match on "diseaseDemo" is required; anything else, including no extra, takes
        // the else branch.
        if("diseaseDemo".equals(getIntent().getStringExtra(EXTRA_SOURCE))){
            mImageView.setImageResource(R.drawable.create_sick);
            // Both branches crop the image to the view's padding.
            mImageView.setCropToPadding(true);
            mKnowBtn.setVisibility(View.VISIBLE);
        }else{
            mImageView.setImageResource(R.drawable.create_follow_table);
            mImageView.setCropToPadding(true);
            mKnowBtn.setVisibility(View.GONE);
        }
        // The listener is set in both cases, but the button can be tapped only in the diseaseDemo
        // case, since it is hidden otherwise.
        mKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    /**
     * These lifecycle overrides only report each event to the NBS agent around the superclass
     * call.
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
