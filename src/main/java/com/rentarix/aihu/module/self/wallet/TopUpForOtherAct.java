/*
 * Lets the signed-in user transfer part of their fxb balance to another account, typed by hand or
 * filled in from a scanned QR code. onCreate loads the current user and the stored balance, and
 * afterTextChanged then enables the top-up button only when both fields hold valid values. A tap
 * on the button looks up the account's name, unless the account already matches the last resolved
 * one. The reply arrives in onUpdateUI, told apart by its method key, and opens a confirmation
 * dialog whose right button sends the recharge request. The recharge result updates the shown
 * balance and opens TradingDetailAct with a status map built by skip.
 */
package com.rentarix.aihu.module.self.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.MoneyRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.HashMap;

@BindLayout(id = R.layout.act_top_up_for_other,barId = R.layout.bar)
@NBSInstrumented
public class TopUpForOtherAct extends AbsActivity implements View.OnClickListener,TextWatcher{

    /**
     * Trace unit field for the instrumentation library; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title, txt = R.string.tip_title_top_up_for_other)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackTv;

    /**
     * Account typed by the user; onClick treats it as a phone number or a card id depending on the
     * user's role.
     */
    @BindView(id = R.id.et_account)
    private EditText mAccountEt;
    /**
     * Amount to transfer; afterTextChanged compares its parsed value with mFxbNum.
     */
    @BindView(id = R.id.et_fxb)
    private EditText mFxbEt;
    /**
     * onClick handles taps on this id and on tv_topup.
     */
    @BindView(id = R.id.iv_scan, click = true)
    private ImageView mScanIv;
    @BindView(id = R.id.tv_topup, click = true)
    private TextView mTopUpTv;
    @BindView(id = R.id.tv_fxb_remain)
    private TextView mFxbRemainTv;


    /** 用户信息 */
    private People mMe;
    /**
     * Current fxb balance, loaded by inflateFxb and reduced by retTopup after a successful
     * recharge. It stays 0 when no stored value exists, which keeps the top-up button disabled.
     */
    private double mFxbNum = 0;
    /** 这次充值的数量 */
    private double mTopupFxbNum = 0;
    /**
     * Account whose name was last resolved, by a lookup reply or a scan. onClick skips the lookup
     * when the typed account equals it, and the recharge call sends this value rather than the
     * field text.
     */
    private String mAccount;
    /**
     * Name returned together with mAccount; it is shown in the confirmation dialog and put into
     * the detail map.
     */
    private String mName;
    /**
     * Built once on the first showDialog call and reused with fresh text afterwards.
     */
    private Dialog mConfirmTopUpInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without a current user no recharge route can be chosen, so the screen closes at once;
        // the tracing exit must still run before the early return.
        mMe = UserSQLManager.getInstance().obtainCurrentUser();
        if(mMe == null){
            ToastUtil.shows("error");
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }

        // Stays disabled until afterTextChanged sees a non-empty account and a nonzero amount
        // within the balance.
        mTopUpTv.setEnabled(false);
        inflateFxb();

