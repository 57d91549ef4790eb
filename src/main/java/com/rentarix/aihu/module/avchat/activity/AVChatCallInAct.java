/*
 * Shows an incoming audio or video call, whose AVChatData arrives in the launching Intent, and
 * lets the user accept or reject it. onCreate reads the call data and listens for online-ack
 * events, so the screen closes if another client takes the call. Tapping accept runs start(),
 * which enables RTC, sets up the camera preview for video calls, registers the state and hang-up
 * observers, then accepts. closeRtc undoes what start set up and runs on remote hang-up, on accept
 * failure and in onDestroy. isReceved is set once the call is established and tells hangUp whether
 * video must be stopped first.
 */
package com.rentarix.aihu.module.avchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.avchat.SimpleAVChatStateObserver;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.AVChatVideoRender;
import com.rentarix.common.log.L;

/**
 * Description: 云信会话回调接收窗口
 */
@BindLayout(id = R.layout.act_avchat_call_in)
@NBSInstrumented
public class AVChatCallInAct extends AbsActivity implements View.OnClickListener {

    // constant
    public static final String EXTRA_AVCHAT_DATA = "AVChatCallInAct.avchat.data";
    /**
     * Read back with a cast to String, so a caller must put a String here or leave it out; a value
     * of another Serializable type would throw in onCreate.
     */
    public static final String EXTRA_DATA = "AVChatCallInAct.data";
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.av_me,click = false)
    private AVChatVideoRender mMeAv;
    @BindView(id = R.id.av_he,click = false)
    private AVChatVideoRender mHeAv;
    @BindView(id = R.id.tv_call,click = true)
    private TextView mReceiveTv;
    @BindView(id = R.id.tv_hunup,click = true)
    private TextView mHangUpTv;

    /**
     * Overwritten by onUserJoined with the account of the remote user who joined the call.
     */
    private String account;
    // data
    private AVChatData avChatData;
    private String extraData;

    // state
    private boolean isReceved = false;

    /**
     * Created on the first video accept and kept, so a second accept reuses the same capturer
     * instead of building a new one.
     */
    private AVChatCameraCapturer avChatCameraCapturer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Null when the Intent lacks this extra; start() then returns without accepting anything.
        avChatData = (AVChatData) getIntent().getSerializableExtra(EXTRA_AVCHAT_DATA);
        extraData = (String) getIntent().getSerializableExtra(EXTRA_DATA);
        // Registered here rather than in start() so the screen can close even if the user never
        // taps accept; it is unregistered only in onDestroy.
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, true);
        NBSTraceEngine.exitMethod();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_call:
                start();
                break;
            case R.id.tv_hunup:
                // finish() then triggers onDestroy, which runs closeRtc as well, so RTC teardown
                // can happen twice on this path.
                hangUp();
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The hang-up result callbacks are empty, so success or failure is ignored, and RTC is
     * disabled straight after the request without waiting for it. Any exception is logged and
     * swallowed, so the click handler still reaches finish().
     */
    private void hangUp() {
        try {
            // Video was enabled only by start() for video calls, and only an established call sets
            // isReceved, so a call rejected before answering skips the video teardown.
            if (isReceved) {
                AVChatManager.getInstance().disableVideo();
                AVChatManager.getInstance().stopVideoPreview();
            }
            AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    @Override
    protected String[] needPermissions() {
        return new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA};
    }


    // state observer

    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            // the call was handled on another client type
            if (ackInfo.getClientType() != 1) {
                String client = "其他";
                // Type 2 shows ios, 4 shows Windows and 16 shows web; any other value, for example
                // 8, keeps the generic label set just above.
                switch (ackInfo.getClientType()) {
                    case 2:
                        client = "ios";
                        break;
                    case 4:
                        client = "Windows";
                        break;
                    case 16:
                        client = "web";
                        break;
                }
                ToastUtil.shows("通话已被" + client + "端处理");
                finish();
            }
        }
    };

    /**
     * Registered only in start(), so the remote video is bound only after the user accepts.
     */
    SimpleAVChatStateObserver stateObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onUserJoined(String account) {
            L.d("sync", "onUserJoined" + account);
            AVChatCallInAct.this.account = account;
            try {
                // Binds the joining account's stream to mHeAv; a failure is logged so the callback
                // never throws into the SDK.
                AVChatManager.getInstance().setupRemoteVideoRender(account, mHeAv, false, 0);
            } catch (Exception e) {
                L.e(e.toString());
            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            L.d("sync", "onUserLeave" + account);
        }

        @Override
        public void onCallEstablished() {
            // Set once and never reset to false, so every later hangUp on this screen also stops
            // video.
            isReceved = true;
        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int i2) {
        }
    };

    /**
     * A remote hang-up releases RTC but does not finish the activity, so the screen stays open.
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            closeRtc();
        }
    };

    private void start() {
        // Guards against launch without call data; nothing is enabled or registered in that case.
        if (avChatData == null)
            return;
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        notifyOption.extendMessage = "extra_data";
        notifyOption.forceKeepCalling = false;
        AVChatType mAVChatType = AVChatType.VIDEO;

        // 初始化rtc
        AVChatManager.getInstance().enableRtc();

        // Audio calls skip camera and preview setup and go straight to registering observers and
        // accepting.
        if (AVChatType.VIDEO == avChatData.getChatType()) {
            AVChatManager.getInstance().enableVideo();
            if (avChatCameraCapturer == null) {
                // 初始化视频采集参数
                avChatCameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true, true);
                AVChatManager.getInstance().setupVideoCapturer(avChatCameraCapturer);
            }
            // 请求本地预览回调（用于绘制本地预览view）
            AVChatManager.getInstance().setupLocalVideoRender(mMeAv, false, 0);
            AVChatManager.getInstance().startVideoPreview();
            AVChatManager.getInstance().muteLocalVideo(false);
            AVChatManager.getInstance().muteLocalAudio(true);
            AVChatManager.getInstance().setSpeaker(false);
        }

        // Observers are registered before accept2, so state and hang-up events raised while the
        // accept is in progress are delivered.
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.i(TAG, "accept success");
                ToastUtil.shows("接听成功");
            }

            @Override
            public void onFailed(int code) {
                // Code -1 shows a toast about local audio/video failing to start; any other code
                // shows a generic connection-failed toast. Both then release RTC.
                if (code == -1) {
                    ToastUtil.shows("本地音视频启动失败");
                } else {
                    ToastUtil.shows("建立连接失败");
                }
                LogUtil.e(TAG, "accept onFailed->" + code);
                closeRtc();
            }

            @Override
            public void onException(Throwable e) {
                LogUtil.d(TAG, "accept exception->" + e);
                closeRtc();
            }
        });
    }

    /**
     * Unregisters the state and hang-up observers but not the online-ack observer, which stays
     * active until onDestroy. All steps share one try block, so an exception in one skips those
     * after it and is only logged.
     */
    private void closeRtc() {
        try {
            // cancel call state observer
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
            AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and even if closeRtc already ran from a hang-up or failure.
        closeRtc();
        try {
            AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, false);
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * These lifecycle overrides only report the event to the NBS agent and then defer to the
     * superclass.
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
