/*
 * Keeps the app logged in to the Yunxin (NIM) SDK and sends incoming audio/video calls to the
 * video screen. A getInstance call made while no check loop is running starts a background thread.
 * Every five seconds that thread looks at the top activity, broadcasts a connect or disconnect
 * action, and calls loginIn when offline. The thread ends once no activity is on top. loginIn goes
 * through ensureNimSDKLogin, which fetches a token from the server, and then loginNim, which logs
 * in on a new thread using the shared callback. On success the callback registers message handling
 * and an incoming-call observer that opens the call screen once per chat id.
 */
package com.rentarix.aihu.sdk.wyyximpl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.login.KickOffAct;
import com.rentarix.aihu.module.workbench.teleclinic.AvChatTeleclinicVideoAct;
import com.rentarix.aihu.request.working.request.impl.AVChatRequest;
import com.rentarix.aihu.sdk.iminterface.ISDK;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 云信帮助类<p>
 */
public class YunXinHelper implements ISDK {
    /**
     * Created when the class loads, so getInstance always returns this same instance, and the
     * check loop can call it directly.
     */
    private static YunXinHelper mInstanceObj = new YunXinHelper();
    /**
     * Whether the check loop started by getInstance is running.
     */
    private static boolean mChecking;
    /**
     * Holds the observer currently registered with AVChatManager, so the next successful login can
     * unregister it before registering a new one; without this, each relogin would add another
     * handler for the same call.
     */
    private Observer<AVChatData> incomingCallObserver;
    private final String TAG = "YunXinHelper";
    /**
     * Holds the last token fetched from the server; each fetch overwrites it before the login uses
     * it.
     */
    private String token = "";
    /**
     * Chat ids whose call screen has already been opened. Login failure, login exception and
     * logout are the only places that empty it.
     */
    private List<Long> handledChatIds = new ArrayList<>();

    private YunXinHelper() {
    }

    /**
     * The check-and-set of mChecking happens under the class lock, so at most one check thread
     * runs at a time; later calls just return the instance.
     */
    public static YunXinHelper getInstance() {
        synchronized (YunXinHelper.class) {
            if (mChecking) {
                return mInstanceObj;
            }
            mChecking = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    //5秒检查一次云信是否登录
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A null top activity means the app has no screen left. The flag is reset
                    // under the same lock before the loop exits, so a later getInstance can start
                    // a new loop.
                    Activity a = ActivityStack.create().topActivity();
                    if (a == null) {
                        synchronized (YunXinHelper.class) {
                            mChecking = false;
                        }
                        break;
                    }
                    if (a.getClass().equals(KickOffAct.class)) {
                        //如果当前的activity是踢人界面，不执行任何登录操作
                        continue;
                    }
                    // When offline, the disconnect broadcast goes out and loginIn starts another
                    // token fetch, so a failed login is retried on every five-second tick.
                    if (mInstanceObj != null && mInstanceObj.isOnline()) {
                        BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.connect");
                    } else {
                        BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.disconnect");
                        //重连，获取云信token
                        mInstanceObj.loginIn();
                    }
                }
            }
        }).start();
        return mInstanceObj;
    }

    /**
     * 获取token做云信登录处理<p>
     */
    private void ensureNimSDKLogin() {
        // With no network it returns without calling back; the check loop tries again on its next
        // tick.
        if (!NetworkUtil.isConnected()) {
            return;
        }
        AVChatRequest.getNimToken(new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                // The token is the response data cast to String; when the data is null a toast is
                // shown and no login is attempted.
                if (response.getData() != null) {
                    token = (String) response.getData();
                    //登录云信-直接传入获取的token做登录
                    loginNim(token, callback);
                } else {
                    ToastUtil.shows("获取token失败");
                }
            }
        });
    }

    /**
     * 账号登录
     */
    private void loginNim(final String token, final RequestCallback<LoginInfo> callback) {
        // 登录云信
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The login state is checked again on the worker thread, so an attempt that
                    // another path already completed is skipped; an exception is only printed, and
                    // the callback is not called.
                    if (!AVChatHelper.getInstance().isLogined()) {
                        AVChatHelper.getInstance().login(token, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shared by every login attempt; each successful login replaces the incoming-call observer.
     */
    private RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            L.d("nim login success");
            // 注册云信回调监听函数
            // 注册云信的消息
            YXMessageDispatch.getInstance().onLogined();
            // 注册音视频呼叫监听函数
            if (incomingCallObserver != null) {
                // Passing false unregisters the observer from the previous login.
                AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, false);
            }
            incomingCallObserver = new Observer<AVChatData>() {
                @Override
                public void onEvent(AVChatData avChatData) {
                    String extra = avChatData.getExtra();
                    Log.e("Extra", "Extra Message->" + extra);
                    // A nonzero current chat id means a call is already in progress. The new call
                    // is answered with a control command, and its id is not recorded.
                    if (AVChatManager.getInstance().getCurrentChatId() != 0) {
                        LogUtil.i(TAG, "reject incoming call data =" + avChatData.toString() + " as local phone is not idle");
                        // 本地正在通话，回复忙线
                        AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), (byte) 9, null);
                        return;
                    }
                    // A chat id that has already been seen is ignored, so a repeated notification
                    // for the same call does not open a second screen.
                    if (handledChatIds.contains(avChatData.getChatId())) {
                        return;
                    }
                    handledChatIds.add(avChatData.getChatId());
                    // The screen receives both the raw extra string and the whole AVChatData under
                    // these two keys.
                    Bundle b = new Bundle();
                    b.putSerializable("AVChatCallInAct.data", extra);
                    b.putSerializable("AVChatCallInAct.avchat.data", avChatData);
                    ActManager.startAct(b, AvChatTeleclinicVideoAct.class);
                }
            };
            AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, true);
        }

        @Override
        public void onFailed(int i) {
            // A failure reports both a failed login and a disconnect, and empties the handled ids
            // so calls with those ids can open again after the next login.
            BroadCastUtil.sendBroadCast("com.rentarix.sdk.logined.failed");
            BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.disconnect");
            handledChatIds.clear();
            L.d("nim login fail" + i);
        }

        @Override
        public void onException(Throwable throwable) {
            BroadCastUtil.sendBroadCast("com.rentarix.sdk.logined.failed");
            BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.disconnect");
            handledChatIds.clear();
            L.d("nim login exception" + throwable.getMessage());
        }
    };

    /**
     * 是否在线
     */
    @Override
    public boolean isOnline() {
        return AVChatHelper.getInstance().isLogined();
    }

    @Override
    public void loginIn() {
        // When already online it only records the logged-in state and re-sends the connect
        // broadcast; no token is fetched.
        if (isOnline()) {
            LoginStateUtil.logined();
            BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.connect");
        } else {
            ensureNimSDKLogin();
        }
    }

    @Override
    public void logout() {
        // The SDK logout comes first, then the handled ids are emptied and the voice message part
        // is destroyed.
        AVChatHelper.getInstance().logout();
        handledChatIds.clear();
        YXMsgVoiceImpl.getInstance().destroy();
    }
}
