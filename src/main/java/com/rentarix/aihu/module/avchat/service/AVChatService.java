/*
 * Runs a team audio or video call inside a floating overlay window owned by a started service,
 * using the AVChatManager room API. launchService passes the group, room, originator and chat
 * type; onStartCommand stores them, adds the overlay and calls refreshViews. If this device
 * started the call, refreshViews first fetches group members and then calls startRtc; otherwise it
 * calls startRtc directly. SDK callbacks and broadcasts keep three shared lists in step: data
 * holds every participant, and refreshData splits it into dataVideo for the tile view and
 * dataAudio for the audio grid. Local microphone, camera, one-screen and host changes go out to
 * the others through sendChatStatus, and hungUp leaves the room, removes the overlay and stops the
 * service.
 */
package com.rentarix.aihu.module.avchat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.avchat.CustomGridLayoutManager;
import com.rentarix.aihu.module.avchat.SimpleAVChatStateObserver;
import com.rentarix.aihu.module.avchat.adapter.AVChatAudioAdapter;
import com.rentarix.aihu.module.avchat.model.TeamAVChatItem;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.checkward.SyncPatientInfoAct;
import com.rentarix.aihu.module.checkward.SyncScreenHelper;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.impl.AVChatRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.view.ChatWidgetSurfaceView;
import com.rentarix.aihu.view.VideoFrameLayout;
import com.rentarix.aihu.view.VideoLayoutView;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the call buttons; onClick picks the action by view id, so
 * each button wired in initListener needs a matching case there.
 */
