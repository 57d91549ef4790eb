/*
 * Lists the stored referral records, newest first, after filling in company names and proposer
 * contact details. onCreate requests the applied and received lists. Each list reply, each resume
 * and each update broadcast leads to refreshData. On a worker thread, refreshData reads every
 * record, resolves names from stored company info, saves the records back and requests info for
 * company ids that are still unknown; it then gives the list to the adapter on the main thread.
 * The getCompanyInfo reply patches destination names and refreshes again, and requestedCompanys
 * stops that cycle from asking for any id twice. Accept, cancel, reject and show-all actions from
 * the adapter send requests whose replies return through onUpdateUI.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.TransferSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.transfering.adapter.TransferMsgAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转诊申请Activity
 */
@NBSInstrumented
@BindLayout(barId = R.layout.bar_transfer, id = R.layout.act_transfer_list)
public class TransferListAct extends AbsActivity implements View.OnClickListener, TransferMsgAdapter.OnOperationListener {
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(click = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    @BindView(id = R.id.lv_transfers)
    private ListView mLv;

    private TransferMsgAdapter mAdapter;
    /**
     * refreshData's worker step replaces this list, and its main-thread step reads it, so the
     * assignment must happen before the adapter update.
     */
    private List<TransferMsg> transferMsgList = new ArrayList<>();
    /**
     * Holds the item of the latest adapter action.
     */
    private TransferMsg mTransferMsg;
    /**
     * Company ids gathered by the last refreshData. The getCompanyInfo handler uses them to choose
     * which stored records to patch.
     */
    List<String> orginal = new ArrayList<>();
    /**
     * Company ids already sent to getCompanyInfos, so each id is asked for at most once.
     */
    private final List<String> requestedCompanys = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        mTitleTv.setText("转诊申请");
        mRightTv.setText("发起转诊");
        mAdapter = new TransferMsgAdapter(this);
        mLv.setAdapter(mAdapter);
        // The dialog is closed by whichever list reply, or null response, arrives first.
        showLoadingDialog();
        initNetData();
        // When the registered action is received, handleReceive requests both lists again.
        register("com.rentarix.aihu.module.transfering.update.TransferingAct");
        NBSTraceEngine.exitMethod();
    }

