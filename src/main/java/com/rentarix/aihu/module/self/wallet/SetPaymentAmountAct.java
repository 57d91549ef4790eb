/*
 * Lets the user enter an amount to collect against a QR string passed in the launching intent,
 * then submits it and follows the outcome. onCreate reads the string and resolves a payer name,
 * either locally from a gathering string or through a server lookup for an entity_card string. It
 * also wires the amount field and the confirm button. Server replies arrive in onUpdateUI: a
 * gathering commit stores the returned transaction id, opens a waiting dialog and starts a
 * five-second polling loop, while a card commit is settled at once. Success and failure results go
 * through skip, which opens the detail screen.
 */
package com.rentarix.aihu.module.self.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.MoneyRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.HashMap;

@BindLayout(id = R.layout.act_set_receive_amount, barId = R.layout.bar)
@NBSInstrumented
public class SetPaymentAmountAct extends AbsActivity {

    /**
     * Intent extra key carrying the QR string; onCreate closes the screen at once if this extra is
     * missing or empty.
     */
    public static final String COLLECTION_QRCODE_STR = "SetPaymentAmount.qrcode.str";
    public NBSTraceUnit _nbs_trace;
    //布局
    @BindView(id = R.id.tv_title, txt = R.string.title_set_amount)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackTv;
    @BindView(id = R.id.tv_name)
    private TextView mNameTv;
    @BindView(id = R.id.et_money)
    private EditText mMoneyEt;
    @BindView(id = R.id.tv_btn)
    private TextView mEnsureTv;


