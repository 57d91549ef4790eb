/*
 * Answers an incoming remote-consultation call and runs it: local and remote video, a
 * call-duration clock, microphone, camera and speaker toggles, and a lower panel that switches
 * between an appointment-detail page and five treatment-data tabs. onCreate reads the call data
 * and a JSON extra carrying the consultation id, then builds the pages. It waits for the local
 * render's first layout before start() enables RTC, registers the state and hang-up observers and
 * accepts the call. Treatment data is requested by queryData, arrives in onUpdateUI, is kept in
 * prescData and is pushed into the current tab fragment. The hang-up icon and the back key both
 * open one dialog whose buttons end the call through hangUp; a remote hang-up or an answer on
 * another client finishes the screen directly.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.avchat.SimpleAVChatStateObserver;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.AVChatVideoRender;
import com.rentarix.aihu.view.RentarixSegmentView;
import com.rentarix.common.log.L;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@BindLayout(id = R.layout.act_teleclinic_video)
@NBSInstrumented
public class TeleclinicVideoAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Fields bound with click = true are the views whose ids are handled by the switch in onClick.
     */
    @BindView(click = true, id = R.id.iv_hangup)
    private ImageView mHangupIv;
    @BindView(click = true, id = R.id.tv_camera)
    private TextView mCameraTv;
    /**
     * Rewritten once a second by startTimer with the elapsed seconds formatted by
     * DateUtil.getJishi.
     */
    @BindView(id = R.id.tv_time)
    private TextView mTimeTv;
    /**
     * Local preview target; its first layout change is what triggers start(), and start() renders
     * the camera into it.
     */
    @BindView(id = R.id.av_me)
    private AVChatVideoRender mMeAv;
    /**
     * Remote video target, attached in onUserJoined to whichever account joined last.
     */
    @BindView(id = R.id.av_he)
    private AVChatVideoRender mHeAv;
    @BindView(click = true, id = R.id.tv_microphone)
    private TextView mMicrophoneTv;
    @BindView(click = true, id = R.id.tv_speaker)
    private TextView mSpeakerTv;
    @BindView(click = true, id = R.id.btn_appoint_detail)    //预约详情
    private Button mAppointDetailBtn;
    @BindView(click = true, id = R.id.btn_treat_detail)    //诊疗信息
    private Button mTreatDetailBtn;
    /**
     * Hidden in initView and on every appointment-detail click; only the treat-detail click makes
     * it visible.
     */
    @BindView(id = R.id.ssv_consultation_note_segmentview)
    private RentarixSegmentView mTabsegmentView;
    @BindView(id = R.id.vv)
    private LinearLayout mLl;
    /**
     * Red-dot hint: shown when the red-dot broadcast arrives, hidden again when treat detail is
     * opened.
     */
    @BindView(id = R.id.tv_tips_red)
    private TextView mTipsRedTv;

    /**
     * Created by startTimer and cancelled and nulled by stopTimer; time counts whole seconds since
     * the call was established and is never reset, so a second startTimer continues from the
     * previous count.
     */
    private Timer mTimer = null;
    private long time = 0;
    /**
     * Call data from the intent; when it is null, start() returns before enabling RTC or accepting
     * anything.
     */
    private AVChatData avChatData;
    /**
     * 摄像头
     */
    private AVChatCameraCapturer avChatCameraCapturer;

    /**
     * mTransaction is replaced by a fresh transaction on every showFrag call.
     */
    private FragmentManager mManager;
    private FragmentTransaction mTransaction;

    /**
     * Tab fragment last chosen in the segment view; the appointment-detail page never replaces it,
     * so switchPage reopens that tab.
     */
    private TreatBaseFrg cur;
    /**
     * Order must match cases 0 to 4 in onCheck: the title at index n is served by the fragment
     * created in case n.
     */
    private String[] mTitles = { "处方", "诊断", "检验", "检查", "诊疗方案"};
    private PrescriptionFrg prescriptionFrg;
    private DiagnosisFrg diagnosisFrg;
    private TestFrg testFrg;
    private ExamFrg examFrg;
    private PlanFrg planFrg;
    /**
     * Fragment currently shown in the sub_fragmen container, either a tab or the
     * appointment-detail page; the next showFrag hides it.
     */
    private Fragment pre;
    /*接收的数据*/
    private JSONObject prescData = null;

    /**
     * Set by onCallEstablished; hangUp disables video and preview only once this is true.
     */
    private boolean isReceved = false;

    private TeleclinicAppointDetailFrg teleclinicAppointDetailFrg;
    private String extraData;  //上一页得到的数据
    /**
     * Consultation id from parseId, -1 when it could not be read; it drives queryData, the
     * appointment-detail argument and the status update in hangUp.
     */
    private int id;
    /**
     * Set by the two hang-up dialog buttons just before hangUp(), read in its success callback and
     * cleared on failure or exception.
     */
    private boolean isUpdateStatus = false;//是否更新挂起时的信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts the trace that NBSTraceEngine.exitMethod closes at the end of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityStack.create().finishActivity(AvChatTeleclinicVideoAct.class);
        // Both extras are read by cast; a missing extra gives null, which start() and parseId
        // tolerate.
        avChatData = (AVChatData) getIntent().getSerializableExtra("AVChatCallInAct.avchat.data");
        extraData = (String) getIntent().getSerializableExtra("AVChatCallInAct.data");
        // Must run before initView, because initView clicks appointment detail and that click puts
        // id into the fragment's arguments.
        id = parseId(extraData);
        //视频通话广播监听
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, true);
        initView();
        //本地画面布局完成后，再启动音视频
        mMeAv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                start();
                mMeAv.removeOnLayoutChangeListener(this);
            }
        });
        /*接收红点提示的广播*/
        register("com.rentarix.aihu.intent.action_update_tele_video_red_dot");
        NBSTraceEngine.exitMethod();
    }

    //解析ID
    private int parseId(String extraData) {
        // Stays -1 when extraData is null or not valid JSON, since the exception is caught; a
        // valid object without consulId yields 0 from optInt, not -1.
        int id = -1;
        try{
            id = NBSJSONObjectInstrumentation.init(extraData).optInt("consulId");
        }catch(Exception e){
            L.e(e.toString());
        }
        return id;
    }

    private void queryData() {
        // Example: id 0 from an extra like {} still passes this check and is requested; only -1
        // skips the call and the loading dialog.
        if (id != -1) {   //没有诊疗记录时候，不去调接口获取数据
            showLoadingDialog();
            TeleclinicRequest.getCaseAndPrescription(id, getCallback());
        }
    }

    /*初始化*/
    private void initView() {
        mTipsRedTv.setVisibility(View.GONE);
        mTabsegmentView.setVisibility(View.GONE);
        mManager = getSupportFragmentManager();
        // Pages restored when the screen is recreated are removed; the tabs below add new ones.
        Fragment restored;
        // commitNow removes each fragment at once, so the next findFragmentById sees the next one;
        // a deferred commit would keep returning the same fragment and never leave the loop.
        while ((restored = mManager.findFragmentById(R.id.sub_fragmen)) != null) {
            mManager.beginTransaction().remove(restored).commitNow();
        }
        // Registered recursively; whenever any fragment's activity is created it pushes prescData
        // into cur, so a freshly added tab gets the data again once its host is ready, not only
        // through the setData call made before showing it.
        mManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentActivityCreated(fm, f, savedInstanceState);
                if (cur != null) {
                    cur.setData(prescData);
                }
            }
        }, true);
        mTabsegmentView.setTabs(mTitles);
        mTabsegmentView.setOnItemCheckedListener(new RentarixSegmentView.OnItemCheckedListener() {
            @Override
            public void onCheck(RadioButton activityBtn, int position, String title) {
                switch (position) {
                    case 0:
                        // Each tab fragment is built lazily on first selection and reused
                        // afterwards, so its state survives switching between tabs.
                        if (prescriptionFrg == null) {
                            prescriptionFrg = new PrescriptionFrg();
                        }
                        cur = prescriptionFrg;
                        break;
                    case 1:
                        if (diagnosisFrg == null) {
                            diagnosisFrg = new DiagnosisFrg();
                        }
                        cur = diagnosisFrg;
                        break;
                    case 2:
                        if (testFrg == null) {
                            testFrg = new TestFrg();
                        }
                        cur = testFrg;
                        break;
                    case 3:
                        if (examFrg == null) {
                            examFrg = new ExamFrg();
                        }
                        cur = examFrg;
                        break;
                    case 4:
                        if (planFrg == null) {
                            planFrg = new PlanFrg();
                        }
                        cur = planFrg;
                        break;
                }
                // Data is set before showFrag, so the tab already holds prescData when it becomes
                // visible.
                cur.setData(prescData);
                showFrag(pre, cur);
                pre = cur;
            }
        });
        mTabsegmentView.selectItemIndex(0);
        // performClick goes through onClick, which hides the tab bar and shows the appointment
        // detail page. The screen therefore opens on appointment detail even though tab 0 was
        // selected first.
        mAppointDetailBtn.performClick();
    }

    //切换page
    private void showFrag(Fragment pre, Fragment cur) {
        // Null target returns without opening a transaction.
        if (cur == null) {
            return;
        }
        mTransaction = mManager.beginTransaction();
        // A fragment is added only on first display; after that it is only hidden and shown, never
        // re-added.
        if (!cur.isAdded()) {
            mTransaction.add(R.id.sub_fragmen, cur);
        }
        // Example: from the prescription tab to the diagnosis tab, the transaction adds diagnosis,
        // hides prescription and shows diagnosis; on the first call pre is null, so the target is
        // only shown. When pre and cur are the same fragment, hide then show leaves it visible.
        if (pre == null) {
            mTransaction.show(cur).commit();
        } else if (pre != null && cur != null) {
            mTransaction.hide(pre).show(cur).commit();
        }
    }

    @Override
    public void onUpdateUI(SLDResponse result) {
        // Closes the dialog opened by queryData, even for a null result.
        closedLoadingDialog();
        if (result == null) {
            return;
        }
        // Only this method key is handled; any other response is ignored apart from closing the
        // dialog.
        if (result.isMethodKey("icallapi/remoteClinic/getCaseAndPrescription")) {
            prescData = result.obtainData(JSONObject.class);
            // The new data is shown at once only while treat detail is selected; otherwise it
            // waits in prescData for the next treat-detail click.
            if (mTreatDetailBtn.isSelected()) {
                switchPage(prescData);
            }
        }
    }

    //切换页面
    private void switchPage(JSONObject data) {
        // Falls back to the prescription tab when no tab was chosen; if that is also null nothing
        // is shown.
        if (cur == null) {
            cur = prescriptionFrg;
        }
        if (cur != null) {
            cur.setData(data);
            showFrag(pre, cur);
            pre = cur;
        }
    }

    @Override
    public void onClick(View v) {
        // Paired with onClickEventExit at the end of this method for every click.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The appointment-detail click hides the tab bar. The treat-detail case shows it again.
        if (v.getId() == R.id.btn_appoint_detail) {
            mTabsegmentView.setVisibility(View.GONE);
        }
        switch (v.getId()) {

            case R.id.iv_hangup:
                closeVideo();
                break;
            case R.id.tv_microphone:
                // Selected means muted: the new selected state goes straight to muteLocalAudio.
                mMicrophoneTv.setSelected(!mMicrophoneTv.isSelected());
                try {
                    AVChatManager.getInstance().muteLocalAudio(mMicrophoneTv.isSelected());
                } catch (Exception e) {
                    L.e(e.toString());
                }
                break;
            case R.id.tv_camera:
                // The selected state flips even when there is no capturer or only one camera, so
                // it can drift from the camera actually in use.
                mCameraTv.setSelected(!mCameraTv.isSelected());
                try {
                    if (avChatCameraCapturer != null && AVChatCameraCapturer.hasMultipleCameras()) {
                        avChatCameraCapturer.switchCamera();
                    }
                } catch (Exception e) {
                    L.e(e.toString());
                }
                break;
            case R.id.tv_speaker: //扬声器
                // Selected means the speaker is on.
                mSpeakerTv.setSelected(!mSpeakerTv.isSelected());
                try {
                    AVChatManager.getInstance().setSpeaker(mSpeakerTv.isSelected());
                } catch (Exception e) {
                    L.e(e.toString());
                }
                break;
            case R.id.btn_appoint_detail:   //预约详情
                // Clearing both buttons and then selecting one leaves exactly one of the two
                // selected.
                mAppointDetailBtn.setSelected(false);
                mTreatDetailBtn.setSelected(false);
                mAppointDetailBtn.setSelected(true);
                if (teleclinicAppointDetailFrg == null) {
                    teleclinicAppointDetailFrg = new TeleclinicAppointDetailFrg();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TeleclinicAppointDetailAct.id", id);
                    teleclinicAppointDetailFrg.setArguments(bundle);
                }
                // cur keeps the last checked tab, so returning through treat detail reopens it.
                showFrag(pre, teleclinicAppointDetailFrg);
                pre = teleclinicAppointDetailFrg;
                // Runs on every click after showFrag, so the detail page reloads each time it is
                // opened.
                teleclinicAppointDetailFrg.queryData();
                break;
            case R.id.btn_treat_detail:   //诊疗信息
                mAppointDetailBtn.setSelected(false);
                mTreatDetailBtn.setSelected(false);
                mTipsRedTv.setVisibility(View.GONE);
                mTreatDetailBtn.setSelected(true);
                mTabsegmentView.setVisibility(View.VISIBLE);

                // Shows the cached prescData first; queryData then fetches fresh data, which
                // onUpdateUI applies because treat detail is now selected.
                switchPage(prescData);
                queryData();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /*计时器*/
    private void startTimer() {
        // Cancels any running timer first so that only one ever ticks.
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented on the timer thread; the text is set through runOnUiThread because
                // views may only be touched on the main thread.
                time++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTimeTv.setText(DateUtil.getJishi(time));
                    }
                });
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every observer registered in onCreate and start(); all the steps share one try,
        // so a throwing call skips the rest, broadcasts included.
        super.onDestroy();
        try {
            AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, false);
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
            AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
            AVChatManager.getInstance().disableRtc();
            stopTimer();
            // Lets the record and doctor list screens refresh after this call screen is gone.
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.action_update_teleclinic_record_list");
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list");
        }catch (Exception e){
            L.e(e.toString());
            }
    }

    /**
     * Used when accepting fails or the remote side hangs up; the online-ack observer stays
     * registered until onDestroy.
     */
    private void closeRtc() {
        try{
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
            AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().disableRtc();
        }catch (Exception e){
            L.e(e.toString());
        }
    }

    /**
     * 结束时，做的处理
     */
    private void hangUp() {
        try{
            // Before the call is established, no video teardown is done here and only hangUp2 and
            // disableRtc run.
            if (isReceved) {
                AVChatManager.getInstance().disableVideo();
                AVChatManager.getInstance().stopVideoPreview();
            }
            // The callback is asynchronous: disableRtc and finish() below run without waiting for
            // it, so the status update may be sent after the screen is gone.
            AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The end-consultation button sets isUpdateStatus before hangUp(), so status 3
                    // is sent for it.
                    if (isUpdateStatus) {
                        //更新挂起状态
                        TeleclinicRequest.updateClinicStatus(id, 3, null);
                    }
                }

                @Override
                public void onFailed(int i) {
                    // A failed hang-up clears the flag, so no status update is sent for it.
                    isUpdateStatus = false;
                }

                @Override
                public void onException(Throwable throwable) {
                    isUpdateStatus = false;
                }
            });
            AVChatManager.getInstance().disableRtc();
        }catch (Exception e){
            L.e(e.toString());
        }
        // Outside the try, so the screen finishes even when a teardown call throws.
        finish();
    }

    /*开始通话*/
    private void start() {
        if (avChatData == null) {
            return;
        }
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        notifyOption.extendMessage = "extra_data";
        notifyOption.forceKeepCalling = false;
        AVChatManager.getInstance().enableRtc();
        // Audio calls skip all camera and render setup but still register observers and accept.
        if (AVChatType.VIDEO == avChatData.getChatType()) {
            AVChatManager.getInstance().enableVideo();
            if (avChatCameraCapturer == null) {
                // Built only when absent, so a later start() reuses the same capturer.
                avChatCameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true, true);
                AVChatManager.getInstance().setupVideoCapturer(avChatCameraCapturer);
            }
            // Renders the preview into mMeAv, which is why start() waits for that view's first
            // layout.
            AVChatManager.getInstance().setupLocalVideoRender(mMeAv, false, 0);
            AVChatManager.getInstance().startVideoPreview();
            AVChatManager.getInstance().muteLocalVideo(false);
            // The call starts with the local microphone unmuted and the speaker off. The microphone
            // and speaker buttons only flip these states from here.
            AVChatManager.getInstance().muteLocalAudio(false);
            AVChatManager.getInstance().setSpeaker(false);
        }

        // Registered before accept2, so the join and establish events of the accepted call reach
        // stateObserver.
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
                // Code -1 gets the local start-failure message; every other code gets the generic
                // connection-failure one.
                if (code == -1) {
                    ToastUtil.shows("本地音视频启动失败");
                } else {
                    ToastUtil.shows("建立连接失败");
                }
                LogUtil.e(TAG, "accept onFailed->" + code);
                // On failure or exception RTC is released but the screen stays open.
                closeRtc();
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.d(TAG, "accept exception->" + exception);
                closeRtc();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the same close dialog as the hang-up icon and is consumed; every other key
        // returns false without passing it to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeVideo();
            return true;
        }
        return false;
    }

    private void closeVideo() {
        // Each numbered line describes one dialog button, in the same left-to-right order as
        // setLeftRight.
        StringBuilder sb = new StringBuilder();
        sb.append("1.结束问诊：本次问诊结束，不可再进行音视频").append("\r\n");
        sb.append("2.稍后再问诊：仅暂停问诊，可再次进行视频问诊").append("\r\n");
        sb.append("3.关闭：关闭弹窗，继续问诊");

        // Left button ends the consultation with a status update, the middle one hangs up without
        // it, and the right one has no listener, so it only closes the dialog.
        DialogUtil.DialogBuilder3Btn.create().setTitle("确认要关闭音视频吗").setContent(sb.toString()).setLeftRight("结束问诊", "稍后再问诊", "关闭")
                .setClickLis(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     NBSActionInstrumentation.onClickEventEnter(v, this);
                                     isUpdateStatus = true;
                                     hangUp();
                                     NBSActionInstrumentation.onClickEventExit();
                                 }
                             }, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     NBSActionInstrumentation.onClickEventEnter(v, this);
                                     isUpdateStatus = false;
                                     hangUp();
                                     NBSActionInstrumentation.onClickEventExit();
                                 }
                             }, null
                ).build().show();
    }


    /**
     * Registered in start() and removed in closeRtc and onDestroy.
     */
    SimpleAVChatStateObserver stateObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onUserJoined(String account) {
            L.d("sync", "onUserJoined" + account);
            try{
            // Each joined account redirects mHeAv to its stream; a failure is logged and leaves
            // the remote view empty.
            AVChatManager.getInstance().setupRemoteVideoRender(account, mHeAv, false, 0);
        }catch (Exception e){
                L.e(e.toString());

            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            L.d("sync", "onUserLeave" + account);
        }

        @Override
        public void onCallEstablished() {
            // Marks the call as received, which hangUp relies on, and starts the duration clock.
            isReceved = true;
            startTimer();
        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
        }
    };

    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent event) {
            // An answer acknowledged on any other client type ends this screen.
            if (event.getClientType() != 0x01) { //客户端类型 0x01：andriod 0x02: ios 0x04：PC 0x10：WEB
                // Types outside the listed cases are shown with this default label.
                String client = "其他";
                switch (event.getClientType()) {
                    case 0x02:
                        client = "ios";
                        break;
                    case 0x04:
                        client = "Windows";
                        break;
                    case 0x10:
                        client = "web";
                        break;
                }
                ToastUtil.shows("通话已被" + client + "端处理");
                // Finishes without hanging up or calling closeRtc; RTC is released later in
                // onDestroy.
                finish();
            }
        }
    };
    /**
     * 通话结束的回调监听
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent aVChatCommonEvent) {
            // Remote hang-up releases RTC before finishing, so no dialog is shown.
            closeRtc();
            finish();
        }
    };


    @Override
    protected void handleReceive(Context context, Intent intent) {
        // A null intent is ignored; of all actions, only the red-dot action changes anything.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "com.rentarix.aihu.intent.action_update_tele_video_red_dot":   //远程会诊 红点提示
                mTipsRedTv.setVisibility((View.VISIBLE));
                break;
        }

    }

    /*NBS TAG*/
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides only report the event to the instrumentation and then defer to
        // super.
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


}
