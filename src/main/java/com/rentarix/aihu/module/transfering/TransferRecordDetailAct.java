/*
 * Shows one referral record and lets the current user act on it according to its state, the user's
 * role and the page that opened the screen. The record is read from the local database by id. When
 * it is absent, a single-record request is sent, and onUpdateUI reads the database again once the
 * reply arrives, so that request is expected to store the record locally. Action buttons confirm
 * through a dialog and send a state update. The reply, or an error code through onDealCode, shows
 * a toast, broadcasts a list refresh and closes the screen.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class TransferRecordDetailAct extends TransferBaseDetailAct{
    public static final String EXTRA_ID = "TransferRecordDetailAct.record.id";
    public static final String EXTRA_IS_FROM_PAGE = "TransferRecordDetailAct.record.is.from.page";

    /**
     * Values for EXTRA_IS_FROM_PAGE. inflateType compares them with fromPage to pick the visible
     * buttons, and FROM_PAGE_FZ hides the button row altogether.
     */
    public static final int FROM_PAGE_ZZ = 1;
    public static final int FROM_PAGE_JZ = 2;
    public static final int FROM_PAGE_FZ = 3;

    /**
     * Record id taken from the intent; every local query, state update and refresh broadcast in
     * this screen uses it.
     */
    private String id;
    private int fromPage;
    /**
     * Identity of the logged-in account, compared in inflateType with the record's receiver or
     * sender voip before any action button is shown.
     */
    private String meVoip;

    /**
     * Only a non-empty id and a positive fromPage are put in the bundle. Without them, onCreate
     * reads fromPage as 0, and a missing id makes it toast and finish.
     */
    public static void startAct(String id, int fromPage){
        Bundle mBundle = new Bundle();
        if (!TextUtils.isEmpty(id)){
            mBundle.putString(EXTRA_ID, id);
        }
        if (fromPage > 0){
            mBundle.putInt(EXTRA_IS_FROM_PAGE, fromPage);
        }
        ActManager.startAct(mBundle,TransferRecordDetailAct.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText("转诊申请");
        // Read before inflate runs, because inflateType calls meVoip.equals on it.
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
        goneArrows();

        id = getIntent().getStringExtra(EXTRA_ID);
        fromPage = getIntent().getIntExtra(EXTRA_IS_FROM_PAGE, 0);
        if (TextUtils.isEmpty(id)){
            ToastUtil.shows("error");
            finish();
            return ;
        }

        // escape quotes so the id cannot break out of the SQL literal
        TransferRecord tr = SqlManager.getInstance().findByWhere(TransferRecord.class, " id='"+id.replace("'", "''")+"'");
        // A local hit fills the views at once. A miss shows the loading dialog and requests the
        // record, and the reply reaches onUpdateUI under the getNewReferralDetail key.
        if (tr != null){
            inflate(tr);
        } else {
            showLoadingDialog();
            TransferRequest.obtainSingleRecord(id, getCallback());
        }
        // Lets another screen make this one fetch the record again by sending this action, which
        // handleReceive answers.
        register("com.rentarix.aihu.module.transfering.update.single.TransferingAct");
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // Intents without an action are ignored before the action string is compared.
        if (intent == null || TextUtils.isEmpty(intent.getAction())){
            return;
        }

        if ("com.rentarix.aihu.module.transfering.update.single.TransferingAct".equals(intent.getAction())) {
            showLoadingDialog();
            TransferRequest.obtainSingleRecord(id, getCallback());
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // The dialog is closed for every reply, including a null one, before the reply is
        // examined.
        closedLoadingDialog();

        if (response == null){
            ToastUtil.shows(R.string.app_retry);
            return ;
        }

        // After a detail fetch, the lists are told to re-read local data, and the record is read
        // again with the same escaped id query. If it is still absent, the views are left as they
        // were.
        if (response.isMethodKey("getNewReferralDetail")){
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.local.TransferingAct");
            TransferRecord tr = SqlManager.getInstance().findByWhere(TransferRecord.class, " id='"+id.replace("'", "''")+"'");
            if (tr != null){
                inflate(tr);
            }
        } else if (response.isMethodKey("icallapi/newReferral/updateReferralState")){
            String result = response.obtainData(String.class, "result");
            if ("1".equals(result)) {
                ToastUtil.shows(R.string.tips_interface_success);
            } else if ("2".equals(result)) {
                showFailedConfirmDialog();
            } else
                ToastUtil.shows(R.string.tips_interface_failed);
            sendRefreshBraodCast();
            finish();
        } else if (response.isMethodKey("getNewReferralDetail")) {
            TransferRecord record = SqlManager.getInstance().findById(id, TransferRecord.class);
            if (record != null && "4".equals(record.getReferralState())) {
                ToastUtil.shows("该转诊已失败");
                sendRefreshBraodCast();
                finish();
            } else {
                InputRejectReasonAct.startAct(id);
            }
        }
    }

    /**
     * initViews runs before the sections are filled. inflateType comes last so that its
     * FROM_PAGE_FZ check can hide buttons that a state case made visible.
     */
    private void inflate(TransferRecord record){
        initViews();
        inflatePatientInfo(record);
        inflateFirstResult(record);
        inflateIntro(record);
        inflateCase(record);
        inflateAdmissionInfo(record);
        inflateType(record);
    }

    private void inflateType(TransferRecord record){
        if (record == null){
            finish();
        }
        // The state is matched as a string. A value other than "1" to "4" sets no state row and no
        // buttons here.
        switch (record.getReferralState()){
            case "1":
                mStateLl.setVisibility(View.VISIBLE);
                mStateIv.setImageResource(R.drawable.icon_transfer_waiting_accept);
                mStateTv.setTextColor(getResources().getColor(R.color.color_33a5cc));
                mStateTv.setText(R.string.tips_transfer_waiting_access);
                // Accept and reject appear only for an isJz user, opened from FROM_PAGE_JZ, who is
                // the record's receiver. Cancel appears only for an isZz user, opened from
                // FROM_PAGE_ZZ, who is the sender. For example, the sender opening the record from
                // FROM_PAGE_JZ sees no buttons.
                if (UserAuthenSQLManager.getInstance().isJz() && (fromPage == FROM_PAGE_JZ)
                        && meVoip.equals(record.getReceiverVoip())){
                    mAcceptBtn.setVisibility(View.VISIBLE);
                    mRejectBtn.setVisibility(View.VISIBLE);
                    mBtnsLl.setVisibility(View.VISIBLE);
                } else if (UserAuthenSQLManager.getInstance().isZz() && (fromPage == FROM_PAGE_ZZ)
                        && meVoip.equals(record.getFromVoip())){
                    mCancleBtn.setVisibility(View.VISIBLE);
                    mBtnsLl.setVisibility(View.VISIBLE);
                }
                break ;
            case "2":
                mStateLl.setVisibility(View.VISIBLE);
                mStateIv.setImageResource(R.drawable.icon_transfer_waiting_see);
                mStateTv.setTextColor(getResources().getColor(R.color.color_66CC52));
                mStateTv.setText(R.string.tips_transfer_waiting_see);
                // State "2" offers only the confirm button, under the same receiver, isJz and
                // FROM_PAGE_JZ test as accept and reject.
                if (UserAuthenSQLManager.getInstance().isJz() && (fromPage == FROM_PAGE_JZ)
                        && meVoip.equals(record.getReceiverVoip())){
                    mBtnsLl.setVisibility(View.VISIBLE);
                    mEnsureSeeBtn.setVisibility(View.VISIBLE);
                }
                break ;
            case "3":
                mStateLl.setVisibility(View.VISIBLE);
                mStateIv.setImageResource(R.drawable.icon_transfer_done);
                mStateTv.setTextColor(getResources().getColor(R.color.color_999999));
                mStateTv.setText(R.string.tips_transfer_done);
                break ;
            case "4":
                // State "4" offers the again button to the sender under the same test as cancel.
                // inflateReject fills the rejection details before the state row is set.
                if (UserAuthenSQLManager.getInstance().isZz() && (fromPage == FROM_PAGE_ZZ)
                        && meVoip.equals(record.getFromVoip())){
                    mBtnsLl.setVisibility(View.VISIBLE);
                    mAgainBtn.setVisibility(View.VISIBLE);
                }
                inflateReject(record);
                mStateLl.setVisibility(View.VISIBLE);
                mStateIv.setImageResource(R.drawable.icon_transfer_lose);
                mStateTv.setTextColor(getResources().getColor(R.color.color_ec5050));
                mStateTv.setText(R.string.tips_transfer_failed);
                break ;
        }
        // Applied after the switch, so FROM_PAGE_FZ hides the row whatever the state showed.
        if (fromPage == FROM_PAGE_FZ){
            mBtnsLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_again:
                reLaunch();
                break ;
            case R.id.btn_cancle:
                cancelTransfer();
                break ;
            case R.id.btn_ensure_see:
                ensureSeeTransfer();
                break ;
            case R.id.btn_accept:
                acceptTransfer();
                break ;
            case R.id.btn_reject:
                rejectTransfer();
                break ;
        }
    }

    /**
     * Opens the apply screen with this record's id and true, from the again button that state "4"
     * shows.
     */
    private void reLaunch(){
        TransferApplyAct.startAct(id, true);
    }

    /**
     * Each confirm dialog gives the left button no listener and sends the update only from the
     * right one. Cancel passes "1", confirm passes "4" and accept passes "2" to
     * updateReferralState, and each reply is handled under the updateReferralState key in
     * onUpdateUI.
     */
    private void cancelTransfer(){
        DialogUtil.DialogBuilder.create().setContent(R.string.tra_confirm_cancle_tips)
                .setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
                .setClickLis(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        TransferRequest.updateReferralState(id, "1", null, getCallback());
                    }
                }).build().show();
    }

    /**
     * Same dialog flow as cancelTransfer, sending "4".
     */
    private void ensureSeeTransfer(){
        DialogUtil.DialogBuilder.create().setContent(R.string.tra_confirm_arrive_hospital_tips)
                .setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
                .setClickLis(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        TransferRequest.updateReferralState(id, "4", null, getCallback());
                    }
                }).build().show();
    }

    /**
     * Same dialog flow as cancelTransfer, sending "2".
     */
    private void acceptTransfer(){
        DialogUtil.DialogBuilder.create().setContent(R.string.tra_confirm_accept_tips)
                .setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
                .setClickLis(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        TransferRequest.updateReferralState(id, "2", null, getCallback());
                    }
                }).build().show();
    }

    /**
     * Reject does not send an update itself. It first fetches the detail again on an IO thread and
     * checks the stored state, so a record that changed meanwhile cannot be rejected from stale
     * data.
     */
    private void rejectTransfer(){
        showLoadingDialog();
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                GeneralDataDriverParser parser = new GeneralDataDriverParser(null, false, TransferRecord.class, true);
                Map<String, Object> params = new HashMap<>();
                params.put("id", id);
                // The parameters match a detail fetch with version 0, wrapped as functionParams
                // with the getNewReferralDetail step name.
                params.put("version", 0);
                HashMap<String, Object> param = new HashMap<>();

                param.put("functionParams", params);
                param.put("stepName", "getNewReferralDetail");

                HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", param, parser);

                // Read after exeRequest returns on the same thread, so the check sees what that
                // request left in the database. Only state "1" passes, and a missing record counts
                // as not passing.
                TransferRecord record = SqlManager.getInstance().findById(id, TransferRecord.class);
                if (record != null && "1".equals(record.getReferralState())) {
                    setData(true);
                } else {
                    setData(false);
                }
            }
        }).ioThread().mainThread(new DataRunnable(){
            @Override
            public void run() {
                // getData holds the Boolean set on the IO thread. True opens the reject-reason
                // screen, and false shows the cannot-deal toast and closes this one.
                if ((Boolean)getData()) {
                    closedLoadingDialog();
                    InputRejectReasonAct.startAct(id);
                } else {
                    showUnAcceptRejectConfirmToast();
                    finish();
                }
            }
        });
    }

    /**
     * Used when the state update returns result "2".
     */
    private void showFailedConfirmDialog(){
        ToastUtil.shows(getString(R.string.tips_transfer_failed_cannot_deal));
        sendRefreshBraodCast();
        hideSoftKeyboard();
        finish();
    }

    /**
     * FROM_PAGE_ZZ gets the cancel-specific text. Other pages get the generic cannot-deal text.
     */
    private void showCanotCancleToast(){
        // Trace: FROM_PAGE_ZZ sets cancleTips to the cancel text. FROM_PAGE_JZ bypasses cancleTips
        // in the ternary and shows cannot-deal. FROM_PAGE_FZ or 0 keep the default cannot-deal
        // text.
        int cancleTips = R.string.tips_transfer_failed_cannot_deal;
        if (fromPage == FROM_PAGE_ZZ) {
            cancleTips =  R.string.tips_transfer_failed_cannot_cancle_zz;
        }
        ToastUtil.shows(getString(fromPage == FROM_PAGE_JZ ?
                        R.string.tips_transfer_failed_cannot_deal : cancleTips));
        sendRefreshBraodCast();
        hideSoftKeyboard();
        finish();
    }

    /**
     * Shared by the failed reject check and error codes 190010 and 190011. Each path ends the
     * screen after refreshing the lists.
     */
    private void showUnAcceptRejectConfirmToast(){
        ToastUtil.shows(getString(R.string.tips_transfer_failed_cannot_deal));
        sendRefreshBraodCast();
        hideSoftKeyboard();
        finish();
    }

    /**Send a broadcast to update UI **/
    private void sendRefreshBraodCast(){
        // The record id travels under the "id" extra. TransferRecordFrg answers this action by
        // fetching from the network, but only while it is visible.
        Intent sender_intent = new Intent();
        sender_intent.putExtra("id", id);
        sender_intent.setAction("com.rentarix.aihu.module.transfering.update.TransferingAct");
        BroadCastUtil.sendBroadCast(sender_intent);
    }

    @Override
    public void onDealCode(int code, SLDResponse response) {
        // Base handling runs first. Then 190007 shows the cancel toast, and 190010 or 190011 show
        // the cannot-deal toast; each of these closes the screen. Other codes get only the base
        // handling.
        super.onDealCode(code, response);
        switch (code){
            case 190007:
                showCanotCancleToast();
                break ;
            case 190010:
            case 190011:
                showUnAcceptRejectConfirmToast();
                break ;
        }
    }
}
