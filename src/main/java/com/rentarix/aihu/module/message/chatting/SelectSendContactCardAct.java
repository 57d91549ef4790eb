/*
 * Reuses the retransmission contact picker to choose one contact whose card is to be sent. It sets
 * the contact-card flag and hides three controls of the parent screen. Once the user confirms a
 * tapped contact, it returns that contact's voip id to the caller under EXTRA_SELECTED and closes.
 */
package com.rentarix.aihu.module.message.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.message.retransmission.AbstractRetransmissionAct;
import com.rentarix.aihu.module.message.retransmission.RetransContactAct;
import com.rentarix.aihu.util.DialogUtil;

/**
 * 介绍：选择发送名片联系人页面
 */
@NBSInstrumented
public class SelectSendContactCardAct extends RetransContactAct{
    /**
     * Key under which the chosen voip id is put into the result intent.
     */
    public static final String EXTRA_SELECTED = "SelectSendContactCardAct.EXTRA_SELECTED"+".data";
    public NBSTraceUnit _nbs_trace;

    @Override public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // The flag is set before super.onCreate so the parent's setup already runs in contact-card
        // mode.
        mIsContactCardSelected = true;
        super.onCreate(savedInstanceState);
        // The three views are hidden only after super.onCreate, once the parent's setup has run.
        mLvTop.setVisibility(View.GONE);
        mTvJump.setVisibility(View.GONE);
        mRightTv.setVisibility(View.GONE);
        NBSTraceEngine.exitMethod();
    }

    @Override protected void onItemClick(final AbstractRetransmissionAct.Data data) {
        // The parent's handling runs first; sending then waits for the user to confirm in a
        // dialog, where only the OK button has a listener.
        super.onItemClick(data);
        DialogUtil.DialogBuilder.create()
                .setContent(R.string.confirm_send_contactcard)
                .setLeftRight(R.string.dialog_cancel_button,R.string.dialog_ok_button)
                .setClickLis(null,new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onDeal(data);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build().show();
    }

    private void onDeal(AbstractRetransmissionAct.Data data) {
        // A null item or one without a voip id is ignored and the screen stays open.
        if(data == null || TextUtils.isEmpty(data.getVoipID()))
            return;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED,data.getVoipID());
        // RESULT_OK with the voip id lets the caller's onActivityResult read the choice under
        // EXTRA_SELECTED.
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * This and the remaining lifecycle overrides only report the event to the tracing agent around
     * the call to super.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
