/*
 * Incoming teleclinic call screen. It reads the call data and a JSON extra from the launching
 * intent, binds the JSON into the views, rings, and waits for the user to accept or refuse.
 * Accepting forwards both extras to TeleclinicVideoAct. Refusing sets isReject and finishes the
 * screen, and onDestroy then hangs up. A 60-second timer stops the ring and closes the screen if
 * nobody answers, and two call observers close it when the caller hangs up or when the call is
 * acknowledged on another client. The timer and observers are registered in onCreate and released
 * in onDestroy, which also stops the ringer.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.avchat.sound.AVChatSoundPlayer;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.common.log.L;

import org.json.JSONObject;

/**
 * 门诊接听界面：音视频
 *
 * @ClassName: AvChatTeleclinicVideoAct
 */
@BindLayout(id = R.layout.act_chat_teleclinic_income)
@NBSInstrumented
public class AvChatTeleclinicVideoAct extends AbsActivity implements View.OnClickListener {

    /**
     * In milliseconds: 60 × 1000 = 60000 ms, that is 60 s before an unanswered call is dismissed.
     */
    private static final int AUTO_REJECT_CALL_TIMEOUT = 60 * 1000;
    public NBSTraceUnit _nbs_trace;
    private AVChatData avChatData;
    /**
     * Only the refuse button sets this flag. Because onDestroy hangs up only when it is true, a
     * timeout or a remote hang-up closes the screen without calling hangUp.
     */
    private boolean isReject = false;
    private Runnable autoRejectTask;
    private Handler mainHandler;
    private Integer consulId;

    private String extraData;

    /**
     * ***************************************** 生命周期 ******************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // These keys must match the keys put into the bundle in onClick, because accepting
        // forwards the same extras.
        avChatData = (AVChatData) getIntent().getSerializableExtra("AVChatCallInAct.avchat.data");
        extraData = (String) getIntent().getSerializableExtra("AVChatCallInAct.data");
        // Runs after super.onCreate, so the source view exists when the JSON values are bound into
        // it.
        initData();

        // The handler is created before startAutoRejectTask, which posts to it; if these lines
        // were swapped, the post would hit a null handler.
        mainHandler = new Handler(getMainLooper());
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        startAutoRejectTask();

        // The observers are registered with true here and unregistered with false in onDestroy
        // using the same field instances, so those fields must not be replaced.
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, true);
        NBSTraceEngine.exitMethod();
    }

    private void initData() {
        try {
            // Any exception during parsing or binding is caught and only logged; consulId then
            // stays null and the views may stay unbound.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(extraData);
            AnnotateUtil.bindViewDataValue(jsonObject, getSourceView());
            // optInt returns 0 when the key is missing or not numeric instead of throwing.
            consulId = jsonObject.optInt("consulId");
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    @Override
    protected String[] needPermissions() {
        // The microphone and the camera are requested because the call carries audio and video.
        return new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
    }

    /**
     * ***************************************** 事件处理 ******************************************
     */

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_receive:
                Bundle bundle = new Bundle();
                bundle.putSerializable("AVChatCallInAct.data", extraData);
                bundle.putSerializable("AVChatCallInAct.avchat.data", avChatData);
                ActManager.skipAct(bundle, TeleclinicVideoAct.class);
                break;
            case R.id.iv_refuse:
                // The flag is set before finishing so that onDestroy knows to hang up.
                isReject = true;

                ActivityStack.create().finishActivity(AvChatTeleclinicVideoAct.class);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * ***************************************** 通话过程中事件处理 ******************************************
     */
    // 开启超时定时器
    private void startAutoRejectTask() {
        // The runnable is built only once and then reused for every post.
        if (autoRejectTask == null) {
            autoRejectTask = new Runnable() {
                @Override
                public void run() {
                    // On timeout the ring stops here; isReject stays false, so onDestroy does not
                    // hang up.
                    AVChatSoundPlayer.instance().stop();
                    ActivityStack.create().finishActivity(AvChatTeleclinicVideoAct.class);
                }
            };
        }
        mainHandler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT);
    }

    // 取消超时定时器
    private void cancelAutoRejectTask() {
        if (autoRejectTask != null) {
            // Drops the pending timeout so it cannot fire after the screen has been destroyed.
            mainHandler.removeCallbacks(autoRejectTask);
        }
    }

    // 通话结束，挂断音视频服务
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAutoRejectTask();
        AVChatSoundPlayer.instance().stop();
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, false);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
        if (isReject) {
            hangUp();
        }
    }

    /**
     * Ends the call by its chat id through hangUp2, whose result callbacks do nothing, and then
     * calls disableRtc. Any exception, including one from a null avChatData, is only logged.
     */
    private void hangUp() {
        try {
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

    /**
     * ***************************************** 通话状态监听 ******************************************
     */

    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            // Busy and reject events each show a toast first; every hang-up event, of any kind,
            // then finishes the screen.
            if (AVChatEventType.CALLEE_ACK_BUSY.equals(avChatHangUpInfo.getEvent())) {
                ToastUtil.shows("对方忙");
            }

            if (AVChatEventType.CALLEE_ACK_REJECT.equals(avChatHangUpInfo.getEvent())) {
                ToastUtil.shows("对方拒绝");
            }

            ActivityStack.create().finishActivity(AvChatTeleclinicVideoAct.class);
        }
    };

    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            // 1: answered on this Android client, nothing to report
            if (ackInfo.getClientType() == 1) {
                return;
            }
            // Client type codes not matched below keep the "其他" label; for example, type 2 shows
            // "ios" and type 8 shows "其他".
            String client = "其他";
            switch (ackInfo.getClientType()) {
                case 16:
                    client = "web";
                    break;
                case 4:
                    client = "Windows";
                    break;
                case 2:
                    client = "ios";
                    break;
            }
            if (AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE.equals(ackInfo.getEvent())) {
                ToastUtil.shows("已在" + client + "设备接听");
            }

            if (AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT.equals(ackInfo.getEvent())) {
                ToastUtil.shows("已在" + client + "设备挂断");
            }
            // Any acknowledgement from another client closes the screen, whether it is agree,
            // reject or another event. Unlike the hang-up observer, this one calls finish()
            // directly.
            finish();
        }
    };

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
