/*
 * Collects a member's name, phone number, ID card number and service card number and submits them
 * as a new member. One TextWatcher covers all four fields and enables the Add button only while
 * checkParams finds every field filled. Pressing Add checks that no field is empty, then checks
 * the phone and ID formats, then opens a confirmation dialog that shows the values. The dialog's
 * confirm button sends the request. Scanning a QR code whose text starts with "entity_card" looks
 * up the card and fills in the card number. A successful add sends a broadcast and closes the
 * screen.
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
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.MyDoctorSickRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.Validator;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 增加会员用户 Act实体
 */
@BindLayout(id = R.layout.act_add_vip, barId = R.layout.bar)
@NBSInstrumented
public class IncreasedVipAct extends AbsActivity implements View.OnClickListener, TextWatcher {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title, txt = R.string.tip_title_add_vip)
    private TextView mTitleTv;

    @BindView(click = true, id = R.id.iv_scan)
    private ImageView mScanIv;
    @BindView(click = true, id = R.id.tv_add)
    private TextView mAddTv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackTv;

    @BindView(id = R.id.et_service_card_num)
    private EditText mServiceCardNumEt;
    @BindView(id = R.id.et_name)
    private EditText mNameEt;
    @BindView(id = R.id.et_phone)
    private EditText mPhoneEt;
    @BindView(id = R.id.et_idcard)
    private EditText mIdCardEt;

    /**
     * The dialog is built on the first call to showDialog and reused after that; each time it is
     * shown, its text is filled again from the fields.
     */
    private Dialog mConfirmVipInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The activity itself is the watcher for all four fields, so an edit in any of them calls
        // afterTextChanged.
        mNameEt.addTextChangedListener(this);
        mPhoneEt.addTextChangedListener(this);
        mIdCardEt.addTextChangedListener(this);
        mServiceCardNumEt.addTextChangedListener(this);
        NBSTraceEngine.exitMethod();
    }

    private void showDialog() {
        // The layout and its two button listeners are set up only once, when no dialog exists yet.
        if(mConfirmVipInfo == null){
            View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_info, null);
            dialog.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismissDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showLoadingDialog();
                    // The fields are read when the user confirms, and the reply is handled in
                    // onUpdateUI under the addVipMember key.
                    MyDoctorSickRequest.addVipMember(mPhoneEt.getText().toString(),
                            mNameEt.getText().toString(),
                            mIdCardEt.getText().toString(),
                            mServiceCardNumEt.getText().toString(),
                            getCallback());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mConfirmVipInfo = DialogUtil.getCustomDialog(dialog);
            addDialog(mConfirmVipInfo);
        }
        // The labels and values are looked up again on each call, so the dialog always shows the
        // current contents of the fields.
        TextView tipFirst = (TextView)ViewUtil.findView(mConfirmVipInfo, R.id.tv_tip_first);
        TextView tipSec = (TextView)ViewUtil.findView(mConfirmVipInfo,R.id.tv_tip_second);
        TextView tipThird = (TextView)ViewUtil.findView(mConfirmVipInfo,R.id.tv_tip_third);
        TextView tipForth = (TextView)ViewUtil.findView(mConfirmVipInfo,R.id.tv_tip_forth);

        TextView first = (TextView)ViewUtil.findView(mConfirmVipInfo, R.id.tv_first);
        TextView second = (TextView)ViewUtil.findView(mConfirmVipInfo,R.id.tv_second);
        TextView third = (TextView)ViewUtil.findView(mConfirmVipInfo,R.id.tv_third);
        TextView forth = (TextView)ViewUtil.findView(mConfirmVipInfo,R.id.tv_forth);

        tipFirst.setText(R.string.tip_dialog_name);
        tipSec.setText(R.string.tip_dialog_phone_num);
        tipThird.setText(R.string.tip_dialog_idcard_num);
        tipForth.setText(R.string.tip_dialog_service_card_num);

        // The first value row is made visible; the other rows keep the visibility set in the
        // layout.
        first.setVisibility(View.VISIBLE);
        first.setText(mNameEt.getText());
        second.setText(mPhoneEt.getText());
        third.setText(mIdCardEt.getText());
        forth.setText(mServiceCardNumEt.getText());

        mConfirmVipInfo.show();
    }

    private void dismissDialog() {
        if(mConfirmVipInfo != null && mConfirmVipInfo.isShowing()){
            mConfirmVipInfo.dismiss();
        }
    }

    /**
     * Returns -1 when all four fields are non-empty. Otherwise it returns the tip for the last
     * empty field in the order name, phone, ID card, service card, because each later check
     * overwrites the earlier one. For example, with the name and the card number both empty it
     * returns tip_service_card_null. Only emptiness is checked here; the formats are checked in
     * onClick.
     */
    private int checkParams() {
        int errorTip = -1;
        if(TextUtils.isEmpty(mNameEt.getText().toString())) {
            errorTip = R.string.tip_name_null;
        }
        if(TextUtils.isEmpty(mPhoneEt.getText().toString())) {
            errorTip = R.string.tip_phone_num_null;
        }
        if(TextUtils.isEmpty(mIdCardEt.getText().toString())) {
            errorTip = R.string.tip_idcard_null;
        }
        if(TextUtils.isEmpty(mServiceCardNumEt.getText().toString())) {
            errorTip = R.string.tip_service_card_null;
        }
        return errorTip;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_scan:
                ActManager.startScanQrcodeAct(this);
                break;
            case R.id.tv_add:
                int resId = checkParams();
                // The format checks run only after every field is non-empty. If both checks fail,
                // the ID-card tip wins because it is set last, and a bad phone format reuses the
                // phone-empty tip.
                if(resId == -1) {
                    if(!Validator.isMobile(mPhoneEt.getText().toString())) {
                        resId = R.string.tip_phone_num_null;
                    }
                    if(!Validator.isIDCard(mIdCardEt.getText().toString())) {
                        resId = R.string.tip_idcard_null;
                    }
                    if (resId == -1) {
                        showDialog();
                    } else {
                        ToastUtil.shows(resId);
                    }
                } else {
                    ToastUtil.shows(resId);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDealScanData(String data) {
        // Only scan text starting with "entity_card" is accepted, and the whole string is sent in
        // the card lookup.
        if(data.startsWith("entity_card")) {
            showLoadingDialog();
            ContactRequest.querySickInfoByCardQr(data, getCallback());
        } else {
            ToastUtil.shows(R.string.tip_qrcode_not_entity_card);
        }
    }

    @Override
    public void onUpdateUI(SLDResponse data) {
        closedLoadingDialog();
        if(data == null){return;}
        // A non-empty userName means the card is already linked to someone, so the user only sees
        // a toast and the field is left unchanged. Otherwise cardId is written into the card
        // field, which fires afterTextChanged and can enable Add.
        if(data.isMethodKey("icallapi/user/3.5.0/getSickInfo") && (data.getData() != null)) {
            String userName = data.obtainData(String.class, "userName");
            if(!TextUtils.isEmpty(userName)) {
                ToastUtil.shows(R.string.tip_card_already_binding);
                return;
            }
            mServiceCardNumEt.setText(data.obtainData(String.class, "cardId"));
        } else if(data.isMethodKey("icallapi/user/3.5.0/addVipMember") && (data.getData() != null)) {
            // On true, the family-doctor services broadcast is sent and the screen closes. On
            // false, nothing changes beyond the loading dialog having closed.
            if(data.obtainData(Boolean.class)) {
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.family.doctor.services");
                ToastUtil.shows(R.string.tip_add_vim_member_success);
                IncreasedVipAct.this.finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit in any of the four fields, so the Add button follows the
        // emptiness check as the user types.
        if(checkParams() == -1) {
            mAddTv.setEnabled(true);
        } else {
            mAddTv.setEnabled(false);
        }
    }

    /**
     * These lifecycle overrides only report each event to the NBS agent and call the superclass.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
