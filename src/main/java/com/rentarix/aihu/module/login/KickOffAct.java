/*
 * Shows the screen a phone gets after its account signs in on another device, where the user can
 * either log out to the login screen or log back in here. Relogin reads the stored identity and
 * requests user info, and onUpdateUI branches on the returned device status: 0 logs into IM and
 * closes the page, 1 fetches the device list and either accepts this phone by IMEI or opens
 * DeviceVerifyCodeAct. The code check's result comes back as a broadcast registered in onCreate
 * and handled in handleReceive. onResume sets deviceIMEI and getDeviceInfo sets mVoip, and both
 * are read by the later response and broadcast handlers.
 */
package com.rentarix.aihu.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.VersionQueue;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;

/**
 * 该页面为账号在其他手机登录后，该手机被提出的页面
 */
@NBSInstrumented
public class KickOffAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Read again on every resume and used for the device-list match and the updateDevice call; an
     * empty value only shows a toast and blocks nothing.
     */
    private String deviceIMEI;
    /**
     * Set by getDeviceInfo; getDevices, updateDevice and addDevice all read it, so those paths
     * rely on relogin having run first.
     */
    private String mVoip;
    private boolean isEquipment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kick_off);
        // Lets handleReceive get the result broadcast that follows the code check in
        // DeviceVerifyCodeAct.
        register("com.rentarix.icall.action_frequent_device_verify");
        initView();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        deviceIMEI = SystemUtil.getIMEI();
        if (TextUtils.isEmpty(deviceIMEI)) {
            ToastUtil.shows(R.string.login_fail);
        }
    }

    private void initView() {
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Marks the user logged out and releases both singleton worker queues before
                // opening LoginAct, then finishes every other activity but LoginAct, which closes
                // this page too.
                LoginStateUtil.unlogin();
                VersionQueue.getInstance().released();
                SLDThread.getInstance().released();
                //跳转登录界面
                ActManager.startAct(LoginAct.class);
                //销毁其他界面
                ActivityStack.create().finishOthersActivity(LoginAct.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.btnRelogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getDeviceInfo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void getDeviceInfo() {
        showLoadingDialog();
        // With no stored identity, only the dialog is closed and the page stays; otherwise the
        // logged-in state is set before the request, whose reply reaches onUpdateUI under the key
        // "getUserInfo".
        mVoip = AccountSQLManager.getInstance().getUserIdentity(false);
        if (!TextUtils.isEmpty(mVoip)) {
            LoginStateUtil.logined();
            UserInfoRequest.getUserInfo(mVoip, getCallback());
        } else {
            closedLoadingDialog();
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response.isMethodKey("getUserInfo")) {
            People people = response.obtainData(People.class);
            if (people != null) {
                // Only statuses 0 and 1 are handled; any other value, or a null People, closes the
                // loading dialog and leaves the page open with no further request.
                switch (people.getDeviceStatus()) {
                    case 0://合法设备
                        LoginStateUtil.logined();
                        IMManager.getInstance().getSdk().loginIn();
                        finish();
                        break;
                    case 1://需要验证
                        // The loading dialog stays open while the device list is fetched; its
                        // reply comes back under the key "tyfzqq_device_list".
                        ComplexReq.getDevices("tyfzqq_device_list", mVoip, getCallback());
                        break;
                    default:
                        closedLoadingDialog();
                        break;
                }
            } else {
                closedLoadingDialog();
            }
        } else if (response.isMethodKey("tyfzqq_device_list")) {
            //验证列表中已经有当前手机
            if (SqlManager.getInstance().isExists(EquipmentInfo.class,
                    "device_id='" + deviceIMEI + "'")) {
                // The match queries the local EquipmentInfo table by device_id equal to the IMEI
                // read in onResume, not the response object itself.
                LoginStateUtil.logined();
                IMManager.getInstance().getSdk().loginIn();
                // The device record is only updated when an IMEI was read, sending the phone's
                // model name along with it.
                if (!TextUtils.isEmpty(deviceIMEI))
                    LoginRegisterRequest.updateDevice(mVoip, deviceIMEI, android.os.Build.MODEL, null);
                finish();
            } else {
                // When this phone is not in the list, the stored phone number is passed as
                // "mobile" for code verification, and the loading dialog stays open until the
                // result broadcast closes it.
                Bundle bundle = new Bundle();
                bundle.putString("mobile", AccountSQLManager.getInstance()
                        .getUserValue("user_phone", false));
                ActManager.startAct(bundle, DeviceVerifyCodeAct.class);
            }

        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if ("com.rentarix.icall.action_frequent_device_verify".equals(intent.getAction())) {
            closedLoadingDialog();
            // The "data" extra is the verification result; when it is missing it defaults to
            // false, so the error toast shows.
            boolean isVerify = intent.getBooleanExtra("data", false);
            if (isVerify) {
                String deviceName = android.os.Build.MODEL;
                // The IMEI is read again into a local here instead of using the field; if it is
                // empty, the method shows a toast and returns with the page still open.
                String deviceIMEI = SystemUtil.getIMEI();
                if (TextUtils.isEmpty(deviceIMEI)) {
                    ToastUtil.shows(R.string.login_fail);
                    return;
                }
                // On success, this phone is registered under mVoip with its model name, then the
                // page closes.
                LoginRegisterRequest.addDevice(mVoip, deviceIMEI, deviceName, null);
                finish();
            } else {
                ToastUtil.shows(R.string.login_err_title);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so this page can't be left that way; other
        // keys return false without reaching super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This and the lifecycle overrides below only wrap the superclass call with tracing hooks.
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
