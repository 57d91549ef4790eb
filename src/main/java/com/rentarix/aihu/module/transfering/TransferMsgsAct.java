/*
 * Shows the stored transfer messages of one message type, newest first, and lets the user accept,
 * refuse, confirm arrival for or re-apply a referral from each row. startAct passes the type in,
 * onCreate sets the title and list, and refreshData reloads rows from the local database whenever
 * a message broadcast or a server reply arrives. Accept and arrival go through a confirm dialog
 * and a state update request; refusal first fetches the referral detail and decides from the
 * stored state. curReferralId and isPrepareRefuse carry the pending referral between a click and
 * the asynchronous reply in onUpdateUI.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferMsgDetail;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.transfering.adapter.TransferMsgDetailAdapter;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:显示接收和发送的介绍数据
 */
@BindLayout(id = R.layout.act_transfer_list, barId = R.layout.bar)
@NBSInstrumented
public class TransferMsgsAct extends AbsActivity implements TransferMsgDetailAdapter.OnMsgStateClickListener {

    /**
     * Extras key under which startAct stores the message type that onCreate reads back.
     */
    public static final String MSG_TYPE = "msg_type";

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(id = R.id.lv_transfers)
    private ListView mLv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mLeftTv;
    private TransferMsgDetailAdapter adapter;

    /**
     * 需要接收或者拒绝的转诊记录编号
     */
    private String curReferralId;
    /**
     * Replaced by a new query result on each refreshData; the item click handler indexes into it,
     * so it must stay in step with the adapter's data.
     */
    private List<TransferMsgDetail> transferMsgList = new ArrayList<TransferMsgDetail>();
    private String msgType;

    /**
     * Set only by onRefuseClick so that the next detail reply opens the refusal flow instead of
     * just refreshing.
     */
    private boolean isPrepareRefuse = false;

