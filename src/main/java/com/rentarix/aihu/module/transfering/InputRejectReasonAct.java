/*
 * Lets the user enter a reason for rejecting a transfer record, which is identified by the id
 * passed under EXTRA_ID. startAct launches the screen through ActManager; onCreate closes it at
 * once if the id is empty, and otherwise prefills the reason cached by TransferFileCache and wires
 * the save button. Saving sends updateReferralState with the id, the state "3" and the text. The
 * reply comes back in onUpdateUI, where result "1" broadcasts a refresh and closes the screen and
 * result "2" goes to transferFailed. onDealCode also routes to transferFailed, which broadcasts
 * two update actions and closes the screen.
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
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 描 述: 拒绝理由
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_input_reject_reason)
@NBSInstrumented
public class InputRejectReasonAct extends AbsActivity {
    /** 拒绝 id **/
    public static final String EXTRA_ID = "InputRejectReasonAct.id";
    public NBSTraceUnit _nbs_trace;
    /** 标题 **/
    @BindView(id = R.id.tv_title, txt = R.string.tra_title_reject)
    private TextView mTitleTv;
    /** 返回 **/
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    /** 标题 **/
    @BindView(id = R.id.tv_page_title, txt = R.string.tra_title_reject)
    private TextView mPageTitleTv;
    /** 保存 **/
    @BindView(id = R.id.tv_save)
    private TextView mSaveTv;
    /** 原因 **/
    @BindView(id = R.id.et_content)
    private EditText mContentEt;
    /**
     * Holds the record id used both in the request and in the failure broadcast.
     */
    private String curId;

    /**
     * Static launcher: the id travels in a Bundle and ActManager starts the activity, so the
     * caller needs no Context.
     */
    public static void startAct(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, id);
        ActManager.startAct(bundle, InputRejectReasonAct.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        curId = getIntent().getStringExtra(EXTRA_ID);
        // A missing or empty id shows a toast and finishes the screen; exitMethod is called before
        // the return so the trace started above is still closed.
        if (TextUtils.isEmpty(curId)) {
            ToastUtil.shows("id is null");
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Whitespace-only input is rejected, but the text that is sent is not trimmed.
                if (TextUtils.isEmpty(mContentEt.getText().toString().trim())) {
                    ToastUtil.shows(R.string.tra_tips_please_input_reject);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The loading dialog is closed in onUpdateUI once a matching response arrives.
                showLoadingDialog();
                // The reply comes back through getCallback() into onUpdateUI, or into onDealCode
                // for coded responses.
                TransferRequest.updateReferralState(curId, "3", mContentEt.getText().toString(),
                        getCallback());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 回显缓存的拒绝理由
        TransferRecord record = TransferFileCache.obtainRecordCacheInfo();
        // Prefills the cached reason and moves the cursor to its end, so the user can keep typing.
        if (record != null) {
            mContentEt.setText(record.getRefuseReason());
            mContentEt.setSelection(mContentEt.getText().length());
        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null) {
            return;
        }
        // Only responses to updateReferralState are handled; any other method key is ignored.
        if (response.isMethodKey("icallapi/newReferral/updateReferralState")) {
            String result = response.obtainData(String.class, "result");
            // A result other than "1" or "2" shows a failure toast and keeps the screen open, so
            // the user can try again.
            if ("1".equals(result)) {
                ToastUtil.shows("提交成功");
                hideSoftKeyboard();
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.single.TransferingAct");
                finish();
            } else if ("2".equals(result)) { // 返回提示
                transferFailed();
            } else {
                ToastUtil.shows("提交失败");
            }
            closedLoadingDialog();
        }
    }

    /**
     * 转诊失败
     */
    private void transferFailed() {
        // First broadcasts the update action together with this record's id, then the
        // single-refresh action, and then closes the screen.
        ToastUtil.shows(getString(R.string.tips_transfer_failed_cannot_deal));
        Intent intent = new Intent();
        intent.putExtra("id", curId);
        intent.setAction("com.rentarix.aihu.module.transfering.update.TransferingAct");
        BroadCastUtil.sendBroadCast(intent);
        // 刷新 TransferingAct
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.single.TransferingAct");
        hideSoftKeyboard();
        finish();
    }

    /**
     * After the base class has handled the code, the screen always ends through transferFailed.
     */
    @Override public void onDealCode(int what, SLDResponse response) {
        super.onDealCode(what, response);
        transferFailed();
    }

    /**
     * The lifecycle overrides below only report events to the NBS agent around the super call.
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