@NBSInstrumented
public class AVChatService extends Service implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * Intent extra keys that launchService writes and onStartCommand reads back, so both sides
     * must use these same constants.
     */
    public static final String KEY_GROUP_ID = "groupid";
    public static final String KEY_ROOM_ID = "roomid";
    public static final String KEY_ORIGINATOR = "originator";
    public static final String KEY_CHAT_TYPE = "chat_type";

    /**
     * Starts the service, or re-delivers the intent to the running instance; either way
     * onStartCommand receives these four extras.
     */
    public static void launchService(Context context, String groupId, String roomId, String originator, int chatType) {
        Intent intent = new Intent(context, AVChatService.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_ORIGINATOR, originator);
        intent.putExtra(KEY_CHAT_TYPE, chatType);
        context.startService(intent);
    }

    private RecyclerView mAudioRy;
    private TextView mMicrophoneTv;
    private TextView mSpeakerTv;
    private TextView mCameraTv;
    private TextView mSWCameraTv;
    private TextView mOneScreenTv;
    private TextView mHostTv;
    /**
     * Container for the hang-up control; refreshHangupView empties it and adds a fresh
     * ChatWidgetSurfaceView each time it runs.
     */
    private VideoFrameLayout mHangUpIv;
    private VideoLayoutView mVideoView;
    private RelativeLayout mOpenViewFm;
    private LinearLayout mDrawer;
    private TextView mOpenTv;
    private ImageView mOpenPhoneIv;

    /**
     * The call time is written to two labels: timerTv in the expanded panel and timePTv, which is
     * shown only while the window is collapsed.
     */
    private TextView timerTv;
    private TextView timePTv;

    private String originator;//开启音视频房间的发起者
    private AVChatAudioAdapter adapterAudio;
    private List<TeamAVChatItem> dataVideo = new ArrayList<TeamAVChatItem>();//上方视频列表
    private List<TeamAVChatItem> dataAudio = new ArrayList<TeamAVChatItem>();//下面音频列表
    /**
     * Master participant list. refreshData rebuilds dataVideo and dataAudio from it using the same
     * item objects. initData, however, puts separate copies of non-originator members into the
     * split lists, which is why several handlers update both the data item and its split-list
     * item.
     */
    private List<TeamAVChatItem> data = new ArrayList<TeamAVChatItem>();
    /**
     * Filled from the group-member query response and read only by initData.
     */
    private List<GroupMember> members = new ArrayList<>();


    /**
     * Room session id from joinRoom2's onSuccess; onCameraMuteChange sends control commands with
     * it, and it stays 0 until that callback arrives.
     */
    private long chatId;
    private AVChatCameraCapturer avChatCameraCapturer;
    private AVChatStateObserver stateObserver;
    private Observer<AVChatControlEvent> notificationObserver;

    /**
     * Compared against the AVChatHelper.ChatType constants, including the two one-screen types;
     * onStartCommand stores -1 when the extra is absent.
     */
    private int chatType;//0:视频，1:音频
    private String groupId;
    /**
     * This user's own account id, read once in onCreate; it is used to find this user's own tile
     * in the lists.
     */
    private String voip;
    private String roomId;
    /**
     * Span count for the audio grid's layout manager.
     */
    private static final int MAX_SUPPORT_AUDIO_LINE_COUNT = 8;

    /**
     * Becomes true once the overlay is removed or leaving the room succeeds, and then makes hungUp
     * stop early; onJoinRoomSuccess sets it back to false.
     */
    private boolean destroyRTC;//取消视频通话
    private Timer timer;//计时器

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private View mWindowView;

    /**
     * Extra key and value carried by ACTION_CLOSE_SYSTEM_DIALOGS; only the home-key reason
     * collapses the window.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * Local call state: mute flags are true when muted, and the button "selected" state is their
     * inverse. refreshViews overwrites these defaults for each chat type before startRtc applies
     * them to the SDK.
     */
    boolean videoMute = true;
    boolean microphoneMute = true;
    boolean speakerMode = true;
    boolean oneScreen = false;
    boolean isHost = false;
    /**
     * Delay in milliseconds (60 s) before startTimerForCheckReceivedCall drops participants who
     * never joined.
     */
    private static final int CHECK_RECEIVED_CALL_TIMEOUT = 60 * 1000;

    //计算通话时长
    private int seconds;
    /**
     * A single task that counts seconds on the Timer's background thread and posts the formatted
     * text to the main thread, because both labels are views. Example: at seconds = 125 it shows
     * 125 / 60 = 2 and 125 % 60 = 5, giving "02:05".
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            seconds++;
            final int minute = seconds / 60;//分
            final int seconds_ = seconds % 60;
            // Each field pads to two digits but does not cap the width, so 6000 seconds prints as
            // "100:00".
            final String time = String.format(Locale.CHINA, "%02d:%02d", minute, seconds_);//时间
            SLDThread.getInstance().mainThread(new Runnable() {
                @Override
                public void run() {
                    if (timerTv != null) {
                        timerTv.setText(time);
                    }
                    if (timePTv != null) {
                        timePTv.setText(time);
                    }
                }
            });
        }
    };

    /**
     * Hangs up when the login status reported by the SDK says it will not log in again
     * automatically or must log in again; it is registered in onCreate and removed on a successful
     * leave and in onDestroy.
     */
    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin() || code.shouldReLogin()) {
                hungUp();
            }
        }
    };

    /**
     * Shared callback for the group-member query and for the join and leave room requests. Every
     * response is handled on the main thread, and a null response of any kind triggers hungUp.
     */
    private SLDUICallback callback = new SLDUICallback() {

        @Override
        public void onResponse(final SLDResponse response) {
            SLDThread.getInstance().mainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (response == null) {
                            hungUp();
                            return;
                        }
                        // The member-list response builds the participant lists and only then
                        // starts RTC, so the originator's tile is seeded before any join callbacks
                        // arrive; a response without data ends the call.
                        if (response.isMethodKey("0X000005")) {//群成员
                            if (response.getData() != null) {
                                members = (List<GroupMember>) response.getData();
                                initData();
                                refreshRecycleView();
                                startRtc();
                            } else {
                                hungUp();
                            }

                        }
                    } catch (Exception e) {
                        L.e(e.toString());
                    }
                }
            });
        }
    };

    /**
     * Builds the window parameters and views here so onStartCommand can attach them at once. The
     * receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initWindowParams();
        initView();
        voip = AccountSQLManager.getInstance().getUserIdentity();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        // Besides the system home-key and screen-on events, listens for the app's own call-state
        // actions that other components broadcast.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.rentarix.aihu.avchat.state.refresh");
        intentFilter.addAction("com.rentarix.aihu.onecreen.apply.host.success");
        intentFilter.addAction("com.rentarix.aihu.avchat.state.one.screen.host.refresh");
        intentFilter.addAction("com.rentarix.aihu.avchat.state.one.screen.host.refresh.name");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("com.rentarix.aihu.avchat.state.close.av");
        registerReceiver(receiver,intentFilter);
    }

    /**
     * Handles collapse requests, remote participant state, and host and one-screen updates; every
     * branch touches views, which is fine because a context-registered receiver runs on the main
     * thread.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Pressing Home collapses the overlay into the small bubble instead of ending the
            // call.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    onViewClosed();
                }
            } else if (action.equals("com.rentarix.aihu.avchat.state.refresh")) {//远程信息
                String microPhone = intent.getStringExtra("microPhone");
                String camera = intent.getStringExtra("camera");
                String oneScreen = intent.getStringExtra("onescreen");
                String originator = intent.getStringExtra("originator");
                String account = intent.getStringExtra("account");
                // Only accounts already in data are updated; a state for an unknown account is
                // ignored.
                TeamAVChatItem item = getItemByAccount(account);
                if (item != null) {
                    item.setAudioLive(microPhone.equals("1"));
                    item.setOneScreen(oneScreen.equals("1"));
                    boolean videoRefresh = camera.equals("1");
                    // If the camera state did not change, the matching split-list item is patched
                    // in place and redrawn. If it changed, the flag is flipped and the lists are
                    // re-split, so the tile moves between the video view and the audio grid.
                    if (item.isVideoLive() == videoRefresh) {//视频状态没变
                        if (item.isVideoLive()) {
                            TeamAVChatItem itemVideo = getVideoItemByAccount(account);
                            if (itemVideo != null) {
                                itemVideo.setAudioLive(microPhone.equals("1"));
                                itemVideo.setOneScreen(oneScreen.equals("1"));
                                // Every video tile is refreshed, not only the changed one.
                                for (TeamAVChatItem item1 : dataVideo) {
                                    mVideoView.refreshState(item1);
                                }
                            }
                        } else {
                            TeamAVChatItem itemAudio = getAudioItemByAccount(account);
                            if (itemAudio != null) {
                                itemAudio.setAudioLive(microPhone.equals("1"));
                                itemAudio.setOneScreen(oneScreen.equals("1"));
                                adapterAudio.setData(dataAudio);
                            }
                        }
                    } else {
                        item.setVideoLive(videoRefresh);
                        refreshData();
                        refreshRecycleView();
                    }
                }
            } else if (action.equals("com.rentarix.aihu.onecreen.apply.host.success")) {
                onApplyHostSuccess();
            } else if ("com.rentarix.aihu.avchat.state.one.screen.host.refresh".equals(action)) {
                refreshHostTv();
                for (TeamAVChatItem item1 : dataVideo) {
                    mVideoView.refreshState(item1);
                }
                adapterAudio.setData(dataAudio);
            } else if ("com.rentarix.aihu.avchat.state.one.screen.host.refresh.name".equals(action)) {
                String name = intent.getStringExtra("name");
                // Only while a one-screen call is collapsed, the bubble text becomes "正在" + tips +
                // "中", with "，同屏主持人:" and the name appended when a name is present.
                if ((chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK) && mOpenViewFm.getVisibility() == View.VISIBLE) {
                    String text = "正在" + AVChatHelper.getInstance().getOneScreenTips() + "中";
                    if (!TextUtils.isEmpty(name)) {
                        text += "，同屏主持人:" + name;
                    }
                    mOpenTv.setText(text);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

            } else if ("com.rentarix.aihu.avchat.state.close.av".equals(action)) {
                // Same collapse as the home key, requested by the app itself.
                onViewClosed();
            }
        }
    };

    /**
     * Android passes a null intent when it restarts the service; in that case nothing is read and
     * nothing starts. Otherwise the team-chatting flag is set before the overlay is added and
     * refreshViews begins the join.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            roomId = intent.getStringExtra(KEY_ROOM_ID);
            groupId = intent.getStringExtra(KEY_GROUP_ID);
            originator = intent.getStringExtra(KEY_ORIGINATOR);
            chatType = intent.getIntExtra(KEY_CHAT_TYPE, -1);
            AVChatHelper.getInstance().setTeamAVChatting(true);
            AVChatHelper.getInstance().setGroupId(groupId);
            addViewToWindow();
            refreshViews();
            // The chat type reaches AVChatHelper only after refreshViews has run.
            AVChatHelper.getInstance().setChatType(chatType);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Only a started service; it does not support binding.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The overlay spans the full width at the top-left, wraps its height, keeps the screen on and
     * does not take input focus. The type set first is replaced below by the SDK check, because
     * API 26 and later require TYPE_APPLICATION_OVERLAY, while older versions use
     * TYPE_SYSTEM_ALERT.
     */
    private void initWindowParams() {
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().getApplicationContext().WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.x = 0;
        wmParams.y = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

    }

    private void initView() {
        // Inflated with no parent because the WindowManager hosts the root view directly.
        mWindowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.act_avchat, null);
        mDrawer = (LinearLayout) mWindowView.findViewById(R.id.drawer);
        mAudioRy = (RecyclerView) mWindowView.findViewById(R.id.avchat_recycler_audio_list);
        mHangUpIv = (VideoFrameLayout) mWindowView.findViewById(R.id.avchat_hang_up);
        mVideoView = (VideoLayoutView) mWindowView.findViewById(R.id.avchat_video_view);
        // After each layout of the video tiles, the hang-up surface is rebuilt 500 ms later.
        mVideoView.setOnViewsLayout(new VideoLayoutView.OnViewsLayout() {
            @Override
            public void onViewsLayout() {
                mVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHangupView();
                    }
                }, 500);
            }
        });
        timerTv = (TextView) mWindowView.findViewById(R.id.avchat_time);
        timePTv = (TextView) mWindowView.findViewById(R.id.tv_time);

        mMicrophoneTv = (TextView) mWindowView.findViewById(R.id.avchat_microphone);
        mSpeakerTv = (TextView) mWindowView.findViewById(R.id.avchat_speaker);
        mCameraTv = (TextView) mWindowView.findViewById(R.id.avchat_camera);
        mSWCameraTv = (TextView) mWindowView.findViewById(R.id.tv_camera);
        mOneScreenTv = (TextView) mWindowView.findViewById(R.id.avchat_one_screen);
        mHostTv = (TextView) mWindowView.findViewById(R.id.avchat_host);

        mOpenViewFm = (RelativeLayout) mWindowView.findViewById(R.id.fm_open_chat_view);
        mOpenTv = (TextView) mWindowView.findViewById(R.id.tv_open_chat_view);
        mOpenPhoneIv = (ImageView) mWindowView.findViewById(R.id.iv_phone);

        // The host button stays hidden until refreshHostTv or joinOneScreen shows it in one-screen
        // mode.
        mHostTv.setVisibility(View.GONE);
        // Tapping the handle collapses the window; it does not hang up.
        mWindowView.findViewById(R.id.handle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClosed();
            }
        });

        initListener();
        initRecyclerView();
    }

    /**
     * The main buttons go through onClick. The phone icon, which is visible only while collapsed,
     * has its own listener that expands the window again.
     */
    private void initListener() {
        mMicrophoneTv.setOnClickListener(this);
        mSpeakerTv.setOnClickListener(this);
        mCameraTv.setOnClickListener(this);
        mOneScreenTv.setOnClickListener(this);
        mHostTv.setOnClickListener(this);
        mHangUpIv.setOnClickListener(this);
        mSWCameraTv.setOnClickListener(this);
        // Expands the window. It first brings the app's task to the front if needed, then pauses
        // the UI thread for 300 ms.
        mOpenPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityStack.create().isTaskFont(getApplicationContext())) {
                    ActivityStack.create().moveTaskToFont(getApplicationContext());
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                mOpenViewFm.setVisibility(View.GONE);
                mOpenPhoneIv.setVisibility(View.GONE);
                timePTv.setVisibility(View.GONE);
                mDrawer.setVisibility(View.VISIBLE);
                // onViewClosed removed the tile views and the hang-up surface, so both are rebuilt
                // here.
                mVideoView.setItems(dataVideo);
                refreshHangupView();
                // Restores the same gravity, flags and size as initWindowParams, undoing the
                // right-aligned, wrap-size collapsed layout.
                wmParams.gravity = Gravity.LEFT | Gravity.TOP;
                wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wmParams.x = 0;
                wmParams.y = 0;
                mWindowManager.updateViewLayout(mWindowView, wmParams);
            }
        });
    }

    /**
     * Collapses the overlay into a right-aligned bubble that shows the phone icon and elapsed
     * time. It also removes the video tiles and the hang-up surface, which the expand handler
     * re-creates.
     */
    private void onViewClosed() {
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.gravity = Gravity.RIGHT;
        mWindowManager.updateViewLayout(mWindowView, wmParams);
        mDrawer.setVisibility(View.GONE);
        mOpenViewFm.setVisibility(View.VISIBLE);
        mOpenTv.setVisibility(View.GONE);
        mOpenPhoneIv.setVisibility(View.VISIBLE);
        timePTv.setVisibility(View.VISIBLE);
        mVideoView.removeAllViews();
        if (mHangUpIv != null) {
            mHangUpIv.removeAllViews();
        }
    }

    /**
     * Sets the initial control state for the chat type, then starts the join. The one-screen
     * button is shown only for consultation groups, and is hidden again if that consultation or
     * union check has ended.
     */
    private void refreshViews() {
        if (ConsultationExtendManager.getInstance().isConsultationGroup(groupId)) {
            mOneScreenTv.setVisibility(View.VISIBLE);
        } else {
            mOneScreenTv.setVisibility(View.GONE);
        }
        switch (chatType) {
            case AVChatHelper.ChatType.TYPE_VIDEO://视频
                videoMute = false;
                oneScreen = false;
                microphoneMute = false;
                break;

            case AVChatHelper.ChatType.TYPE_AUDIO://音频
                videoMute = true;
                oneScreen = false;
                microphoneMute = false;
                break;

            // One-screen calls start with camera and microphone off. Both buttons are made
            // unclickable until the delayed task in startRtc turns them on and makes them
            // clickable again.
            case AVChatHelper.ChatType.TYPE_ONE_SCREEN:
            case AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK:
                videoMute = true;
                oneScreen = true;
                microphoneMute = true;
                mCameraTv.setClickable(false);
                mMicrophoneTv.setClickable(false);
                refreshHostTv();
                break;
        }
        //会诊已结束时，同屏功能不显示
        if (ClinicSQLManager.getInstance().isConsultationEnd(groupId, ClinicAct.NOTICE_TYPE_CONSULTATION)
                || ClinicSQLManager.getInstance().isConsultationEnd(groupId, ClinicAct.NOTICE_TYPE_UNION_CHECK)) {
            mOneScreenTv.setVisibility(View.GONE);
        }
        mMicrophoneTv.setSelected(!microphoneMute);
        mSpeakerTv.setSelected(speakerMode);
        mCameraTv.setSelected(!videoMute);
        mOneScreenTv.setSelected(oneScreen);

        // The originator needs the member list before joining so initData can build the invitee
        // tiles. Other participants join at once with empty lists, and onJoinRoomSuccess adds
        // their own tile.
        if (AVChatHelper.getInstance().isOriginator()) {
            GroupRequest.queryGroupMembers(groupId, callback);
        } else {
            startRtc();
        }
    }

    /**
     * initRecyclerView runs from onCreate, before onStartCommand sets chatType, so the visibility
     * chosen here uses the field's default. refreshRecycleView later sets visibility from the list
     * contents.
     */
    private void initRecyclerView() {
        // The adapter starts with the current dataAudio object. initData replaces that object
        // later, so updates are passed in through setData.
        adapterAudio = new AVChatAudioAdapter(this, dataAudio);
        mAudioRy.setAdapter(adapterAudio);
        mAudioRy.setLayoutManager(new CustomGridLayoutManager(this, MAX_SUPPORT_AUDIO_LINE_COUNT));
        if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {
            mVideoView.setVisibility(View.VISIBLE);
            mAudioRy.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.GONE);
            mAudioRy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always starts from fresh list objects, and fills them only on the originator's device.
     * Example for a video call with members [O (originator), B, C]: dataVideo and data both become
     * [O, B, C]. O's item is shared by both lists, while B and C get separate copies in each.
     */
    private void initData() {
        dataAudio = new ArrayList<>();
        dataVideo = new ArrayList<>();
        data = new ArrayList<>();
        if (!AVChatHelper.getInstance().isOriginator()) {
            return;
        }
        for (GroupMember member : members) {
            // A null member ends the whole build, so the originator item below is not added
            // either.
            if (member == null) {
                return;
            }
            if (!member.getVoip().equals(originator)) {//如果不是发起方
                if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {
                    dataVideo.add(new TeamAVChatItem(TeamAVChatItem.TYPE.TYPE_DATA, groupId, member, AVChatType.VIDEO));
                    data.add(new TeamAVChatItem(TeamAVChatItem.TYPE.TYPE_DATA, groupId, member, AVChatType.VIDEO));
                } else {
                    dataAudio.add(new TeamAVChatItem(TeamAVChatItem.TYPE.TYPE_DATA, groupId, member, AVChatType.AUDIO));
                    data.add(new TeamAVChatItem(TeamAVChatItem.TYPE.TYPE_DATA, groupId, member, AVChatType.AUDIO));
                }
            }
        }

        // The originator's tile comes from the local doctor record rather than from the member
        // list, and it is placed at index 0; onJoinRoomSuccess relies on that position.
        Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(originator);
        TeamAVChatItem itemOriginator = new TeamAVChatItem(TeamAVChatItem.TYPE.TYPE_DATA, groupId, doctor, chatType == AVChatHelper.ChatType.TYPE_VIDEO ? AVChatType.VIDEO : AVChatType.AUDIO);
        if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {
            dataVideo.add(0, itemOriginator);
        } else {
            dataAudio.add(0, itemOriginator);
        }
        data.add(0, itemOriginator);
    }

    /**
     * Visibility follows the list contents, so the video view and the audio grid can both be
     * visible at once, and an empty list hides its view.
     */
    private void refreshRecycleView() {

        if (dataVideo != null && dataVideo.size() > 0) {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setItems(dataVideo);
        } else {
            mVideoView.setVisibility(View.GONE);
        }
        if (dataAudio != null && dataAudio.size() > 0) {
            mAudioRy.setVisibility(View.VISIBLE);
            adapterAudio.setData(dataAudio);
        } else {
            mAudioRy.setVisibility(View.GONE);
        }
    }

    /**
     * A failure to add the view, for example because it is already attached, is only logged and
     * the service keeps running.
     */
    private void addViewToWindow() {
        try {
            mWindowManager.addView(mWindowView, wmParams);
            mWindowManager.updateViewLayout(mWindowView, wmParams);
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * Setting destroyRTC first makes any later hungUp call stop early. stopSelf then leads to
     * onDestroy, which unregisters the observers.
     */
    private void removeWindowView() {
        if (mWindowView != null) {
            destroyRTC = true;
            try {
                mWindowManager.removeView(mWindowView);
            } catch (Exception e) {
                L.e(e.toString());
            }
            stopSelf();
            AVChatHelper.getInstance().setTeamAVChatting(false);
        }
    }

    /**
     * ***************************************** 音视频通道建立 *****************************************
     */
    private void startRtc() {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        if (avChatCameraCapturer == null) {
            avChatCameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true, true);
            AVChatManager.getInstance().setupVideoCapturer(avChatCameraCapturer);
        }

        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }

        stateObserver = new SimpleAVChatStateObserver() {
            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
                // Only code 200 counts as a successful join; any other code goes to
                // onJoinRoomFailed.
                if (code == 200) {//加入房间成功
                    onJoinRoomSuccess();
                } else {//加入房间失败
                    onJoinRoomFailed(code, null);
                }
            }

            @Override
            public void onCallEstablished() {
            }

            // Updates the lists, then broadcasts the joining account so other screens can track
            // who is in the meeting.
            @Override
            public void onUserJoined(String account) {
                L.d("sync", "onUserJoined" + account);
                onAVChatUserJoined(account);
                Intent intent = new Intent();
                intent.putExtra("SyncPatientInfoAct.opt.voip", account);
                intent.setAction("com.rentarix.aihu.SyncPatientInfoAct.opt.join.meeting");
                BroadCastUtil.sendBroadCast(intent);
            }

            // Updates the lists, then broadcasts the leaving account under the matching
            // out-of-meeting action.
            @Override
            public void onUserLeave(String account, int event) {
                L.d("sync", "onUserLeave" + account);
                onAVChatUserLeave(account);
                Intent intent = new Intent();
                intent.putExtra("SyncPatientInfoAct.opt.voip", account);
                intent.setAction("com.rentarix.aihu.SyncPatientInfoAct.opt.out.meeting");
                BroadCastUtil.sendBroadCast(intent);
            }
        };
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);

        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }

        notificationObserver = new Observer<AVChatControlEvent>() {
            @Override
            public void onEvent(AVChatControlEvent netCallControlNotification) {

                String peer = netCallControlNotification.getAccount();

                switch (netCallControlNotification.getControlCommand()) {
                    case 3:
                        break;
                    case 4:
                        break;
                }
            }
        };

        AVChatManager.getInstance().observeControlNotification(notificationObserver, true);
        // Sets session parameters before joining, since they are set ahead of joinRoom2.
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);
        // The room is always joined as a video session whatever chatType is; the mute flags decide
        // what is actually sent. onSuccess only stores chatId, while join success itself is
        // handled by onJoinedChannel.
        AVChatManager.getInstance().joinRoom2(roomId, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                chatId = data.getChatId();
            }

            @Override
            public void onFailed(int code) {
                onJoinRoomFailed(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                onJoinRoomFailed(-1, exception);
            }
        });
        // Applies the flags chosen in refreshViews right after the join request; microphone mute
        // is applied again in onJoinRoomSuccess.
        AVChatManager.getInstance().muteLocalAudio(microphoneMute);
        AVChatManager.getInstance().setSpeaker(speakerMode);
        AVChatManager.getInstance().muteLocalVideo(videoMute);
        if (mCameraTv != null) {
            // After 2 s, one-screen calls simulate taps on the camera and microphone, which run
            // onCameraMuteChange and onMicroMuteChange and switch both on from their muted start.
            // The camera stays off if the video tile limit has already been reached. The buttons
            // become clickable for every chat type at this point.
            mCameraTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK) {
                        mCameraTv.performClick();
                        mMicrophoneTv.performClick();
                    }
                    mCameraTv.setClickable(true);
                    mMicrophoneTv.setClickable(true);
                }
            }, 2000);
        }
    }

    /**
     * Starts the call timer, reports the join to the server and to the group, and re-applies
     * microphone mute. The originator then marks its own tile at index 0 as playing; everyone else
     * builds their own tile and re-splits the lists.
     */
    private void onJoinRoomSuccess() {
        startTimer();
        AVChatRequest.joinAvChatRoom(roomId, callback);
        destroyRTC = false;
        AVChatHelper.getInstance().sendJoinAVChatMsg(groupId, chatType);
        AVChatManager.getInstance().muteLocalAudio(microphoneMute);
        if (AVChatHelper.getInstance().isOriginator()) {
            //监测60秒后，是否有人 接听，没有人接听则不再等待
            startTimerForCheckReceivedCall();
            if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {//视频接听的话，要显示自己的图像
                // An empty video list returns here, skipping the refreshRecycleView call at the
                // end.
                if (dataVideo.size() <= 0) {
                    return;
                }
                TeamAVChatItem item = dataVideo.get(0);
                item.setState(TeamAVChatItem.STATE.STATE_PLAYING);
                //发起人
                item.setVideoLive(true);
                item.setAudioLive(!microphoneMute);
                item.setOneScreen(oneScreen);
                AVChatManager.getInstance().startVideoPreview();
            } else {
                // The audio branch reads index 0 without a size check and relies on initData
                // having placed the originator there.
                TeamAVChatItem item = dataAudio.get(0);
                item.setState(TeamAVChatItem.STATE.STATE_PLAYING);
                item.setAudioLive(!microphoneMute);
                item.setVideoLive(false);
                item.setOneScreen(oneScreen);
            }
        } else {
            // A joining non-originator's own tile comes from the local doctor record for voip. It
            // is appended to data and placed by refreshData according to its camera state.
            Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(voip);
            TeamAVChatItem item = new TeamAVChatItem(TeamAVChatItem.TYPE.TYPE_DATA, groupId, doctor, chatType == AVChatHelper.ChatType.TYPE_VIDEO ? AVChatType.VIDEO : AVChatType.AUDIO);
            item.setState(TeamAVChatItem.STATE.STATE_PLAYING);
            item.setVideoLive(!videoMute);
            item.setAudioLive(!microphoneMute);
            item.setOneScreen(oneScreen);
            data.add(item);
            refreshData();
        }
        refreshRecycleView();
    }

    /**
     * Error 404 shows the room-not-found message and every other code shows the generic failure.
     * The overlay is then removed and the service stops without leaving the room.
     */
    private void onJoinRoomFailed(int code, Throwable e) {
        if (code == 404) {
            ToastUtil.shows(getString(R.string.avchat_not_exist));
        } else {
            ToastUtil.shows(getString(R.string.avchat_join_failed));
        }
        AVChatHelper.getInstance().setTeamAVChatting(false);
        L.d("join room failed, code=" + code + ", e=" + (e == null ? "" : e.getMessage()));
        AVChatService.this.removeWindowView();
    }


    /**
     * ***************************************** 用户状态变化 *****************************************
     */
    /**
     * 成员加入
     * @param account
     */
    public void onAVChatUserJoined(String account) {
        L.d(account + " 加入房间");
        TeamAVChatItem item = getItemByAccount(account);
        if (item != null) {
            item.setVideoLive(chatType == AVChatHelper.ChatType.TYPE_VIDEO);
            item.setAudioLive(!(chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK));
            item.setState(TeamAVChatItem.STATE.STATE_PLAYING);//显示
            item.setOneScreen(chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK);
            TeamAVChatItem itemVideo = getVideoItemByAccount(account);
            if (itemVideo != null) {
                if (itemVideo.getMember() != null) {
                    itemVideo.setVideoLive(chatType == AVChatHelper.ChatType.TYPE_VIDEO);
                    itemVideo.setAudioLive(true);
                    itemVideo.setState(TeamAVChatItem.STATE.STATE_PLAYING);//显示
                    itemVideo.setOneScreen(chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK);
                    mVideoView.setItems(dataVideo);
                }
            } else {
                TeamAVChatItem itemAudio = getAudioItemByAccount(account);
                if (itemAudio != null && itemAudio.getMember() != null) {
                    itemAudio.setAudioLive(!(chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK));
                    itemAudio.setState(TeamAVChatItem.STATE.STATE_PLAYING);//显示
                    itemAudio.setOneScreen(chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK);
                    if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {
                        itemAudio.setVideoLive(true);
                        refreshData();
                        refreshRecycleView();
                    } else {
                        adapterAudio.setData(dataAudio);
                    }
                }
            }
        } else {
            Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(account);
            TeamAVChatItem itemNew = new TeamAVChatItem(TeamAVChatItem.TYPE.TYPE_DATA, groupId, doctor, chatType == AVChatHelper.ChatType.TYPE_VIDEO ? AVChatType.VIDEO : AVChatType.AUDIO);
            itemNew.setVideoLive(chatType == AVChatHelper.ChatType.TYPE_VIDEO);
            itemNew.setAudioLive(!(chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK));
            itemNew.setOneScreen(chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK);
            itemNew.setState(TeamAVChatItem.STATE.STATE_PLAYING);
            if (account.equals(originator)) {
                data.add(0, itemNew);
            } else {
                data.add(itemNew);
            }
            refreshData();
            refreshRecycleView();
        }
        sendChatStatus(account);
    }

    /**
     * 成员离开
     * @param account
     */
    public void onAVChatUserLeave(String account) {
        if (!TextUtils.isEmpty(account)) {//是否含有主持人
            if (account.equals(SyncScreenHelper.getInstance().getHostVoip())) {
                SyncScreenHelper.getInstance().giveUpHost(false);
            }
        }
        TeamAVChatItem videoItem = getVideoItemByAccount(account);
        if (videoItem == null) {
            TeamAVChatItem audioItem = getAudioItemByAccount(account);
            if (audioItem != null) {
                dataAudio.remove(audioItem);
                adapterAudio.setData(dataAudio);
            }
        } else {//视频通道
            dataVideo.remove(videoItem);
            mVideoView.setItems(dataVideo);
        }
        TeamAVChatItem item = getItemByAccount(account);
        if (item != null) {
            data.remove(item);
        }
        refreshRecycleView();
    }

    /**
     * Re-splits data by each item's video flag, clearing and reusing the existing list objects.
     * Example: data [A video, B audio, C video] gives dataVideo [A, C] and dataAudio [B]. An item
     * without a member stops the loop, so it and every later item are left out of both lists.
     */
    private void refreshData() {
        if (data == null) {
            return;
        }
        if (dataVideo != null) {
            dataVideo.clear();
        } else {
            dataVideo = new ArrayList<>();
        }
        if (dataAudio != null) {
            dataAudio.clear();
        } else {
            dataAudio = new ArrayList<>();
        }

        for (TeamAVChatItem item : data) {
            if (item.getMember() == null) {//成员信息缺失，停止分组
                return;
            } else {
                if (item.isVideoLive()) {
                    dataVideo.add(item);
                } else {
                    dataAudio.add(item);
                }
            }
        }
    }

    /**
     * Returns the first data item whose member voip equals account; items without a member are
     * skipped, and a null account never matches. The two lookups below do the same over dataVideo
     * and dataAudio.
     */
    private TeamAVChatItem getItemByAccount(String account) {
        for (TeamAVChatItem item : data) {
            if (item.getMember() != null && item.getMember().getVoip().equals(account))
                return item;
        }
        return null;
    }

    private TeamAVChatItem getVideoItemByAccount(String account) {
        for (TeamAVChatItem item : dataVideo) {
            if (item.getMember() != null && item.getMember().getVoip().equals(account))
                return item;
        }
        return null;
    }

    private TeamAVChatItem getAudioItemByAccount(String account) {
        for (TeamAVChatItem item : dataAudio) {
            if (item.getMember() != null && item.getMember().getVoip().equals(account))
                return item;
        }
        return null;
    }

    /**
     * ***************************************** 音视频离开房间 *****************************************
     */
    private void hungUp() {
        SyncScreenHelper.getInstance().hangUp();
        if (destroyRTC) {
            return;
        }
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.one.screen.refresh");
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().leaveRoom2(roomId, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    try {
                        destroyRTC = true;
                        AVChatHelper.getInstance().setTeamAVChatting(false);
                        // The leave message and the server leave request run only on the success
                        // path.
                        AVChatHelper.getInstance().sendLeaveAVChatMsg(groupId, chatType);
                        AVChatRequest.leaveAvChatRoom(roomId, callback);
                        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
                        removeWindowView();
                    } catch (Exception e) {
                        L.e(e.getMessage());
                    }
                }

                @Override
                public void onFailed(int code) {
                    AVChatService.this.removeWindowView();
                }

                @Override
                public void onException(Throwable exception) {
                    AVChatService.this.removeWindowView();
                }
            });
            AVChatManager.getInstance().disableRtc();
            AVChatManager.getInstance().disableVideo();
        } catch (Exception e) {
            e.printStackTrace();
            removeWindowView();
        }
    }

    /**
     * Unregisters the SDK observers, the login observer and the receiver, cancels the call timer
     * and clears the chatting flag. It does not leave the room itself; hungUp does that before the
     * service stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }
        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        if (timer != null) {
            timer.cancel();
        }
        AVChatHelper.getInstance().setTeamAVChatting(false);
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.avchat.state");
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avchat_hang_up:
                hungUp();
                break;
            case R.id.avchat_microphone: // 静音
                onMicroMuteChange();
                break;
            case R.id.avchat_speaker:     // 扬声器
                // The speaker toggle changes only local playback, so no status is broadcast to
                // others.
                speakerMode = !speakerMode;
                AVChatManager.getInstance().setSpeaker(speakerMode);
                mSpeakerTv.setSelected(speakerMode);
                break;
            case R.id.avchat_camera: // 摄像头开关
                onCameraMuteChange();
                break;
            case R.id.avchat_one_screen:
                // The choice between joining and leaving one-screen follows the shared
                // AVChatHelper flag rather than the local oneScreen field; other screens are told
                // to refresh either way.
                if (AVChatHelper.getInstance().isOneScreen()) {
                    quiteOneScreen();
                } else {
                    joinOneScreen();
                }
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.one.screen.refresh");
                break;
            case R.id.avchat_host:
                // Applies for the host role or gives it up, depending on the shared host flag.
                if (!AVChatHelper.getInstance().isHost()) {
                    applyHost();
                } else {
                    giveUpHost();
                }
                break;
            case R.id.tv_camera:
                try {
                    // Switches camera only when a capturer exists and the device has more than one
                    // camera; errors are logged.
                    if (avChatCameraCapturer != null && AVChatCameraCapturer.hasMultipleCameras()) {
                        avChatCameraCapturer.switchCamera();
                    }
                } catch (Exception e) {
                    L.e(e.toString());
                }
                break;
        }
    }

    /**
     * Toggles the microphone, tells every playing participant, and updates this user's own tile in
     * the video list while the camera is on, otherwise in the audio list.
     */
    private void onMicroMuteChange() {
        microphoneMute = !microphoneMute;
        AVChatManager.getInstance().muteLocalAudio(microphoneMute);
        mMicrophoneTv.setSelected(!microphoneMute);
        sendChatStatus(null);
        if (!videoMute) {
            TeamAVChatItem item = getVideoItemByAccount(voip);
            if (item != null) {
                item.setAudioLive(!microphoneMute);
                for (TeamAVChatItem item1 : dataVideo) {
                    mVideoView.refreshState(item1);
                }
            }
        } else {
            TeamAVChatItem item = getAudioItemByAccount(voip);
            if (item != null) {
                item.setAudioLive(!microphoneMute);
                adapterAudio.setData(dataAudio);
            }
        }
    }

    /**
     * Turning the camera on is refused while the video list is already at
     * AVChatHelper.MAX_SUPPORT_ROOM_VIDEO_USERS_COUNT; turning it off is never limited.
     */
    private void onCameraMuteChange() {
        if (videoMute && dataVideo.size() >= AVChatHelper.MAX_SUPPORT_ROOM_VIDEO_USERS_COUNT) {
            ToastUtil.shows(getString(R.string.avchat_limit_video_error_tip));
            return;
        }
        videoMute = !videoMute;
        AVChatManager.getInstance().muteLocalVideo(videoMute);

        // Sends command 4 when the camera is now off and 3 when it is now on, using the chatId
        // from the join.
        byte avchatControlEvent = (byte) (videoMute ? 4 : 3);
        AVChatManager.getInstance().sendControlCommand(chatId, avchatControlEvent, null);
        mCameraTv.setSelected(!videoMute);
        sendChatStatus(null);

        // Flips this user's own video flag and re-splits, which moves the tile between the video
        // view and the audio grid.
        TeamAVChatItem item = getItemByAccount(voip);
        if (item != null) {
            item.setVideoLive(!videoMute);
            refreshData();
            refreshRecycleView();
        }
        // The switch-camera button is shown only while the camera is on.
        if (videoMute) {
            mSWCameraTv.setVisibility(View.GONE);
        } else {
            mSWCameraTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ticks every second on a new Timer thread starting at once, so the first tick raises seconds
     * to 1 and the labels soon read "00:01". onDestroy cancels the timer.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
        timerTv.setText("00:00");
        timePTv.setText("00:00");
    }

    /**
     * After the timeout, data keeps only items in the PLAYING state and is re-split. Example: data
     * [O playing, B playing, C never joined] becomes [O, B], and C's tile disappears.
     */
    private void startTimerForCheckReceivedCall() {
        SLDThread.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoView == null) {
                        return;
                    }
                    List<TeamAVChatItem> items = new ArrayList<TeamAVChatItem>();
                    for (TeamAVChatItem item : data) {
                        if (item.getState() == TeamAVChatItem.STATE.STATE_PLAYING) {
                            items.add(item);
                        }
                    }
                    data.clear();
                    data = items;
                    refreshData();
                    refreshRecycleView();
                } catch (Exception e) {
                    L.e(e.toString());
                }
            }
        }, CHECK_RECEIVED_CALL_TIMEOUT);
    }

    /**
     * Outside one-screen mode the host button is hidden. Inside it, the host flags are reset to
     * false and set to true only if SyncScreenHelper says this user is the host.
     */
    private void refreshHostTv() {
        if (AVChatHelper.getInstance().isOneScreen()) {
            mHostTv.setVisibility(View.VISIBLE);
            mHostTv.setSelected(false);
            isHost = false;
            AVChatHelper.getInstance().setHost(false);
            if (SyncScreenHelper.getInstance().isMeHost()) {
                AVChatHelper.getInstance().setHost(true);
                isHost = true;
                mHostTv.setSelected(isHost);
            }
        } else {
            mHostTv.setVisibility(View.GONE);
        }
    }

    /**
     * Enables one-screen locally and announces it. The chat screen is then opened with sync
     * enabled unless the sync patient screen is already on top; both bundle values carry the group
     * id. Finally this user's own tile is updated.
     */
    private void joinOneScreen() {
        oneScreen = true;
        AVChatHelper.getInstance().setOneScreen(oneScreen);
        mOneScreenTv.setSelected(oneScreen);
        mHostTv.setVisibility(View.VISIBLE);
        mHostTv.setSelected(SyncScreenHelper.getInstance().isMeHost());
        sendChatStatus(null);
        if (ActivityStack.create().topActivity() != null && !ActivityStack.create().isTopAct(SyncPatientInfoAct.class)) {
            Bundle b = new Bundle();
            b.putString("opposite.side.voip.contactid", groupId);
            b.putString("is.open.sync", groupId);
            ActManager.startAct(b, ChattingAct.class);
        }
        if (!videoMute) {
            TeamAVChatItem item = getVideoItemByAccount(voip);
            if (item != null) {
                item.setOneScreen(oneScreen);
                for (TeamAVChatItem item1 : dataVideo) {
                    mVideoView.refreshState(item1);
                }
            }
        } else {
            TeamAVChatItem item = getAudioItemByAccount(voip);
            if (item != null) {
                item.setOneScreen(oneScreen);
                adapterAudio.setData(dataAudio);
            }
        }
    }

    /**
     * Each call discards the previous surface and adds a new one. It runs 500 ms after each tile
     * layout and when the window is expanded.
     */
    private void refreshHangupView() {
        if (mHangUpIv != null) {
            mHangUpIv.removeAllViews();
            ChatWidgetSurfaceView chatWidgetSurface = new ChatWidgetSurfaceView(this);
            mHangUpIv.addView(chatWidgetSurface);
        }
    }

    /**
     * Leaving one-screen also gives up the host role, which broadcasts the new status before this
     * user's own tile is updated.
     */
    private void quiteOneScreen() {
        oneScreen = false;
        AVChatHelper.getInstance().setOneScreen(oneScreen);
        mOneScreenTv.setSelected(oneScreen);
        mHostTv.setVisibility(View.GONE);
        giveUpHost();
        if (!videoMute) {
            TeamAVChatItem item = getVideoItemByAccount(voip);
            if (item != null) {
                item.setOneScreen(oneScreen);
                for (TeamAVChatItem item1 : dataVideo) {
                    mVideoView.refreshState(item1);
                }
            }
        } else {
            TeamAVChatItem item = getAudioItemByAccount(voip);
            if (item != null) {
                item.setOneScreen(oneScreen);
                adapterAudio.setData(dataAudio);
            }
        }
    }

    private void applyHost() {
        //申请主持人：没有主持人时自己成为主持人，否则向当前主持人发送申请
        if (TextUtils.isEmpty(SyncScreenHelper.getInstance().getHostVoip())) {
            // The same millisecond timestamp is stored with the host claim and sent in the status
            // broadcast's timestamp field.
            String timestamp = String.valueOf(System.currentTimeMillis());
            SyncScreenHelper.getInstance().putIamHost(voip, timestamp);
            sendChatStatus(null, timestamp);
        } else {
            // The request goes only to the current host, with an empty body and the type
            // "applicationModerator".
            AVChatHelper.getInstance().sendAVChatStateMsgWithOutSaveDb(SyncScreenHelper.getInstance().getHostVoip(), "", "applicationModerator");
        }
    }

    /**
     * Records this user as host, updates the button, asks other screens to refresh host state, and
     * then broadcasts the new status.
     */
    private void onApplyHostSuccess() {
        SyncScreenHelper.getInstance().setHostVoip(AccountSQLManager.getInstance().getUserIdentity());
        mHostTv.setSelected(SyncScreenHelper.getInstance().isMeHost());
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.one.screen.host.refresh");
        sendChatStatus(null);
    }

    /**
     * Clears the host role both locally and in AVChatHelper, then broadcasts the status so others
     * see moderator 0.
     */
    private void giveUpHost() {
        isHost = false;
        SyncScreenHelper.getInstance().giveUpHost(true);
        mHostTv.setSelected(isHost);
        AVChatHelper.getInstance().setHost(isHost);
        sendChatStatus(null);
    }

    /**
     * The parameter hides the field of the same name and is the recipient here, not this user;
     * null means everyone.
     */
    private void sendChatStatus(String voip) {
        sendChatStatus(voip, "");
    }

    /**
     * Builds the status JSON from the local flags. Example: microphone on, camera off, one-screen
     * on, not host gives {"microphone":1,"camera":0,"multiscreen":1,"moderator":0}; "timestamp" is
     * added only when it is non-empty.
     */
    private void sendChatStatus(String voip, String timeStamp) {
        int microPhone = !microphoneMute ? 1 : 0;
        int camera = !videoMute ? 1 : 0;
        int muliscreen = oneScreen ? 1 : 0;
        int moderator = SyncScreenHelper.getInstance().isMeHost() ? 1 : 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("microphone", microPhone);
            jsonObject.put("camera", camera);
            jsonObject.put("multiscreen", muliscreen);
            jsonObject.put("moderator", moderator);
            if (!TextUtils.isEmpty(timeStamp)) {
                jsonObject.put("timestamp", timeStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A broadcast skips this user and anyone not yet playing; new joiners get their own direct
        // send from onAVChatUserJoined.
        if (voip == null) {
            for (TeamAVChatItem item : data) {
                People people = item.getMember();
                if (people != null && !TextUtils.isEmpty(people.getVoip())) {
                    if (!people.getVoip().equals(AccountSQLManager.getInstance().getUserIdentity()) && item.getState() == TeamAVChatItem.STATE.STATE_PLAYING) {
                        AVChatHelper.getInstance().sendAVChatStateMsgWithOutSaveDb(people.getVoip(), jsonObject.toString(), "statusBroadcast");
                    }
                }
            }
        } else {
            AVChatHelper.getInstance().sendAVChatStateMsgWithOutSaveDb(voip, jsonObject.toString(), "statusBroadcast");
        }
    }
}
