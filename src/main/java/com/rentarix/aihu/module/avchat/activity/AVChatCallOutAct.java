/*
 * Places an outgoing video call to the fixed account in the account field and shows local and
 * remote video. Tapping call runs start(), which enables RTC, starts the camera preview, registers
 * callee-ack, state and hang-up observers, then calls call2; its success stores the AVChatData
 * that marks a call in progress. Busy or reject acks, call2 failure, hang-up notices, the hang-up
 * button and onDestroy all lead to closeRtc, which unregisters the observers and releases video
 * and RTC. The hang-up button does not finish the activity.
 */
package com.rentarix.aihu.module.avchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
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
 * Description: 云信会话回调发起窗口
 */
@BindLayout(id = R.layout.act_avchat_call_out)
@NBSInstrumented
public class AVChatCallOutAct extends AbsActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.av_me,click = false)
    private AVChatVideoRender mMeAv;
    @BindView(id = R.id.av_he,click = false)
    private AVChatVideoRender mHeAv;
    @BindView(id = R.id.tv_call,click = true)
    private TextView mCallTv;
    @BindView(id = R.id.tv_hunup,click = true)
    private TextView mHangUpTv;
    /**
     * The callee passed to call2; every call from this screen goes to this one account.
     */
    private String account = "800000000001";
    // data
    private AVChatData avChatData;

    /**
     * Built on the first start() and kept, so later calls from the same screen reuse it.
     */
    private AVChatCameraCapturer avChatCameraCapturer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSTraceEngine.exitMethod();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_call:
                // avChatData is set only when call2 succeeds, so once a call has been placed,
                // further taps do nothing until the callee rejects it or is busy. closeRtc never
                // clears it.
                if (avChatData == null) {
                    start();
                }
                break;
            case R.id.tv_hunup:
                // Unlike the incoming screen, hanging up leaves this activity open.
                hangUp();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Video is stopped unconditionally because start() always enables it; closeRtc then stops it
     * again along with RTC.
     */
    private void hangUp() {
        try {
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().stopVideoPreview();
            // Before call2 succeeds avChatData is null and there is no call to hang up.
            if (avChatData != null) {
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
            }
            // Runs whether or not a call existed, so pressing hang-up before any call still
            // releases RTC and observers.
            closeRtc();
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    @Override
    protected String[] needPermissions() {
        return new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA};
    }


    /**
     * Registered in start() before call2, so an ack that comes back quickly is still seen.
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            // Only busy, reject and agree acks show a toast. Busy and reject also release RTC
            // and end the call, so the call button works again.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                ToastUtil.shows("对方正在忙");
                closeRtc();
                avChatData = null;
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                ToastUtil.shows("对方拒绝接听");
                closeRtc();
                avChatData = null;
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                ToastUtil.shows("对方同意接听");
            }
        }
    };
    /**
     * Binds the callee's stream to mHeAv when the callee joins; an error there is logged rather
     * than thrown.
     */
    SimpleAVChatStateObserver stateObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onUserJoined(String account) {
            L.d("sync", "onUserJoined" + account);
            try {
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

        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int i2) {

        }
    };

    /**
     * A remote hang-up releases RTC but leaves avChatData set, so the call button stays inactive
     * afterwards.
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            closeRtc();
        }
    };

    /**
     * The call type is fixed to VIDEO, so every call from here enables the camera and local
     * preview before dialing.
     */
    private void start() {
        // caller需要把通话所需要的AVChatNotifyOption和AVChatType传递下去
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        notifyOption.extendMessage = "extra_data";
        notifyOption.forceKeepCalling = false;
        AVChatType mAVChatType = AVChatType.VIDEO;

        // 初始化rtc
        AVChatManager.getInstance().enableRtc();

        // caller需要调用AVChatManager.call2()，把当前账号信息和所需通话类型告知服务器

        AVChatManager.getInstance().enableVideo();
        if (avChatCameraCapturer == null) {
            // 初始化视频采集参数
            avChatCameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true, true);
            AVChatManager.getInstance().setupVideoCapturer(avChatCameraCapturer);
        }

        AVChatManager.getInstance().setupLocalVideoRender(mMeAv, false, 0);
        AVChatManager.getInstance().startVideoPreview();
        AVChatManager.getInstance().muteLocalAudio(true);
        AVChatManager.getInstance().setSpeaker(false);
        AVChatManager.getInstance().muteLocalVideo(false);
        // All three observers are in place before call2, so no ack, state or hang-up event of this
        // call is missed.
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, true);
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        // call2 is asynchronous; avChatData stays null until onSuccess runs, so onClick's guard
        // only blocks taps after that point.
        AVChatManager.getInstance().call2(account, mAVChatType, notifyOption, new AVChatCallback<AVChatData>() {

            @Override
            public void onSuccess(AVChatData chatInfo) {
                // From here on a call counts as in progress: the call button is ignored and hangUp
                // sends a hang-up for this chat id.
                AVChatCallOutAct.this.avChatData = chatInfo;
            }

            @Override
            public void onFailed(int code) {
                // avChatData stays null on failure or exception, so the user can tap call again to
                // retry after RTC is released.
                closeRtc();
            }

            @Override
            public void onException(Throwable exception) {
                closeRtc();
            }
        });
    }

    /**
     * Unregisters the callee-ack, state and hang-up observers, then stops preview and disables
     * video and RTC. One try block covers all steps, so an exception skips the remaining ones and
     * is only logged.
     */
    private void closeRtc() {
        try {
            // cancel call state observer
            AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, false);
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
            AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().disableRtc();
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

    @Override
    protected void onDestroy() {
        // closeRtc runs before super.onDestroy here, the reverse of the incoming-call screen's
        // order.
        closeRtc();
        super.onDestroy();
    }

}