    private void initNetData() {
        // refreshData reads every stored record rather than the reply data, so both lists end up
        // in one merged view.
        ComplexReq.getApplyReferralList("tyfzqq_old_get_apply_referral_list", getCallback());
        ComplexReq.getReceiveReferralList("tyfzqq_old_get_receive_referral_list", getCallback());
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, OldTransferApplyAct.class));
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Every resume re-reads the database, so changes made on other screens appear on return.
        refreshData();
    }

    /**
     * Sets the passed record's state to "1" and writes it back through the transfer store; the
     * caller's object is changed as well.
     */
    public void changeState(TransferMsg msg) {
        msg.setState("1");
        TransferSQLManager.getInstance().insertOrUpdate(msg);
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null
                && "com.rentarix.aihu.module.transfering.update.TransferingAct".equals(intent
                .getAction())) {
            initNetData();
        }
    }

    @Override
    public void onUpdateUI(SLDResponse rm) {
        if (rm == null) {
            closedLoadingDialog();
            return;
        }
        // When the status-change key comes back, both lists are requested again, which leads to a
        // refresh.
        if ("icallapi/referral/3.7.0/modifyReferralStatus".equals(rm.getMethodKey())) {
            initNetData();
        } else if ("getReferralDetail".equals(rm.getMethodKey())) {
            closedLoadingDialog();
            // The detail reply carries the full record, which is opened directly.
            enterDetail((TransferMsg) rm.getData());
        } else if (rm.isMethodKey("tyfzqq_old_get_apply_referral_list")) {
            closedLoadingDialog();
            refreshData();
            // Once the refresh is scheduled, the detail update action is broadcast to any
            // registered receiver.
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.detail");
        } else if (rm.isMethodKey("tyfzqq_old_get_receive_referral_list")) {
            closedLoadingDialog();
            refreshData();
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.detail");
        } else if (rm.isMethodKey("getCompanyInfo")) {
            ThreadSwitch.subThread(new DataRunnable() {
                @Override
                public void run() {
                    // orginal still holds the ids from the last refreshData. Company info is read
                    // here from getInstance(), the same store that refreshData's last lookup uses.
                    String comStringForSql = StringUtil.getComStringForSql(orginal);
                    List<CompanyInfo> findAllByWhere = SqlManager.getInstance().findAllByWhere(CompanyInfo.class, " comp_id in (" + comStringForSql + ")");
                    Map<String, String> companyName = new HashMap<>();
                    if (findAllByWhere != null) {
                        for (CompanyInfo companyInfo : findAllByWhere) {
                            companyName.put(companyInfo.getCompId(), companyInfo.getCompanyName());
                        }
                    }
                    String comStringForSql1 = StringUtil.getComStringForSql(orginal);
                    // Only records whose destination is among the gathered ids are patched.
                    // Proposer names are filled by the refresh that follows.
                    List<TransferMsg> transferMsgs = SqlManager.getInstance().findAllByWhere(TransferMsg.class, " destination_company in (" + comStringForSql1 + ")");
                    for (int i = 0; i < transferMsgs.size(); i++) {
                        TransferMsg transferMsg = transferMsgs.get(i);
                        String destinationCompany = transferMsg.getDestinationCompany();
                        if (companyName.containsKey(destinationCompany)) {
                            transferMsg.setDestinationCompanyName(companyName.get(destinationCompany));
                        }
                    }
                    // All patched records are saved in one transaction before the main-thread step
                    // refreshes the list.
                    SqlManager.getInstance().saveThoughTranscation(transferMsgs);
                }
            }).mainThread(new DataRunnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    }

    private void refreshData() {
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                // Casting referral_id to int sorts it numerically, so "10" comes before "9" in
                // descending order, unlike text order.
                transferMsgList = SqlManager.getInstance().findAll(TransferMsg.class, "  cast(referral_id as int) desc");
                List<String> destinationCompanys = new ArrayList<>();
                for (TransferMsg transferMsg : transferMsgList) {
                    if (transferMsg != null) {
                        String destinationCompany = transferMsg.getDestinationCompany();
                        // A destination id is collected only when it is non-empty, not yet listed
                        // and its name is still empty. A proposer id is collected whenever it is
                        // non-empty. For example, for a record with named destination "12" and
                        // proposer "7", only "7" is collected.
                        if (!destinationCompanys.contains(destinationCompany) && !TextUtils.isEmpty(transferMsg.getDestinationCompany()) && TextUtils.isEmpty(transferMsg.getDestinationCompanyName())) {
                            destinationCompanys.add(destinationCompany);
                        }
                        String proposerCompany = transferMsg.getProposerCompany();
                        if (!TextUtils.isEmpty(transferMsg.getProposerCompany()) && !destinationCompanys.contains(proposerCompany)) {
                            destinationCompanys.add(proposerCompany);
                        }
                    }
                }
                orginal.clear();
                orginal.addAll(destinationCompanys);
                String comStringForSql = StringUtil.getComStringForSql(orginal);
                // Names are first looked up in the public store, and both destination and proposer
                // names are filled from the result.
                List<CompanyInfo> findAllByWhere = SqlManager.getPubInstance().findAllByWhere(CompanyInfo.class, " comp_id in (" + comStringForSql + ")");
                Map<String, String> companyName = new HashMap<>();
                if (findAllByWhere != null) {
                    for (CompanyInfo companyInfo : findAllByWhere) {
                        companyName.put(companyInfo.getCompId(), companyInfo.getCompanyName());
                    }
                }
                for (TransferMsg transferMsg : transferMsgList) {
                    String destinationCompany = transferMsg.getDestinationCompany();
                    if (companyName.containsKey(destinationCompany)) {
                        transferMsg.setDestinationCompanyName(companyName.get(destinationCompany));
                    }
                    String proposerCompany = transferMsg.getProposerCompany();
                    if (companyName.containsKey(proposerCompany)) {
                        transferMsg.setProposerCompanyName(companyName.get(proposerCompany));
                    }
                    String proposerVoip = transferMsg.getProposerVoip();
                    // The proposer's name and phone come from the user table by voip id; a record
                    // with no matching user keeps its old values.
                    People people = UserSQLManager.getInstance().queryUser(proposerVoip);
                    if (people != null) {
                        transferMsg.setProposerName(people.getUserName());
                        transferMsg.setProposerPhone(people.getPhone());
                    }
                }
                // The enriched records are written back, so later reads already carry the names.
                SqlManager.getInstance().saveThoughTranscation(transferMsgList);
                List<String> strings = new ArrayList<>();
                String comStringForSql1 = StringUtil.getComStringForSql(destinationCompanys);
                // Ids that already have company info in this store are dropped, since they need no
                // request.
                List<CompanyInfo> findAllByWhere1 = SqlManager.getInstance().findAllByWhere(CompanyInfo.class, " comp_id in (" + comStringForSql1 + ")");
                if (findAllByWhere1 != null) {
                    for (CompanyInfo companyInfo : findAllByWhere1) {
                        if (companyInfo != null && companyInfo.getCompId() != null) {
                            if (!strings.contains(companyInfo.getCompId())) {
                                strings.add(companyInfo.getCompId());
                            }
                        }
                    }
                    destinationCompanys.removeAll(strings);
                }
                // Requests only when some ids are still unknown and not asked for before. The
                // getCompanyInfo reply leads back here, so each id is requested at most once.
                synchronized (requestedCompanys) {
                    destinationCompanys.removeAll(requestedCompanys);
                    requestedCompanys.addAll(destinationCompanys);
                }
                // No request is sent when every id is known or was already asked for, so the
                // getCompanyInfo cycle stops here.
                if (destinationCompanys.size() > 0) {
                    CompanyRequest.getCompanyInfos(destinationCompanys, getCallback());
                }
            }
        }).mainThread(new DataRunnable() {
            @Override
            public void run() {
                mAdapter.setDatas(transferMsgList, false);
                // Redraws the visible rows so that names changed in place show at once.
                mLv.invalidateViews();
            }
        });
    }

    public void enterDetail(TransferMsg msg) {
        Bundle bundle = new Bundle();
        try {
            // Any failure while starting the detail screen is only printed.
            bundle.putSerializable("TransferDetailAct.TransferMsg", msg);
            ActManager.startAct(bundle, TransferDetailAct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accept, cancel and reject each send the referral id with their own status code and remember
     * the item; the reply arrives through getCallback in onUpdateUI.
     */
    @Override
    public void onAcceptClick(TransferMsg item) {
        showLoadingDialog();
        TransferRequest.handleTransfer(item.getReferralId(), "1", getCallback());
        mTransferMsg = item;
    }

    @Override
    public void onCancle(TransferMsg item) {
        showLoadingDialog();
        TransferRequest.handleTransfer(item.getReferralId(), "2", getCallback());
        mTransferMsg = item;
    }

    @Override
    public void onReject(TransferMsg item) {
        showLoadingDialog();
        TransferRequest.handleTransfer(item.getReferralId(), "3", getCallback());
        mTransferMsg = item;
    }

    @Override
    public void onShowAllClick(TransferMsg item) {
        // A record without a phone number is fetched in full first, and its "getReferralDetail"
        // reply opens the detail screen. A record with a phone number opens at once.
        if (item == null || item.getPhone() == null) {
            mTransferMsg = item;
            showLoadingDialog();
            TransferRequest.getTransferMsgDetail(item, getCallback());
        } else {
            enterDetail(item);
        }
    }

    private void getData() {

    }

    /**
     * The remaining lifecycle overrides only report each event to the tracing agent around the
     * super call.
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
