/*
 * Login screen where the user enters a phone number and password. After login it steps through
 * several server replies and ends by opening LauncherAct or by handing off to profile completion,
 * device verification or registration. Each request is sent with getCallback(), and replies come
 * back through onUpdateUI, onDealCode or onDoNothing, which branch on the reply's method key.
 * mVoip is set from the login reply and carries the account id through the later steps, while
 * deviceIMEI must be known before any button handled in onClick does anything. A broadcast from
 * the device-verification screen can also finish the login, and a layout listener records the soft
 * keyboard height while the phone field is in use.
 */
package com.rentarix.aihu.module.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.PhoneFormat344Filter;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;
import com.rentarix.common.log.L;

import java.lang.reflect.Field;

import pub.devrel.easypermissions.EasyPermissions;

@BindLayout(id = R.layout.act_login)
@NBSInstrumented
public class LoginAct extends AbsActivity implements TextWatcher, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public static final String EXTRA_PHONE_NUM = "LoginAct.EXTRA_PHONE_NUM";
    @BindView(id = R.id.et_mobile_input)
    private EditText mPhoneNumEt;
    @BindView(id = R.id.et_pwd_input)
    private EditText mPwdEt;
    @BindView(click = true, id = R.id.iv_mobile_del)
    private ImageView mPhoneNumDelIv;
    @BindView(click = true, id = R.id.iv_pwd_del)
    private ImageView mPwdDelIv;
    @BindView(click = true, id = R.id.btn_login)
    private Button mLoginBtn;
    @BindView(click = true, id = R.id.btn_register)
    private Button mRegisterBtn;
    @BindView(click = true, id = R.id.tv_forget_pwd)
    private TextView mForgetPwdTv;
    @BindView(click = true, id = R.id.btn_sms_login)
    private Button mSmsLoginBtn;
    @BindView(id = R.id.iv_avator)
    private ImageView mAvatorIv;
    @BindView(id = R.id.tv_name)
    private TextView mNameTv;
    @BindView(id = R.id.tv_switch)
    private TextView mSwitchTv;
    @BindView(id = R.id.ll_avator_name_content)
    private LinearLayout mAvatorNameContent;
    @BindView(id = R.id.iv_logo_icon)
    private ImageView mLogoIv;



    /**
     * Account id returned by the login request; stored with the account row and passed to the
     * user-info, device-list and device add or update requests that follow.
     */
    private String mVoip;
    /** 标识是否正在切换账号 */
    private boolean mSwitchAccount = false;

    /**
     * Device identifier, filled by afterPermissionGranted or read again on demand in onClick;
     * verifyDeviceJump matches it against stored devices and handleReceive sends it to addDevice.
     */
    private String deviceIMEI;

    /* 是否记录键盘高度. 只有手机号输入框获得焦点的时候才能记录键盘高度 */
    private boolean  rememberKeyboardHeight = true;

    /**
     * The device-verify broadcast is registered before the views are set up, so a result sent back
     * by the verification screen reaches handleReceive. Text listeners are attached before
     * initData pre-fills the fields, so that pre-fill also runs afterTextChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        register("com.rentarix.icall.action_frequent_device_verify");

        initEditEvent();
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Called by the base class once permissions are granted. If this never runs or returns empty,
     * onClick tries the read again before acting.
     */
    @Override
    protected void afterPermissionGranted() {
        deviceIMEI = SystemUtil.getIMEI();
    }
    
    private void initView() {
        // 设置指定手机号码过滤(3-4-4).
        mPhoneNumEt.setFilters(new InputFilter[]{new PhoneFormat344Filter(mPhoneNumEt)});

        // The two touch listeners record which field the user touched last, so keyboard height is
        // only measured for the phone field. Returning false lets the EditText still take the
        // touch and get focus.
        mPhoneNumEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rememberKeyboardHeight = true;
                return false;
            }
        });
        mPwdEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rememberKeyboardHeight = false;
                return false;
            }
        });

        final View decorView = getWindow().getDecorView();
        // Runs on every layout pass of the view tree, including when the keyboard opens or closes,
        // so the height is worked out again each time.
        mPhoneNumEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Password field is in use, so nothing is recorded.
                if (!rememberKeyboardHeight) {
                    return;
                }

                Rect rect = new Rect();
                // 获取屏幕的大小
                decorView.getWindowVisibleDisplayFrame(rect);
                int heightDifference = rect.bottom - rect.top;// 屏幕可见高度。

                int allHeight = decorView.getHeight(); // 屏幕高度。
                // 键盘弹出比例。
                int percentagePopupKeyboard;
                double percentage = (double) heightDifference/(double) allHeight;
                if (percentage < 0.8) {// 键盘弹出
                    percentagePopupKeyboard = -1;
                } else if (percentage == 0.800) {// 不能移动
                    percentagePopupKeyboard = 0;
                } else {// 上移
                    percentagePopupKeyboard = 1;
                }

                // The status bar height comes from the internal dimen id, found by reflection. If
                // any step throws, it stays 0 and the keyboard height below comes out that much
                // larger.
                int statusBarHeight = 0; //状态栏
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(o).toString());
                    statusBarHeight = getApplicationContext().getResources()
                            .getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: window height 2000, visible frame 1200 and status bar 60 give 2000 -
                // 1200 - 60 = 740. A bottom navigation bar, if shown, is subtracted too. With the
                // keyboard closed the result is close to zero.
                int keyboardHeight = allHeight - heightDifference - statusBarHeight;
                if (isShowBottomUIMenu()) {
                    keyboardHeight -= KeyboardUtil.getNavigationBarHeight(LoginAct.this);
                }
                // Only a value at least as large as the stored one is saved, so the stored height
                // is the largest seen and closing the keyboard never lowers it.
                if (keyboardHeight >= KeyboardUtil.readKeyboardHeight()) {
                    KeyboardUtil.saveKeyboardHeight((keyboardHeight));
                }

                L.e("keyboardHeight="+keyboardHeight);
            }
        });

        // The switch label has its own listener, so its taps skip the device-id check in onClick.
        mSwitchTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                switchAccountUpdateUI();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only when a saved account exists is the switch label shown and the saved account loaded into
     * the form; otherwise the form stays empty with the logo showing.
     */
    private void initData() {
        if (AccountSQLManager.getInstance().getAccountData() != null) {
            mSwitchTv.setVisibility(View.VISIBLE);
            mSwitchAccount = true;
            switchAccountUpdateUI();
        }
    }

    /**
     * Toggles between two states on each call. When mSwitchAccount is true it fills the form from
     * the saved account and shows avatar and name. When false it clears the form and shows the
     * logo. The flag flips at the end, so initData shows the saved account and the next tap on the
     * switch label clears it, the tap after that refills it, and so on.
     */
    private void switchAccountUpdateUI() {
        if (mSwitchAccount) {
            // Read again from the database on each call rather than cached. The switch label is
            // only made visible when initData found an account row.
            Account mAccountData = AccountSQLManager.getInstance().getAccountData();
            mPhoneNumEt.setText(mAccountData.getPhone());
            mPhoneNumEt.setSelection(mPhoneNumEt.getText().toString().length());
            mPwdEt.setText(mAccountData.getPwd());
            mLogoIv.setVisibility(View.GONE);
            mAvatorNameContent.setVisibility(View.VISIBLE);
            AvatarImageDisplayer.getInstance().get(mAccountData.getImagePhoto(), mAvatorIv);
            mNameTv.setText(mAccountData.getName());
            mPhoneNumDelIv.setVisibility(View.VISIBLE);
            mPwdDelIv.setVisibility(View.VISIBLE);
            // The keyboard is hidden because the form is already complete.
            hideSoftKeyboard();

        } else {
            mPhoneNumEt.setText("");
            mPwdEt.setText("");
            mLogoIv.setVisibility(View.VISIBLE);
            mAvatorNameContent.setVisibility(View.GONE);
            mPwdDelIv.setVisibility(View.GONE);
        }

        mSwitchAccount = !mSwitchAccount;
    }

    private void initEditEvent() {
        mPhoneNumEt.addTextChangedListener(this);
        mPwdEt.addTextChangedListener(this);
    }

    /**
     * Shared by both fields and not told which one changed, so visibleX decides by focus.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            visibleX(true);
        } else {
            visibleX(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
    }

    /**
     * Only the delete icon of the focused field changes. If neither field has focus, as during
     * programmatic setText before the user touches anything, no icon changes.
     */
    private void visibleX(boolean isVisible) {
        if (mPhoneNumEt.isFocused()) {
            if (isVisible) {
                mPhoneNumDelIv.setVisibility(View.VISIBLE);
            } else {
                mPhoneNumDelIv.setVisibility(View.INVISIBLE);
            }
        } else if (mPwdEt.isFocused()) {
            if (isVisible) {
                mPwdDelIv.setVisibility(View.VISIBLE);
            } else {
                mPwdDelIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Every button except the switch label goes through here, and none of them acts until a device
     * id is available.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
    	BaseParser.setIsCanPutHeaderInQueue(false);
        // 设备ID获取失败的情况下点击事件不执行.
        if (TextUtils.isEmpty(deviceIMEI)) {
            // One more read attempt. An exception is swallowed and leaves deviceIMEI empty, which
            // the check below turns into a failure toast.
            try {
                deviceIMEI = SystemUtil.getIMEI();
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(deviceIMEI)) {
                ToastUtil.shows(R.string.login_fail);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
        }

        switch (view.getId()) {
            case R.id.iv_mobile_del:
                // Clearing the phone also clears the password, since the saved password belongs to
                // that number.
                mPhoneNumEt.setText("");
                mPwdEt.setText("");
                mPhoneNumDelIv.setVisibility(View.INVISIBLE);
                mPwdDelIv.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_login:
                String phone = ViewUtil.get344Phone(mPhoneNumEt);
                String password = mPwdEt.getText().toString();
                // The login request is sent only if CheckUtil accepts the password and phone pair.
                if (CheckUtil.checkPwd(password, phone)) {
                    login(phone, password);
                }
                break;
            case R.id.btn_register:
                ActManager.startPhoneAuthcodeAct("actduty.register", ViewUtil.get344Phone(mPhoneNumEt));
                break;
            case R.id.tv_forget_pwd:
                ActManager.startPhoneAuthcodeAct("actduty.forgetpwd", ViewUtil.get344Phone(mPhoneNumEt));
                break;
            case R.id.btn_sms_login:
                ActManager.startPhoneAuthcodeAct("actduty.smslogin", ViewUtil.get344Phone(mPhoneNumEt));
                break;
            case R.id.iv_pwd_del:
                mPwdEt.setText("");
                mPwdDelIv.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Logs the messaging SDK out before a new login so it can be logged in again for the new
     * account once the login succeeds. The loading dialog stays open until a later reply or error
     * closes it.
     */
    private void login(String phone, String pwd) {
        showLoadingDialog();
        IMManager.getInstance().getSdk().logout();
        LoginRegisterRequest.login(phone, pwd, getCallback());
    }

    /**
     * Handles successful replies in login order. The login reply gives mVoip and triggers the
     * user-info request. The user-info reply decides the next step from the device status. The
     * device-list reply goes on to verifyDeviceJump. A null response only closes the dialog.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null) {
            closedLoadingDialog();
            return;
        }
        if (response.isMethodKey("icallapi/user/3.0.0/login")) {
            mVoip = response.obtainData(String.class);
            // With no account id there is nothing to continue with, so the flow stops here with
            // the dialog closed.
            if (TextUtils.isEmpty(mVoip)) {
                closedLoadingDialog();
                L.v(TAG, "LoginAct onUpdateUI StepName.LOGIN mVoip is empty");
                return;
            }
            // Phone and password are read again from the fields rather than carried from login(),
            // so edits made while the request is pending would be the ones stored.
            String phone = ViewUtil.get344Phone(mPhoneNumEt);
            String pwd = mPwdEt.getText().toString();
            // 添加帐号信息到表中
            AccountSQLManager.getInstance().insertOrUpdateNecessary(mVoip, phone, pwd,
                    String.valueOf(System.currentTimeMillis()),
                    String.valueOf(System.currentTimeMillis()));
            LoginStateUtil.logined();
            // 创建所需要的表
            VersionSQLManager.getInstance();
            UserSQLManager.getInstance();
            PersonalInfoSQLManager.getInstance();
            // 获得登录成功的用户信息
            UserInfoRequest.getUserInfo(mVoip, getCallback(), false);
        } else if (response.isMethodKey("getUserInfo")) {
            // This request is sent on every user-info reply, even when the person data below is
            // null. Its callback sends the banner-update broadcast.
            ComplexReq.getPropagandaInfoList("tyfzqq_propaganda_info_list", new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.banner.datas", 1000L);
                }
            });
        	String phone = ViewUtil.get344Phone(mPhoneNumEt);
            String pwd = mPwdEt.getText().toString();
            People people = response.obtainData(People.class);
            if (people != null) {
                people.setVoip(mVoip);
                people.setPhone(phone);
                people.setPwd(pwd);
                UserSQLManager.getInstance().insertOrUpdate(people);

                int deviceStatus = people.getDeviceStatus();
                L.d(TAG, "deviceStatus=" + deviceStatus);
                // 0 goes straight to the launcher. 1 fetches the account's device list, whose
                // reply leads to verifyDeviceJump. -1 and -2 open profile completion. Any other
                // status only closes the dialog and leaves the user on this screen.
                switch (deviceStatus) {
                    case 0: {
                        LoginStateUtil.logined();
                        // 单设备绑定
                        IMManager.getInstance().getSdk().loginIn();
                        hideSoftKeyboard();
                        ActManager.skipAct(LauncherAct.class);
                        break;
                    }
                    case 1:
                        // 设备验证
                        ComplexReq.getDevices("tyfzqq_device_list", mVoip, getCallback());
                        break;

                    // Both values share this branch.
                    case -2:
                    case -1:
                        // 没有参加过完善资料
                        closedLoadingDialog();
                        ActManager.startPerfectSelfAct("login", mVoip, phone);
                        break;

                    default:
                        closedLoadingDialog();
                        break;
                }
            } else {
                closedLoadingDialog();
            }
        } else if (response.isMethodKey("tyfzqq_device_list")) {
            verifyDeviceJump();
        }

    }

    /**
     * Looks for a stored EquipmentInfo row whose device_id equals deviceIMEI. If found, the login
     * completes, the device record on the server is updated and the launcher opens. If not, the
     * user is sent to the verification screen with the phone number, and its result comes back
     * through handleReceive.
     */
    private void verifyDeviceJump() {
        // deviceIMEI is placed directly inside the quoted condition string.
        if (SqlManager.getInstance().isExists(EquipmentInfo.class, "device_id='" + deviceIMEI + "'")) {
            // 已注册过的手机
            LoginStateUtil.logined();
            IMManager.getInstance().getSdk().loginIn();
            if (!TextUtils.isEmpty(deviceIMEI)) {
                LoginRegisterRequest.updateDevice(mVoip, deviceIMEI, Build.MODEL, null);
            }

            hideSoftKeyboard();
            ActManager.skipAct(LauncherAct.class);
        } else {
            // 未注册过 跳转到设备验证页面
            Bundle bundle = new Bundle();
            bundle.putString("mobile", ViewUtil.get344Phone(mPhoneNumEt));
            closedLoadingDialog();
            ActManager.startAct(bundle, DeviceVerifyCodeAct.class);
        }
    }

    /**
     * Receives the result of the verification screen. On success the device is added to the
     * account and the login completes as in the other paths. On failure only an error toast is
     * shown.
     */
    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.rentarix.icall.action_frequent_device_verify".equals(intent.getAction())) {
            // A missing extra counts as failure.
            boolean isOk = intent.getBooleanExtra("data", false);
            if (isOk) {
                String model = Build.MODEL;
                // Without a device id the device cannot be added, so the login stops here.
                if (TextUtils.isEmpty(deviceIMEI)) {
                    ToastUtil.shows(R.string.login_fail);
                    return;
                }
                LoginRegisterRequest.addDevice(mVoip, deviceIMEI, model,
                        null);
                LoginStateUtil.logined();
                IMManager.getInstance().getSdk().loginIn();
                hideSoftKeyboard();
                ActManager.skipAct(LauncherAct.class);
            } else {
                ToastUtil.shows(R.string.login_err_title);
            }
        }
    }

    /**
     * The loading dialog is closed for every error. For code -1 or a null response nothing more
     * happens.
     */
    @Override
    public void onDealCode(int errCode, SLDResponse response) {
        L.d(TAG, "errCode= " + errCode + "  methodKey" + (response == null ? null : response.getMethodKey()));
        closedLoadingDialog();
        if (response == null || errCode == -1) {
            return;
        }
        if (response.isMethodKey("icallapi/user/3.0.0/login")) {
            // 60007 is the only code handled, and only for the login request; it offers the
            // register dialog.
            if (errCode == 60007) {
                // 未注册
                showMustRegist();
            }
        }
    }

    /**
     * The device-list request still goes on to verifyDeviceJump here, so login continues when that
     * request reports nothing to update.
     */
    @Override
    public void onDoNothing(SLDResponse response) {
        L.d(TAG, "onDoNothing " + response.getMethodKey());
        if (response.isMethodKey("tyfzqq_device_list")) {
            verifyDeviceJump();
        }
    }

    /**
     * Confirming opens phone-code registration with the number typed so far. Cancel only closes
     * the dialog.
     */
    public void showMustRegist() {
        DialogManager.showDialog(this, "", getString(R.string.whether_registered),
                getString(R.string.regist), getString(R.string.app_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActManager.startPhoneAuthcodeAct("actduty.register", ViewUtil.get344Phone(mPhoneNumEt));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /*-------------------------------------- utils start -------------------------------------*/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 功能：实现触摸屏幕外时隐藏键盘

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On each touch down, KeyboardUtil decides from the focused view and the touch point
            // whether to hide the keyboard.
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        }
        // The event is always passed on, so hiding the keyboard never uses up the touch.
        return super.dispatchTouchEvent(ev);
    }
    /*------------------------------------- utils end -----------------------------------------*/
	 @Override
	    protected void onPostCreate(Bundle savedInstanceState) {
	        // Each lifecycle override wraps the super call with matching tracing instrumentation
	        // hooks and adds no behaviour of its own.
	        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
	        super.onPostCreate(savedInstanceState);
	    }

	    @Override
	    protected void onPostResume() {
	        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
	        super.onPostResume();
	    }

	    @Override
	    protected void onRestart() {
	        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
	        super.onRestart();
	        NBSAppInstrumentation.activityRestartEndIns();
	    }

	    @Override
	    protected void onResume() {
	        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
	        super.onResume();
	    }

	    @Override
	    protected void onStart() {
	        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
	        super.onStart();
	    }

	    @Override
	    protected void onStop() {
	        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
	        super.onStop();
	    }
	    /**
	     * Trace handle field used by the tracing instrumentation; nothing in this class reads it.
	     */
	    public NBSTraceUnit _nbs_trace;
	 
}
