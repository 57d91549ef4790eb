/*
 * Shows a static wallet help screen with a title, a phone row that opens the dialer, a description
 * row that opens a dialog, and a back control. After super.onCreate binds the views, initView
 * hides the right bar button and sets the title. onClick then dispatches on the view id.
 */
package com.rentarix.aihu.module.self.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.rentarix.aihu.view.dialog.DialogManager;

@BindLayout(id = R.layout.act_wallet_withdrawal, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class WalletWithdrawalAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_right, click = true)
    private TextView mRightTv;
    @BindView(id = R.id.rl_left,click = true)
    private LinearLayout mLeftTv;
    @BindView(id = R.id.layoutPhone,click = true)
    private RelativeLayout mPhoneRl;
    @BindView(id = R.id.layoutDesc, click = true)
    private RelativeLayout mDescRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Must run after super.onCreate, because it uses the bound views directly.
     */
    public void initView() {
        mRightTv.setVisibility(View.GONE);
        mTitleTv.setText(R.string.my_wallet);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layoutPhone :
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // and needs no call permission.
                Uri uri = Uri.parse("tel:4000000000");
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
            case R.id.layoutDesc :
                DialogManager.showDescDialog(WalletWithdrawalAct.this);
                break;
            // rl_left is bound with click = true rather than clickClose, so closing happens here
            // in this switch.
            case R.id.rl_left:
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // These lifecycle overrides only report events to the tracing agent and then call through
        // to the superclass.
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
