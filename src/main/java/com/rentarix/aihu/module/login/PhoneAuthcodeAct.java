/*
 * Drives a phone-number and SMS-code screen that serves one of three duties chosen by an intent
 * extra: code login, registration or password reset. Asking for a code first asks the server
 * whether the number is registered. onUpdateUI routes each response by its method key to smsLogin,
 * forgotPwd and register, and each of these acts only when mActDuty matches. The matching handler
 * then requests the code, and success starts a countdown on the button. Submitting checks the
 * number and a six-digit code, then either logs in by code or verifies the code and opens a
 * password screen. Code login stores the account and fetches user info, then goes to profile
 * completion or the launcher by device status, or syncs devices first; voip and pwd carry values
 * between these callbacks.
 */
package com.rentarix.aihu.module.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.PhoneFormat344Filter;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

/***
 * 登陆：输入手机号，验证码
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_phone_authcode)
@NBSInstrumented
public class PhoneAuthcodeAct extends AbsActivity implements View.OnClickListener {

    /**
     * Intent extra key whose value must be one of the three ACT_DUTY_ constants below; onCreate
     * closes the screen when it is missing or empty.
     */
    public static final String ACT_DUTY = "PhoneAuthcodeAct.duty";
    public static final String ACT_DUTY_SMS_LOGIN = "actduty.smslogin";
    public static final String ACT_DUTY_REGISTER = "actduty.register";
    public static final String ACT_DUTY_FORGET_PWD = "actduty.forgetpwd";

    public NBSTraceUnit _nbs_trace;

    /* 返回按钮 */
    @BindView(click = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    /**
     * Every read of this field goes through ViewUtil.get344Phone rather than getText, and onCreate
     * installs a PhoneFormat344Filter on it.
     */
    @BindView(id = R.id.et_mobile)
    private EditText mPhoneNumEt;
    /* 清空手机号按钮 */
    @BindView(click = true, id = R.id.iv_mobile_del)
    private ImageView mPhoneNumDelIv;
    /**
     * Its watcher in onCreate is the only place that enables mAnyBtn.
     */
    @BindView(id = R.id.et_auth_code)
    private EditText mAuthCodeEt;
    /**
     * Disabled after a getRegistCode success until the countdown reaches zero; onError re-enables
     * it when that request fails.
     */
    @BindView(click = true, id = R.id.btn_obtain_auth_code)
    private Button mObtainCodeBtn;
    /**
     * Submit button; its text becomes the next-step label for the register and reset duties.
     */
    @BindView(click = true, id = R.id.btn_any)
    private Button mAnyBtn;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;

    private String mActDuty;

    /**
     * mCounter holds the seconds still to show on the button and is reset to this value when it
     * reaches zero, so each new send counts from 60 again.
     */
    private final int mIntervalTime = 60;
    private int mCounter = mIntervalTime;

    /**
     * Refreshed on every onResume and read only by updateDeviceAndLogin.
     */
    private String deviceName, deviceIMEI;
    private List<EquipmentInfo> mEquipmentInfo = new ArrayList<>();
    /**
     * Set from the loginByCode response and kept in fields because the later getUserInfo and
     * device callbacks arrive separately and need them.
     */
    private String voip,pwd;
    private boolean isEquipment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        mActDuty = getIntent().getStringExtra(ACT_DUTY);
        // Without a duty the screen cannot tell which flow to run, so it closes before any view is
        // configured; exitMethod keeps the trace call paired with startTracing.
        if (TextUtils.isEmpty(mActDuty)) {
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }

        if (ACT_DUTY_REGISTER.equals(mActDuty) || ACT_DUTY_FORGET_PWD.equals(mActDuty)) {
            mAnyBtn.setText(getString(R.string.app_nextstep));
        }

        if (ACT_DUTY_SMS_LOGIN.equals(mActDuty)) {
            mTitleTv.setText(R.string.login_code);
        } else if (ACT_DUTY_REGISTER.equals(mActDuty)) {
            mTitleTv.setText(R.string.register);
        } else if (ACT_DUTY_FORGET_PWD.equals(mActDuty)) {
            mTitleTv.setText(R.string.update_pwd);
        } else {
            finish();
        }
        // The enabled state is checked again only when the code text changes, not when the number
        // changes.
        mAnyBtn.setEnabled(false);
        mPhoneNumEt.setFilters(new InputFilter[]{new PhoneFormat344Filter(mPhoneNumEt)});
        showKeyBoard(mPhoneNumEt);
        /*输入电话号码跳过来的*/
        String phoneNum = getIntent().getStringExtra("LoginAct.EXTRA_PHONE_NUM");
        // A number passed from the login screen is prefilled, and the cursor is placed after its
        // last character.
        if (!TextUtils.isEmpty(phoneNum)) {
            mPhoneNumEt.setText(phoneNum);
            mPhoneNumEt.setSelection(mPhoneNumEt.getText().toString().length());
        }

        mAuthCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkPhoneNum toasts a format error on failure, so while the number is invalid
                // each edit of the code shows that toast again.
                if (checkPhoneNum(ViewUtil.get344Phone(mPhoneNumEt)) && !TextUtils.isEmpty(s.toString())) {
                    mAnyBtn.setEnabled(true);
                } else {
                    mAnyBtn.setEnabled(false);
                }
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Read on each resume, so the values stay current after returning to the screen; an empty
        // IMEI only shows a toast here and makes updateDeviceAndLogin skip its device requests.
        deviceName = Build.MODEL;
        deviceIMEI = SystemUtil.getIMEI();
        if (TextUtils.isEmpty(deviceIMEI)) {
            ToastUtil.shows(R.string.login_fail);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left:
                hideSoftKeyboard();
                finish();
                break;
            case R.id.iv_mobile_del:// 删除手机号码的文本
                mPhoneNumEt.setText("");
                break;
            case R.id.btn_obtain_auth_code: // 获取验证码
                checkAndObtainAuthCode();
                break;
            case R.id.btn_any:
                // Checks run in order: number format, non-empty code, then a length of exactly
                // six; for example "12345" passes the first two and stops at the length toast.
                // Each failure exits the click trace before returning.
                String mobile = ViewUtil.get344Phone(mPhoneNumEt);
                if (!checkPhoneNum(mobile)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                String authCode = mAuthCodeEt.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    ToastUtil.shows(R.string.input_identifying_code);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (authCode.length() != 6) {
                    ToastUtil.shows("验证码错误");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The loading dialog stays up until one of the response branches or an error
                // handler closes it.
                showLoadingDialog();
                hideSoftKeyboard();

                // Code login sends the code straight to the login request; the return keeps it
                // from also reaching checkCode, which only the register and reset duties use.
                if (ACT_DUTY_SMS_LOGIN.equals(mActDuty)) {
                    LoginRegisterRequest.smslogin(mobile, authCode, getCallback());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                checkPhoneAndAuthCode(mobile, authCode);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The result returns under the checkCode key, where forgotPwd and register act on it; smsLogin
     * ignores that key.
     */
    private void checkPhoneAndAuthCode(String mobile, String authCode) {
        LoginRegisterRequest.checkCode(mobile, authCode, getCallback());
    }

    /**
     * Only the registration check is sent here; the code itself is requested later by the duty
     * handler once the answer arrives. For example, on the register duty a number that is already
     * registered gets a toast and no code.
     */
    private void checkAndObtainAuthCode() {
        String mobile = ViewUtil.get344Phone(mPhoneNumEt);
        if (!checkPhoneNum(mobile)) {
            return;
        }
        showLoadingDialog();
        LoginRegisterRequest.isRegister(mobile, getCallback());
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response carries nothing to route, so only the dialog is closed.
        if (response == null) {
            closedLoadingDialog();
            return;
        }

        // All three handlers are called with the same answer, but only the one whose duty matches
        // mActDuty does anything.
        if (response.isMethodKey("icallapi/user/3.0.0/isRegister")) { // 是否注册
            Boolean obtainData = response.obtainData(Boolean.class);
            if (obtainData == null) {
                closedLoadingDialog();
                L.v(TAG," onUpdateUI StepName.IS_REGISTER registered is null");
                return;
            }
            smsLogin(obtainData,"icallapi/user/3.0.0/isRegister");
            forgotPwd(obtainData,"icallapi/user/3.0.0/isRegister");
            register(obtainData,"icallapi/user/3.0.0/isRegister");
        } else if (response.isMethodKey("icallapi/user/3.0.0/getRegistCode")) { // 获取验证码
            // The button stays disabled while calcTime counts down, and focus moves to the code
            // field for entry.
            closedLoadingDialog();
            ToastUtil.shows(R.string.code_success);
            mObtainCodeBtn.setEnabled(false);
            // 计时
            calcTime();
            showKeyBoard(mAuthCodeEt);
        } else if (response.isMethodKey("icallapi/user/3.0.0/checkCode")) { // 验证验证码
            Boolean obtainData = response.obtainData(Boolean.class);
            if (obtainData == null) {
                closedLoadingDialog();
                L.v(TAG," onUpdateUI StepName.CHECK_CODE checked is null");
                return;
            }
            smsLogin(obtainData, "icallapi/user/3.0.0/checkCode");
            forgotPwd(obtainData, "icallapi/user/3.0.0/checkCode");
            register(obtainData, "icallapi/user/3.0.0/checkCode");
        } else if (response.isMethodKey("icallapi/user/3.0.0/loginByCode")) { //验证码登陆
            // A user with an empty voip is taken as a rejected code rather than a login.
            People mPeople = response.obtainData(People.class);
            if (mPeople == null) {
                closedLoadingDialog();
                return;
            }
            voip = mPeople.getVoip();
            if(TextUtils.isEmpty(voip)){
                closedLoadingDialog();
                ToastUtil.shows(R.string.auth_code_error);
                return;
            }
            pwd = mPeople.getPwd();
            String mobile = ViewUtil.get344Phone(mPhoneNumEt);
            LoginStateUtil.logined();
            AccountSQLManager manager = AccountSQLManager.getInstance();
            // The account is saved with the entered number and the returned password before the
            // user info is requested.
            manager.insertOrUpdateNecessary(voip, mobile, mPeople.getPwd(),String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()));
            // The answer arrives under the getUserInfo key in this method.
            UserInfoRequest.getUserInfo(voip,getCallback());
        } else if (response.isMethodKey("getUserInfo")) {
            String mobile = ViewUtil.get344Phone(mPhoneNumEt);
            People mUserinfo = response.obtainData(People.class);
            if(mUserinfo != null){
                // The fetched record is overwritten with the voip, number and password from the
                // login step before it is saved, so the stored user row holds them together.
                mUserinfo.setVoip(voip);
                mUserinfo.setPhone(mobile);
                mUserinfo.setPwd(pwd);
                UserSQLManager.getInstance().insertOrUpdate(mUserinfo);
                int status = mUserinfo.getDeviceStatus();
                // -2 and -1 lead to the profile completion screen. 0 logs in at once. 1 first
                // fetches the device list, then logs in through updateDeviceAndLogin. Any other
                // value only closes the loading dialog.
                switch (status){
                    case -2:
                    case -1:
                        closedLoadingDialog();
                        ActManager.startPerfectSelfAct("authcode",voip, mobile);
                        break;
                    case 0:
                        LoginStateUtil.logined();
                        IMManager.getInstance().getSdk().loginIn();
                        ActManager.skipAct(LauncherAct.class);
                        break;
                    case 1:
                        // The result returns under this key either here in onUpdateUI or in
                        // onDoNothing, and both paths end in updateDeviceAndLogin.
                        ComplexReq.getDevices("tyfzqq_device_list", voip, getCallback());
                        break;
                    default:
                        closedLoadingDialog();
                        break;
                }
            }else{
                closedLoadingDialog();
            }
        } else if(response.isMethodKey("tyfzqq_device_list")){
            // The list contents are not read; the response's arrival alone finishes the login.
            updateDeviceAndLogin();
        }

    }


    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        intent.getAction();

    }

    @Override
    public void onError(HttpRequestParams url, String errorResponse) {
        super.onError(url, errorResponse);
        if(url == null){
            return;
        }
        // Only a failed code request re-enables the obtain button so the user can try again; other
        // failures leave the buttons as they are.
        if("icallapi/user/3.0.0/getRegistCode".equals(url.getMethod())){ // 此按钮被禁用
            mObtainCodeBtn.setEnabled(true);
        }
    }

    /**
     * 获取验证码
     */
    private void obtainAuthCode() {
        // The number is checked again because showMustRegist calls this method directly, outside
        // the click path; on failure the loading dialog is closed here.
        String phoneNum = ViewUtil.get344Phone(mPhoneNumEt);
        if (!checkPhoneNum(phoneNum)) {
            closedLoadingDialog();
            return;
        }
        // Success is handled in the getRegistCode branch of onUpdateUI, which starts the
        // countdown.
        LoginRegisterRequest.getRegisterCode(phoneNum, getCallback());
    }

    /**
     * Only the isRegister answer matters for code login: a registered number gets a code, and an
     * unregistered one gets a dialog offering to send a code anyway.
     */
    private void smsLogin(boolean obtainData, String key) {
        if (!ACT_DUTY_SMS_LOGIN.equals(mActDuty)) {
            return;
        }
        if ("icallapi/user/3.0.0/isRegister".equals(key)) { // 是否注册
            if (obtainData) {
                // 获取验证码
                obtainAuthCode();
            } else {
                closedLoadingDialog();
                //弹出style的对话框
                showMustRegist();
            }
        }
    }

    /**
     * 忘记密码
     */
    private void forgotPwd(boolean obtainData, String key) {
        // Password reset needs a registered number; a valid code then opens ForgetPwdAct with the
        // number, and the loading dialog is not closed on that path.
        if (!ACT_DUTY_FORGET_PWD.equals(mActDuty)) {
            return;
        }
        if ("icallapi/user/3.0.0/isRegister".equals(key)) {
            if (obtainData) {
                obtainAuthCode();
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.unregistered);
            }
        } else if ("icallapi/user/3.0.0/checkCode".equals(key)) { // 验证验证码
            if (obtainData) {
                // 设置密码
                Bundle bundle = new Bundle();
                bundle.putString("ForgetPwdAct.phonenum", ViewUtil.get344Phone(mPhoneNumEt));
                ActManager.skipAct(bundle, ForgetPwdAct.class);
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.auth_code_error);
            }
        }
    }

    /**
     * 注册
     */
    private void register(boolean obtainData, String key) {
        // The inverse of forgotPwd: a registered number is refused, an unregistered one gets a
        // code, and a valid code opens RegisterPwdAct with the number.
        if (!ACT_DUTY_REGISTER.equals(mActDuty)) {
            return;
        }

        if ("icallapi/user/3.0.0/isRegister".equals(key)) { // 是否注册
            if (obtainData) { // 已经注册
                closedLoadingDialog();
                ToastUtil.shows(R.string.alregistered);
            } else {
                // 获取验证码
                obtainAuthCode();
            }
        } else if ("icallapi/user/3.0.0/checkCode".equals(key)) { // 验证验证码
            if (obtainData) {
                // 注册
                Bundle bundle = new Bundle();
                bundle.putString("RegisterPwdAct.phonenum", ViewUtil.get344Phone(mPhoneNumEt));
                ActManager.skipAct(bundle, RegisterPwdAct.class);
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.auth_code_error);
            }
        }
    }

    /**
     * 检校手机号码
     */
    private boolean checkPhoneNum(String mPhoneNum) {
        // On failure this also toasts and closes the loading dialog, so callers only need to
        // return.
        if (!CheckUtil.checkMDN(mPhoneNum)) {
            ToastUtil.shows(R.string.regbymobile_reg_mobile_format_err_msg);
            closedLoadingDialog();
            return false;
        }
        return true;
    }

    /**
     * 计算时间
     */
    private void calcTime() {
        // Each tick shows the counter, decrements it and schedules the next tick one second later
        // on the button's handler. From 60 the button shows "60s" after one second and "1s" after
        // sixty. At the sixty-first tick the counter is zero, so it resets to 60, shows the
        // re-obtain text and enables the button.
        mObtainCodeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCounter == 0) {
                    mCounter = mIntervalTime;
                    mObtainCodeBtn.setText(getString(R.string.mobileverify_reobtain));
                    mObtainCodeBtn.setEnabled(true);
                    return;
                }
                mObtainCodeBtn.setText(mCounter + "s");
                mCounter--;
                calcTime();
            }
        }, 1000L);
    }

    /**
     * Confirming switches the title and button text to registration and sends a code, but mActDuty
     * stays on code login, so a later submit still goes through the code-login request.
     */
    public void showMustRegist() {
        DialogManager.showDialog(this, "", getString(R.string.must_regist),
                getString(R.string.send_auth_code), getString(R.string.app_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mTitleTv.setText(R.string.register);
                        mAnyBtn.setText(getString(R.string.app_nextstep));
                        obtainAuthCode();
                    }
                }, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Device requests are given no callback, so the IM login and the jump to the launcher go ahead
     * without waiting for their results.
     */
    private void updateDeviceAndLogin(){
        LoginStateUtil.logined();
        // A device row keyed by the IMEI read in onResume decides between add and update. The
        // update sends Build.MODEL directly, while the add sends the deviceName copy of it. An
        // empty IMEI sends neither.
        if (!SqlManager.getInstance().isExists(EquipmentInfo.class, "device_id='" + deviceIMEI + "'")) {
            if (!TextUtils.isEmpty(deviceIMEI)) {
                LoginRegisterRequest.addDevice(voip,deviceIMEI, deviceName, null);
            }
        } else {
            if (!TextUtils.isEmpty(deviceIMEI)) {
                LoginRegisterRequest.updateDevice(voip,deviceIMEI, Build.MODEL, null);
            }
        }
        IMManager.getInstance().getSdk().loginIn();
        ActManager.skipAct(LauncherAct.class);
    }

    /**
     * Handles the device-list response when it is delivered here rather than to onUpdateUI, and
     * ends the same way.
     */
    @Override
    public void onDoNothing(SLDResponse resonse) {
        if(resonse.isMethodKey("tyfzqq_device_list")){
            updateDeviceAndLogin();
        }
    }

    /**
     * These lifecycle overrides only report to the tracing instrumentation around the super call
     * and change no screen state.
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

    /**
     * Start and stop reports let the instrumentation track whether the app is in the foreground.
     */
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
