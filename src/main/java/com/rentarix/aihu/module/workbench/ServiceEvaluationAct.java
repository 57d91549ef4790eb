/*
 * Collects a service evaluation for the member passed in under INFO: two whole-star ratings that
 * start at 5 and an optional text of up to 200 characters whose remaining count is shown live.
 * Tapping the right bar button sends the vip id, the doctor's voip number, both star values and
 * the text. The reply to "icallapi/vip/3.0.0/comment" either finishes the screen or keeps it open
 * with a failure toast.
 */
package com.rentarix.aihu.module.workbench;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.MyDoctorSickRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * <p>Description:服务评价</p>
 *
 */
@BindLayout(id= R.layout.act_service_evaluation,barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class ServiceEvaluationAct extends AbsActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    public NBSTraceUnit _nbs_trace;
    @BindView(clickClose = true,id = R.id.rl_left)
    private LinearLayout mBackRl;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(click = true,id = R.id.tv_right,txt = R.string.complete)
    private TextView mRightTv;

    @BindView(id = R.id.service_evaluate_commit)
    private EditText mEvaluateContentEt;
    @BindView(id = R.id.service_evaluate_content_count)
    private TextView mContentCountTv;
    @BindView(id = R.id.service_behavior_evaluate_ratingbar)
    private RatingBar mBehaviorBar;
    @BindView(id = R.id.service_effect_evaluate_ratingbar)
    private RatingBar mEffectBar;

    /**
     * caller set ServiceEvaluationAct.info
     */
    public static final String INFO = "ServiceEvaluationAct.info";

    private MemberInfo mMemberInfo;
    private static final int MAX_EVALUATE_INPUT_SIZE = 200;
    /**
     * behavior evaluate star
     */
    private int mBehaviorStars = 5;
    /**
     * effect evaluate star
     */
    private int mEffectStars = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        mMemberInfo = (MemberInfo) getIntent().getSerializableExtra(INFO);
        // exitMethod is called before the early return so the trace started above is closed on
        // this path too.
        if (mMemberInfo == null || TextUtils.isEmpty(mMemberInfo.getVipId())) {
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        mTitleTv.setText(R.string.service_evaluate_title);
        mBehaviorBar.setOnRatingBarChangeListener(this);
        mEffectBar.setOnRatingBarChangeListener(this);

        mEvaluateContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {

                // Shows how many characters are left: 195 typed gives 5 and 210 gives -10, and
                // from zero downward a toast warns on every change. The watcher does not cut the
                // text, so whatever is in the field is sent.
                String str = mEvaluateContentEt.getText().toString();
                int size =MAX_EVALUATE_INPUT_SIZE - str.length();
                mContentCountTv.setText(""+ size);
                if (size <= 0) {
                    ToastUtil.shows(R.string.evaluate_content_max200);
                }
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_right:

                // The stars and text are sent as they stand, with no check here, and the text may
                // be empty; the loading dialog stays up until onUpdateUI handles the reply.
                showLoadingDialog();
                MyDoctorSickRequest.comment( mMemberInfo.getVipId(),mMemberInfo.getDoctorVoip(),mBehaviorStars,mEffectStars,
                        mEvaluateContentEt.getText().toString()
                        ,getCallback());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // Fractional ratings are rounded to whole stars with Math.round, so 3.5 becomes 4, and the
        // bar is set back to that value so what is shown matches what is sent.
        if (ratingBar == mBehaviorBar) {
            mBehaviorStars = Math.round(v);
            mBehaviorBar.setRating(mBehaviorStars);
        } else if (ratingBar == mEffectBar) {
            mEffectStars = Math.round(v);
            mEffectBar.setRating(mEffectStars);
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null reply only closes the dialog; success needs a non-null true, and anything else
        // shows the failure toast.
        if (response == null){closedLoadingDialog();return;}
       if (response.isMethodKey("icallapi/vip/3.0.0/comment")) {
           Boolean result = response.obtainData(Boolean.class);
           if (result != null && result ) {
               ToastUtil.shows(R.string.evaluate_success);
               finish();
           } else {
               ToastUtil.shows(R.string.evaluate_failed);
               closedLoadingDialog();
           }

        }
    }

    /**
     * The lifecycle overrides below only report each event with the class name to the NBS agent
     * and otherwise defer to the superclass.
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