    /**
     * Opens this screen through ActManager with the given message type in the extras bundle.
     */
    public static void startAct(String msgType) {
        Bundle bundle = new Bundle();
        bundle.putString(MSG_TYPE, msgType);
        ActManager.startAct(bundle,TransferMsgsAct.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Listens for two broadcasts: an incoming message reloads the list, and an update carrying
        // an "id" extra fetches that referral's detail.
        register("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE",
                "com.rentarix.aihu.module.transfering.update.TransferingAct");
        // Assumes the extras exist and hold a type; the title check below calls equals on it
        // directly.
        msgType = getIntent().getExtras().getString(MSG_TYPE);
        //根据消息类别显示不同的标题
        if (msgType.equals("receiveAndTriageMsg")) {
            mTitleTv.setText("接诊消息");
        } else {
            mTitleTv.setText("转诊消息");
        }
        adapter = new TransferMsgDetailAdapter();
        adapter.setOnMsgStateClickListener(this);
        mLv.setAdapter(adapter);
        refreshData();
        // A tap opens the referral detail screen, with the source page picked from the row's sub
        // type.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Guards against a position past the current list, for example after a refresh
                // shrank it.
                if (transferMsgList == null ||
                        transferMsgList.size() <= position) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                TransferMsgDetail tmd = transferMsgList.get(position);
                // System messages have no referral to open, so tapping them does nothing.
                if (!tmd.isSystemMsg()){
                    String subType = tmd.getSubType();
                    // 1 申请, 2 接收, 3 分诊
                    int type = TransferRecordDetailAct.FROM_PAGE_ZZ;
                    // Checked in this order with contains, so for example "xxReceive" gives
                    // FROM_PAGE_JZ; a sub type matching none of the three keeps FROM_PAGE_ZZ.
                    if (subType.contains("Apply")) {
                        type = TransferRecordDetailAct.FROM_PAGE_ZZ;
                    } else if (subType.contains("Receive")) {
                        type = TransferRecordDetailAct.FROM_PAGE_JZ;
                    } else if (subType.contains("Triage")) {
                        type = TransferRecordDetailAct.FROM_PAGE_FZ;
                    }
                    TransferRecordDetailAct.startAct(tmd.getReferralId(),type);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    /**
     * Reloads the rows for msgType from SqlManager and hands them to the adapter.
     */
    private void refreshData() {
        //消息类别为空时不加载
        if (msgType == null){
            return;
        }
        // Clears the adapter first so it never shows the old list while the query runs.
        adapter.setDatas(null);
        // Single quotes in the type are doubled so the value is embedded as one SQL string
        // literal, ordered by msg_time descending.
        transferMsgList = SqlManager.getInstance().findAllByWhere(TransferMsgDetail.class,
                "msg_type='"+msgType.replace("'", "''")+"'", "msg_time desc");
        adapter.setDatas(transferMsgList);
        // Each reload drops the pending referral, so a refresh that lands between a refuse click
        // and its detail reply ends that refusal in onUpdateUI.
        curReferralId = null;
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE")) {
            refreshData();
        } else if (action.equals("com.rentarix.aihu.module.transfering.update.TransferingAct") && intent != null){
            String recordId = intent.getStringExtra("id");
            getReferralDetail(recordId);
        }
    }

    /**
     * Refusal is not sent at once: the flag and id are kept, and the detail reply decides whether
     * to open the reason screen.
     */
    @Override
    public void onRefuseClick(String referralId) {
        this.isPrepareRefuse = true;
        this.curReferralId = referralId;
        // 先要请求接口获取数据
        getReferralDetail(referralId);
    }

    /**
     * Confirms before sending state "2" for this referral.
     */
    @Override
    public void onReceiveClick(String referralId) {
        // 确认接受
        showConfirmDialog(referralId, R.string.tra_confirm_accept_tips);
    }

    /**
     * Confirms before sending state "4" for this referral.
     */
    @Override
    public void onConformClick(String referralId) {
        // 到院确认
        showConfirmDialog(referralId, R.string.tra_confirm_arrive_hospital_tips);
    }

    @Override
    public void onApplyAgain(String referralId) {
        TransferApplyAct.startAct(referralId, true);
    }

    /**
     * Handles both the state update reply and the detail reply; the loading dialog from the
     * confirm click is closed first.
     */
    @Override
    public void onUpdateUI(SLDResponse rsp) {
        closedLoadingDialog();
        if (rsp == null){
            return;
        }
        // After a state update the detail is fetched again, and that reply then reloads the list.
        if (rsp.isMethodKey("icallapi/newReferral/updateReferralState")){
            getReferralDetail(curReferralId);
            // 当前 转诊状态为 2 时转诊状态错误
            String result = rsp.obtainData(String.class,"result");
            // A result of "2" means the update was not applied, and the user is told it cannot be
            // handled.
            if ("2".equals(result)) {
                ToastUtil.shows(getString(R.string.tips_transfer_failed_cannot_deal));
            }
        } else if (rsp.isMethodKey("getNewReferralDetail")){
            // The state is read from the local TransferRecord table, which this code expects to
            // hold the referral after the detail request.
            if (isPrepareRefuse){
                // Without an id there is nothing to refuse, so the flag is cleared and the list is
                // left as it is.
                if (curReferralId == null){
                    this.isPrepareRefuse = false;
                    return;
                }
                TransferRecord tf = SqlManager.getInstance().findById(
                        curReferralId, TransferRecord.class);
                // State "1" opens the reject reason screen, state "4" shows the cannot-handle
                // toast, and any other state just falls through.
                String state = tf.getReferralState();
                if (state.equals("1")){
                    // 执行拒绝
                    InputRejectReasonAct.startAct(curReferralId);
                } else if (state.equals("4")){
                    // 已经到院
                    ToastUtil.shows(getString(R.string.tips_transfer_failed_cannot_deal));
                }
                // Cleared in every branch so a later detail reply does not restart the refusal.
                this.isPrepareRefuse = false;
            }
            // 刷新数据
            refreshData();
        }
    }

    /**
     * Reloads the list even when a reply needs no other handling.
     */
    @Override
    public void onDoNothing(SLDResponse rsp) {
        super.onDoNothing(rsp);
        refreshData();
    }

    /**
     * Sends the single-record request only for a non-null id; its reply comes back through
     * onUpdateUI or onDealCode.
     */
    private void getReferralDetail(String referralId){
        if (referralId == null){
            return;
        }
        TransferRequest.obtainSingleRecord(referralId,getCallback());
    }

    /**
     * 展示确认接受或者到院确认框
     */
    private void showConfirmDialog(final String formId, final int resContent) {
        // The left button has no listener and only closes the dialog; the right button runs the
        // switch below, keyed on the tip resource.
        DialogUtil.DialogBuilder.create()
                .setContent(resContent)
                .setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
                .setClickLis(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        curReferralId = formId;
                        String state = null;
                        // The content resource picks the target state: the accept tip sends "2",
                        // the arrival tip sends "4", and any other resource sends nothing.
                        switch (resContent) {
                            case R.string.tra_confirm_accept_tips:
                                showLoadingDialog();
                                curReferralId = formId;
                                state = "2";
                                TransferRequest.updateReferralState(formId, state, null, getCallback());
                                break;
                            case R.string.tra_confirm_arrive_hospital_tips:
                                showLoadingDialog();
                                curReferralId = formId;
                                state = "4";
                                TransferRequest.updateReferralState(formId, state, null, getCallback());
                                break;
                            default:
                                break;
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build().show();
    }

    /**
     * On an error code the user is told the referral cannot be handled, and its detail is fetched
     * again so the list catches up.
     */
    @Override
    public void onDealCode(int code, SLDResponse rsp) {
        super.onDealCode(code, rsp);
        ToastUtil.shows(getString(R.string.tips_transfer_failed_cannot_deal));
        getReferralDetail(curReferralId);
    }

    /**
     * This and the lifecycle overrides below only report each stage to the instrumentation library
     * around the superclass call.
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