        // Both fields share this activity as their watcher, so an edit in either one re-runs the
        // whole check.
        mAccountEt.addTextChangedListener(this);
        mFxbEt.addTextChangedListener(this);
        NBSTraceEngine.exitMethod();
    }

    /**
     * Reads the stored "forshareCurrency" value. When it is empty, neither the balance nor its
     * label is changed, so mFxbNum keeps 0.
     */
    private void inflateFxb(){
        String fxb = PersonalInfoSQLManager.getInstance().get("forshareCurrency");
        if(!TextUtils.isEmpty(fxb)){
            mFxbNum = TypeParseUtil.parseDouble(fxb);
            mFxbRemainTv.setText(StringUtil.getFormatMoney(mFxbNum));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.iv_scan:
                ActManager.startScanQrcodeAct(this);
                break;
            // The role decides how the account is looked up. Agent only: phone lookup. Family
            // doctor only: card id lookup. Both roles: checkMDN picks which. A user with neither
            // role gets no request and no message.
            case R.id.tv_topup:
                String account = mAccountEt.getText().toString().trim();
                // mAccount starts as null, so this branch only fires once a lookup or scan has
                // resolved the same text, and the confirmation then opens without a new request.
                if(account.equals(mAccount)){ // 直接缴费
                    showDialog(mName);
                }else if(PersonalInfoSQLManager.getInstance().isAgent() && !mMe.isFamilyDoctor()){
                    // Only this branch validates before sending; invalid text shows a toast and
                    // never shows the loading dialog.
                    if(CheckUtil.checkMDN(account)){
                        showLoadingDialog();
                        UserInfoRequest.getNameByPhone(account,getCallback());
                    }else{
                        ToastUtil.shows(R.string.tip_not_effective_phone);
                    }
                }else if(!PersonalInfoSQLManager.getInstance().isAgent() && mMe.isFamilyDoctor()){
                    showLoadingDialog();
                    // The card id path sends the text without any format check.
                    UserInfoRequest.getNameByCardId(account,getCallback());
                }else if(PersonalInfoSQLManager.getInstance().isAgent() && mMe.isFamilyDoctor()){
                    // The loading dialog is shown before the branch, so both requests keep it up
                    // until the reply or the error closes it.
                    showLoadingDialog();
                    if(CheckUtil.checkMDN(account)){
                        UserInfoRequest.getNameByPhone(account,getCallback());
                    }else{
                        UserInfoRequest.getNameByCardId(account,getCallback());
                    }
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    protected void onDealScanData(String result) {
        if(result.startsWith("entity_card")){
            showLoadingDialog();
            ContactRequest.querySickInfoByCardQr(result,getCallback());
        }else if(result.startsWith("http")){
            ContactRequest.queryOtherUserInfoByHttp(result,getCallback());
        }
    }

    /**
     * Later calls only refresh the four text views with the current name, account text and amount
     * text. A null name becomes an empty string so that String.format does not print "null".
     */
    private void showDialog(String name){
        if(TextUtils.isEmpty(name)){
            name = "";
        }
        if(mConfirmTopUpInfo == null){
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_info,null);
            root.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dismissDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            root.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                // Confirm re-reads the amount field at tap time, so mTopupFxbNum holds the
                // confirmed value; an empty field leaves the previous value in place. The recharge
                // goes to mAccount and uses the same role rules as the lookup in onClick.
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dismissDialog();
                    String fxb = mFxbEt.getText().toString().trim();
                    if(!TextUtils.isEmpty(fxb)){
                        mTopupFxbNum = TypeParseUtil.parseDouble(fxb);
                    }
                    showLoadingDialog();
                    if(PersonalInfoSQLManager.getInstance().isAgent() && !mMe.isFamilyDoctor()){
                        MoneyRequest.toDoctorRecharge(mAccount,mTopupFxbNum,getCallback());
                    }else if(!PersonalInfoSQLManager.getInstance().isAgent() && mMe.isFamilyDoctor()){
                        MoneyRequest.toVipRecharge(mAccount,mTopupFxbNum,getCallback());
                    }else if(PersonalInfoSQLManager.getInstance().isAgent() && mMe.isFamilyDoctor()){ // 根据账号是手机号还是身份证号选择充值接口
                        if(CheckUtil.checkMDN(mAccount)){
                            MoneyRequest.toDoctorRecharge(mAccount,mTopupFxbNum,getCallback());
                        }else{
                            MoneyRequest.toVipRecharge(mAccount,mTopupFxbNum,getCallback());
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mConfirmTopUpInfo = DialogUtil.getCustomDialog(root);
            addDialog(mConfirmTopUpInfo);
        }
        // The views are looked up on every call because their text changes between calls.
        TextView tipFirstTv = (TextView) ViewUtil.findView(mConfirmTopUpInfo,R.id.tv_tip_first);
        TextView secondTv = (TextView) ViewUtil.findView(mConfirmTopUpInfo,R.id.tv_second);
        TextView thirdTv = (TextView) ViewUtil.findView(mConfirmTopUpInfo,R.id.tv_third);
        TextView forthTv = (TextView) ViewUtil.findView(mConfirmTopUpInfo,R.id.tv_forth);

        tipFirstTv.setText(String.format(getString(R.string.tip_top_up_confirm),name));
        secondTv.setText(mAccountEt.getText());
        thirdTv.setText(name);
        forthTv.setText(mFxbEt.getText());

        mConfirmTopUpInfo.show();
    }

    private void dismissDialog(){
        if(mConfirmTopUpInfo != null && mConfirmTopUpInfo.isShowing()){
            mConfirmTopUpInfo.dismiss();
        }
    }

    /**
     * Packs the result into a string map for TradingDetailAct. The status is "1" or "0" as passed
     * in by retTopup, and the amount is mTopupFxbNum formatted as money. The keys must match those
     * that TradingDetailAct reads for a top-up.
     */
    private void skip(String status){
        String money = StringUtil.getFormatMoney(mTopupFxbNum);
        String name = mName;
        HashMap<String,String> map = new HashMap<>();
        map.put("topup_status",status); // 充值状态，0-fail，1-success
        map.put("amount",money);
        map.put("name",name);
        map.put("account",mAccount);
        // The date is the time the recharge reply is handled, not the time of the tap.
        map.put("date",DateUtil.getFullDateTime(System.currentTimeMillis()));

        Bundle bundle = new Bundle();
        bundle.putSerializable(TradingDetailAct.DATA_SET,map);
        ActManager.skipAct(bundle,TradingDetailAct.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * With a zero or negative balance this returns before touching the button, so the button stays
     * disabled from onCreate. Example with a balance of 50: "60" shows the too-big toast and
     * disables the button, "50" enables it if the account is non-empty, and an amount parsing to 0
     * disables it with no toast. The toast repeats on every edit, including edits to the account
     * field, while the amount exceeds the balance.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(mFxbNum <= 0){
            return;
        }
        String account = mAccountEt.getText().toString().trim();
        String fxbStr = mFxbEt.getText().toString().trim();
        double fxb = TypeParseUtil.parseDouble(fxbStr);
        if(fxb == 0){
            mTopUpTv.setEnabled(false);
            return;
        }
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(fxbStr)){
            mTopUpTv.setEnabled(false);
        }else if(TypeParseUtil.parseDouble(fxbStr) > mFxbNum){
            ToastUtil.shows(R.string.tip_top_up_input_money_big);
            mTopUpTv.setEnabled(false);
        }else{
            mTopUpTv.setEnabled(true);
        }
    }

    /**
     * Every reply closes the loading dialog first; a reply with no data is dropped.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        closedLoadingDialog();
        if (response == null || response.getData() == null) {
            return;
        }
        // Fills the account with the scanned user's phone and records it as resolved, so the next
        // tap confirms directly. The voip query is sent with no callback.
        if (response.isMethodKey("icallapi/user/3.5.0/getDoctorInfoByQrcode")) {
            String voip = response.obtainData(String.class, "voip");
            mAccount = response.obtainData(String.class, "phone");
            mName = response.obtainData(String.class, "userName");
            mAccountEt.setText(mAccount);
            ContactRequest.queryOtherUserInfoByVoip(voip, null);
        } else if (response.isMethodKey("icallapi/user/3.5.0/getSickInfo")) {
            mAccount = response.obtainData(String.class, "cardId");
            mName = response.obtainData(String.class, "userName");
            mAccountEt.setText(mAccount);
        } else if (response.isMethodKey("icallapi/user/3.5.0/getNameByPhone")) {
            // The account is taken from the field when the reply arrives, pairing the typed text
            // with the returned name.
            mAccount = mAccountEt.getText().toString().trim();
            mName = response.obtainData(String.class, "userName");
            showDialog(mName);
        } else if (response.isMethodKey("icallapi/user/3.5.0/getNameByCardId")) {
            mAccount = mAccountEt.getText().toString().trim();
            mName = response.obtainData(String.class, "userName");
            showDialog(mName);
        }else if (response.isMethodKey("icallapi/user/3.5.0/toDoctorRecharge")) {
            retTopup(response.obtainData(Boolean.class));
        }else if (response.isMethodKey("icallapi/user/3.5.0/toVipRecharge")) {  // 给vip充钱
            retTopup(response.obtainData(Boolean.class));
        }else if (response.isMethodKey("getUserInfo")) {
        }
    }

    @Override
    public void onError(HttpRequestParams params, String erro) {
        closedLoadingDialog();
        ToastUtil.shows(R.string.not_bound_family_doctor);
    }

    private void retTopup(boolean success){
        if(success){
            // The local balance is reduced by the confirmed amount without re-reading the stored
            // value; for example, 100 minus 30 shows 70.
            mFxbNum -= mTopupFxbNum;
            mFxbRemainTv.setText(StringUtil.getFormatMoney(mFxbNum));
            skip("1");
            // The trading-record update action is broadcast only on success, after the detail page
            // has been started.
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.trading.record");
        }else{
            skip("0");
        }
    }

    @Override
    public void onDoNothing(SLDResponse ret) {
        closedLoadingDialog();
        if(mAccountEt.getText().toString().trim().length() > 11){
            ToastUtil.shows(R.string.not_bound_vip);
        }else{
            ToastUtil.shows(R.string.not_bound_family_doctor);
        }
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