    /**
     * Raw QR string from the intent; its prefix, gathering or entity_card, chooses which request
     * is used here and in the confirm click.
     */
    private String collectionStr;
    /**
     * Waiting-for-payment dialog, built lazily on the first showDialog call and reused after that.
     */
    private Dialog mWaitingForPay;
    /**
     * Id returned by commitGathering; the polling loop and the cancel button both send it back to
     * the server. It stays 0 until a commit reply arrives.
     */
    private int transactionRecordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        collectionStr = getIntent().getStringExtra(COLLECTION_QRCODE_STR);
        // Without a QR string there is nothing to collect against, so the screen closes before any
        // view setup; exitMethod is still called so the trace is closed.
        if (TextUtils.isEmpty(collectionStr)) {
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        // The name starts blank and stays blank unless one of the branches below resolves it.
        mNameTv.setText("");
        if (collectionStr.startsWith("gathering")) {
            String[] split = collectionStr.split(":");
            // Only a string with exactly four colon-separated parts is used: for gathering:a:b:c,
            // split[2] is b, which is Base64-decoded into the display name. Any other shape leaves
            // the name blank.
            if (split != null && split.length == 4) {
                String name = new String(Base64.decode(split[2].getBytes(), Base64.DEFAULT));
                mNameTv.setText(name);
            }
        } else if (collectionStr.startsWith("entity_card")) {
            // A card QR string carries no name locally, so the name comes from the getSickInfo
            // reply handled in onUpdateUI.
            showLoadingDialog();
            ContactRequest.querySickInfoByCardQr(collectionStr, getCallback());
        }
        mEnsureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                double amount;
                // Text that is not a number, such as a lone "." or "-", makes parseDouble throw;
                // the click is then ignored with no message and no request is sent.
                try {
                    amount = Double.parseDouble(mMoneyEt.getText().toString());
                } catch (NumberFormatException e) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // onUpdateUI closes this loading dialog on any reply.
                showLoadingDialog();
                if (collectionStr.startsWith("gathering")) {
                    MoneyRequest.commitGathering(amount, collectionStr, getCallback());
                } else if (collectionStr.startsWith("entity_card")) {
                    MoneyRequest.cardCommitGathering(amount, collectionStr, getCallback());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The button starts disabled, and the watcher below enables it only while the field holds
        // at least one character. Whether the text is a valid number is checked only on click.
        mEnsureTv.setEnabled(false);
        mMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    mEnsureTv.setEnabled(true);
                } else {
                    mEnsureTv.setEnabled(false);
                }
            }
        });
        NBSTraceEngine.exitMethod();
    }

    /**
     * Shows the waiting dialog. Its cancel button sends cancelGathering for the current
     * transactionRecordId, but the dialog closes only when that reply returns TRUE.
     */
    private void showDialog() {
        if (mWaitingForPay == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_wait_pay, null);
            inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showLoadingDialog();
                    MoneyRequest.cancelGathering(transactionRecordId, getCallback());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mWaitingForPay = DialogUtil.getCustomDialog(inflate);
            addDialog(mWaitingForPay);
        }
        mWaitingForPay.show();

    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissDialog() {
        if (mWaitingForPay != null && mWaitingForPay.isShowing()) {
            mWaitingForPay.dismiss();
        }
    }

    @Override
    public void onError(HttpRequestParams params, String error) {
        // Keeps the base error handling and also hides the waiting dialog, so a failed request
        // does not leave it open.
        super.onError(params, error);
        dismissDialog();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // The loading dialog is closed for every reply, even a null one, before the reply is
        // dispatched on its method key.
        closedLoadingDialog();
        if (response == null) {
            return;
        }
        // transactionRecordId must be set before the dialog and the poll start, because both send
        // it back to the server.
        if (response.isMethodKey("icallapi/user/3.5.0/commitGathering") && response.getData() != null) {
            //交易id
            transactionRecordId = response.obtainData(Integer.class);
            //弹出等待付款对话框
            showDialog();
            //轮询
            pollRet();
        } else if (response.isMethodKey("icallapi/user/3.5.0/cancelGathering") && Boolean.TRUE.equals(response.obtainData(Boolean.class))) {
            dismissDialog();
        } else if (response.isMethodKey("icallapi/user/3.5.0/getSickInfo")) {
            String name = response.obtainData(String.class, "userName");
            if (!TextUtils.isEmpty(name)) mNameTv.setText(name);
        } else if (response.isMethodKey("icallapi/user/3.5.0/cardCommitGathering")) {
            //跳转交易详情页面,成功为1,否则为3
            String dateTime = DateUtil.getFullDateTime(System.currentTimeMillis());
            // A card commit has no polling. A true result maps to status 1, and anything else,
            // including missing data, maps to 3. The date is the local current time.
            if (response.getData() != null && response.obtainData(Boolean.class)) {
                skip(dateTime, "1");
            } else {
                skip(dateTime, "3");
            }
        }
    }

    /**
     * Broadcasts that trading records changed, then opens TradingDetailAct with a map of status,
     * formatted amount, displayed name and date. The amount is parsed again from the field, so the
     * field must still hold the submitted number.
     */
    private void skip(String date, String status) {
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.trading.record");
        String money = StringUtil.getFormatMoney(Double.parseDouble(mMoneyEt.getText().toString()));
        String name = mNameTv.getText().toString();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("rece_status", status);
        hashMap.put("amount", money);
        hashMap.put("name", name);
        hashMap.put("date", date);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TradingDetail.DATA_SET", hashMap);
        ActManager.skipAct(bundle, TradingDetailAct.class);
    }


    //轮询接口,5秒一次
    private void pollRet() {
        // Posts on the name view's handler after 5000 ms, so each call schedules exactly one
        // status query. The loop continues only when a reply has status 0 or no status, by calling
        // pollRet again.
        mNameTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The finishing check is made here before querying and again when the reply
                // arrives, so a closed screen stops the loop.
                if (SetPaymentAmountAct.this.isFinishing()) {
                    return;
                }
                MoneyRequest.getGatheringStatus(transactionRecordId, new SLDUICallback() {
                    @Override
                    public void onResponse(SLDResponse response) {
                        // A null response or null data ends polling with no retry.
                        if (response == null || response.getData() == null || SetPaymentAmountAct.this.isFinishing()) {
                            return;
                        }
                        Integer status = response.obtainData(Integer.class, "status"); //0 正在交易 1 交易成功 2 交易取消 3交易失败
                        if (status == null) {
                            pollRet();
                            return;
                        }
                        // Status 2 shows the cancel toast and closes the screen, while 1 and 3
                        // pass the server's buyTime to skip. Any value not listed stops polling
                        // without a message.
                        switch (status) {
                            case 0:
                                pollRet();
                                break;
                            case 1:
                                String buyTime = response.obtainData(String.class, "buyTime");
                                skip(buyTime, "1");
                                break;
                            case 2:
                                ToastUtil.shows(R.string.cancle_pay);
                                finish();
                                break;
                            case 3:
                                String buyTime2 = response.obtainData(String.class, "buyTime");
                                skip(buyTime2, "3");
                                break;
                        }
                    }

                });
            }
        }, 5000L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, finishes the activity and reports the event as handled.
        finish();
        return true;
    }

    /**
     * The lifecycle overrides from here to the end only report to the instrumentation library
     * around the base call.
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
