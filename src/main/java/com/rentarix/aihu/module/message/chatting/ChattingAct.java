/*
 * Runs one chat screen, a group chat or a one-to-one chat, chosen by the contact id in the launch
 * intent. onResume reads the extras, sets the title and patient bar, loads the messages, registers
 * for broadcasts and hands the footer the action list built by getPanelViewDatas. Which actions
 * appear depends on the chat type, the consultation state and both people's records. Server
 * replies come back through onUpdateUI, told apart by method key, and handleReceive refreshes the
 * same pieces when broadcasts arrive. A group audio, video or one-screen call runs as a chain: a
 * panel tap sets chatType, checkGroupMembersCount checks permissions, prepareAvchat checks size
 * and login (fetching a token and running loginNim if needed), createChatRoom and
 * onCreateRoomSuccess ask the server to start, and the start reply sends the notices and launches
 * AVChatService.
 */
package com.rentarix.aihu.module.message.chatting;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.ConsultationAdviceSQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ConsultationExtendInfo;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.model.mtmrecord.ServiceDetail;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.avchat.service.AVChatService;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.book.group.GroupInfoAct;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.checkward.MzSyncPatientInfoAct;
import com.rentarix.aihu.module.checkward.SyncPatientInfoAct;
import com.rentarix.aihu.module.checkward.SyncScreenHelper;
import com.rentarix.aihu.module.consultation.CommitAdviceAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgT;
import com.rentarix.aihu.module.remote.CommitUnionCheckAdviceAct;
import com.rentarix.aihu.module.team.work.EditPatientFollowTableRecordAct;
import com.rentarix.aihu.module.team.work.EditPatientFollowTableRecordWebAct;
import com.rentarix.aihu.module.team.work.PaitentFollowDetailAct;
import com.rentarix.aihu.module.team.work.SignedPersonDetailAct;
import com.rentarix.aihu.module.transfering.TransferApplyAct;
import com.rentarix.aihu.module.workbench.medicine.suggested.AddSuggestedAct;
import com.rentarix.aihu.module.workbench.notice.BigNativePictureAct;
import com.rentarix.aihu.request.working.request.impl.AVChatRequest;
import com.rentarix.aihu.request.working.request.impl.ConsultationRequest;
import com.rentarix.aihu.request.working.request.impl.MessageRequest;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.DisplayNameUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.NotificationUtil;
import com.rentarix.aihu.util.PhotoPickUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.UploadImgUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.xfcpermissionrom.FloatWindowManager;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <p>描述：ChattingUI</p>
 */
@BindLayout(barId = R.layout.bar_chatting_act, id = R.layout.act_chatting_ui)
@NBSInstrumented
public class ChattingAct extends AbsActivity implements OnClickListener {

    /**
     * Broadcast that this screen both sends and receives. The union-check detail reply in onResume
     * sends it after saving a new status, and handleReceive then reloads conInfo, the patient bar
     * and the panel.
     */
    public static final String ACTION_CONSULTATION_STATUS_CHANGED = "com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged";

    /**
     * 标识联系id
     */
    public static final String OPPOSITE_SIDE_VOIP = "opposite.side.voip.contactid";
    /**
     * Extras read on every onResume. The launching class name can trim the panel in
     * getPanelViewDatas, the judge flag only goes to the footer, and the follow record id falls
     * back to -1 when absent.
     */
    public static final String EXTRA_FROM_CLASS = "ChattingAct.from.class";
    public static final String EXTRA_IS_JUDGE_SEND_MSG = "ChattingAct.is.judge.send.msg";
    public static final String EXTRA_FOLLOW_TABLE_RECORD_ID = "chatting_follow_table_record_id";
    /**
     * Only the presence of this extra is checked, never its value. When present, onCreate switches
     * on one-screen mode and opens the patient sync screen.
     */
    public static final String EXTRA_IS_OPEN_SYNC = "is.open.sync";

    private static final int REQUEST_CAMERA_PERMISSIONS = 275;
    private static final int REQUEST_RECORD_PERMISSIONS = 276;
    private static final int REQUEST_CAMERA_RECORD_PERMISSIONS = 277;

    /**
     * 群组名称改变
     */
    public static final String UPDATE_GROUP_NAME = "chatting.updateGroupName";

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.chatting_list)
    private ListView mChattingList;

    @BindView(id = R.id.chatting_footer)
    private ChattingFooter mChattingFooter;

    @BindView(id = R.id.chatting_layout)
    private LinearLayout mll;

    /**
     * Request codes matched in onActivityResult. The camera flow uses two of them in turn,
     * TAKE_PHOTO for the capture and LOADED_PHOTO for the preview that follows it.
     */
    private final int FROM_ALBUM = 1;//来自相册
    private final int TAKE_PHOTO = 2;//拍照
    private final int LOADED_PHOTO = 3;//已经拍好照
    private final int QUITE_GROUP = 256;
    private final int SELECT_PEOPLE = 512;

    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;

    @BindView(click = true, id = R.id.iv_right)
    private ImageView mRightIv;

    @BindView(click = true, id = R.id.ll_back)
    private LinearLayout mBackLl;

    @BindView(click = true, id = R.id.patienInfo_rl)
    private RelativeLayout mPatienInfoRl;

    @BindView(click = true, id = R.id.patienInfo_detail_tv)
    private TextView mPatienInfoDetailTv;

    @BindView(id = R.id.patienInfo_tv)
    private TextView mPatienInfoTv;

    /**
     * A new adapter is made on every onResume, and the message reply in onUpdateUI fills it.
     */
    private ChattingAdapter mChattingAdapter;
    /**
     * SDKHelper.isGroup on this id decides group versus one-to-one everywhere below. When it is
     * empty, onResume finishes the screen before setting anything up.
     */
    private String mContactId;//联系人标识
    /**
     * Copied from conInfo in onResume and again whenever the panel is rebuilt. It keys the advice
     * save, the clinic-state lookups and the one-screen checks.
     */
    private String mConsultationId;//群组关联的会诊ID
    /**
     * Replaced for each photo. sendImg's WeChat branch uploads through the instance created just
     * before it was called.
     */
    private UploadImgUtil uploadUtil;
    /**
     * MediaStore row that takePhoto creates for the camera to write into. Only photoGraph clears
     * it, after the preview step.
     */
    private Uri mPhotoUri;
    private String filePath;
    /**
     * Advice text, kept so that the save reply in onUpdateUI can store it locally on success.
     */
    private String mAdvice;
    /**
     * First TeamInfo row, reloaded on each resume. When its group id equals the contact id, the
     * team name replaces the group name as the title.
     */
    private TeamInfo teamInfo;
    /**
     * Both people are loaded only for one-to-one chats. They stay null for groups and for the
     * helper contact, and the panel checks test them for null.
     */
    private People mPeopleMe;
    private People mPeopleYou;

    /**
     * -1 when EXTRA_FOLLOW_TABLE_RECORD_ID is absent from the intent.
     */
    private int mFollowId = -1;//随访表ID

    private List<ServiceDetail> serviceDetailList = new ArrayList<>();

    /**
     * Defaults to true when the extra is absent. It is only passed on to the footer.
     */
    private boolean isJudgeSendMsg = true;//是否需要判断发送消息
    /**
     * Compared against the follow-up screens' class names at the end of getPanelViewDatas.
     */
    private String fromClass = "";//从哪个类跳转过来的

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        ActivityStack.create().finishActivity(ChattingAct.class);
        super.onCreate(savedInstanceState);
        View rootLayout = getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
        // One-shot layout listener. On the first layout pass it measures the keyboard as root
        // height minus the visible frame, for example 1920 - (1200 - 0) = 720 px, logs it, then
        // unregisters itself so later passes skip it.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);
                Log.e("Keyboard Size", "Size: " + keypadHeight);
                ViewTreeObserver obsever = rootLayout.getViewTreeObserver();
                obsever.removeOnGlobalLayoutListener(this);
            }
        });


        // The voice-input guide shows only once, because the flag is set right after it is shown.
        if (!VersionConfig.getChattingFooterTips()) {
            DialogUtil.showGuideDialog(R.drawable.icon_voice_input_tips);
            VersionConfig.setChattingFooterTips(true);
        }


        Intent intent = getIntent();
        if (intent != null) {
            mContactId = intent.getStringExtra(OPPOSITE_SIDE_VOIP);
            // For a one-to-one contact missing from the local user table, this starts a network
            // query for that user.
            if (!SDKHelper.isGroup(mContactId) && !UserSQLManager.getInstance().isExitVoip(mContactId)) {
                BusinessUtil.queryNetUserData(mContactId);
            }
            // conInfo is loaded here, before onResume, because onResume's group branch reads it to
            // set mConsultationId and the patient bar.
            conInfo = ConsultationExtendManager.getInstance().queryConsultationInfoByGroupID(mContactId);
            // In sync mode, one-screen is switched on and a click on the patient bar is simulated.
            // That runs onClick's patient-info case, which opens the sync screen for conInfo, or
            // opens nothing when conInfo is null.
            if (intent.hasExtra(EXTRA_IS_OPEN_SYNC)) {
                AVChatHelper.getInstance().setOneScreen(true);
                mPatienInfoRl.performClick();
            }
        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        /*获取团队信息*/
        List<TeamInfo> teamInfos = SqlManager.getInstance().findAll(TeamInfo.class);
        if (teamInfos != null && teamInfos.size() > 0) {
            teamInfo = teamInfos.get(0);
        }
        // Touching the list while the footer panel is open injects a BACK key, which onKeyDown
        // turns into mChattingFooter.hide(). It runs on a new thread because
        // Instrumentation.sendKeyDownUpSync cannot be called from the main thread. Returning false
        // lets the list still scroll.
        mChattingList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(!mChattingFooter.isHide()){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Instrumentation inst=new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                    }catch (Exception e){
                                        L.e(e.toString());
                                    }
                                }
                            }).start();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read again on every resume. An empty contact id ends the screen before
            // the adapter, receivers or panel are set up.
            fromClass = intent.getStringExtra(EXTRA_FROM_CLASS);
            isJudgeSendMsg = intent.getBooleanExtra(EXTRA_IS_JUDGE_SEND_MSG, true);
            mFollowId = intent.getIntExtra(EXTRA_FOLLOW_TABLE_RECORD_ID, -1);
            mChattingFooter.setNeedJudgeSendMsg(isJudgeSendMsg);
            mContactId = intent.getStringExtra(OPPOSITE_SIDE_VOIP);//聊天对象id
            if (TextUtils.isEmpty(mContactId)) {
                finish();
                return;
            }
            // Group title: the stored group name, or the generic group-chat string when that is
            // empty. It is replaced by the team name when this group is the user's team group.
            if (SDKHelper.isGroup(mContactId)) {
                // 查询群组名称
                String groupName = GroupSQLManager.getInstance().getGroupName(mContactId);
                groupName = TextUtils.isEmpty(groupName) ? getString(R.string.group_chat) : groupName;
                groupName = teamInfo != null && mContactId.equals(teamInfo.getGroupId()) ? teamInfo.getTeamName() : groupName;
                mTitleTv.setText(groupName);
                // 群组关联会诊ID的处理
                Boolean isConsultationGroup = ConsultationExtendManager.getInstance().isConsultationGroup(mContactId);
                // Patient-bar handling runs only when onCreate found consultation info for this
                // group. Union checks fetch the ward-round detail, other consultation groups show
                // the bar only while the clinic table reports the consultation as ongoing, and any
                // other group hides it.
                if (conInfo != null) {
                    mConsultationId = conInfo.getConsultationId();
                    if (ConsultationExtendInfo.isUnionCheck(conInfo)) {
                        // The reply stores the new status in the consultation table and in
                        // conInfo, then broadcasts ACTION_CONSULTATION_STATUS_CHANGED.
                        // handleReceive then shows the bar for state "0" and rebuilds the panel.
                        RemoteUnionRequest.getWardroundDetail(null, mConsultationId, new SLDUICallback() {
                            @Override
                            public void onResponse(SLDResponse response) {
                                if(response != null){
                                    UnionCheckDetail detail = response.obtainData(UnionCheckDetail.class);
                                    if (detail != null) {
                                        ConsultationExtendManager.getInstance().updateConGroupState(mConsultationId, detail.getConsultationStatus());
                                        if (conInfo != null)
                                            conInfo.setConsultationState(detail.getConsultationStatus());
                                        BroadCastUtil.sendBroadCast(ACTION_CONSULTATION_STATUS_CHANGED);
                                    }
                                }

                            }
                        });
                    } else if (isConsultationGroup) {
                        // For a regular consultation group the bar text is the patient summary
                        // from getPInfo.
                        boolean isDoSyncing = ClinicSQLManager.getInstance().isConsultationDoing(mConsultationId);
                        if (isDoSyncing) {
                            mPatienInfoRl.setVisibility(View.VISIBLE);
                            if (conInfo != null)
                                mPatienInfoTv.setText(getPInfo());
                            else
                                mPatienInfoRl.setVisibility(View.GONE);
                        }
                    } else {
                        mPatienInfoRl.setVisibility(View.GONE);
                    }
                }
            } else if ("helperMessageId".equals(mContactId)) {
                mTitleTv.setText(R.string.commfrg_send_message);
                mChattingFooter.setVisibility(View.GONE);
                mRightIv.setVisibility(View.GONE);
                mPatienInfoRl.setVisibility(View.GONE);
            } else {
                // One-to-one chat. Both people are loaded here, before setPanelDatas below, so the
                // panel's doctor, WeChat and register-type checks can see them.
                mTitleTv.setText(DisplayNameUtil.obtainDisplayName(mContactId));
                mPeopleYou = UserSQLManager.getInstance().queryUser(mContactId);
                mPeopleMe = UserSQLManager.getInstance().obtainCurrentUser();
                mPatienInfoRl.setVisibility(View.GONE);
            }
        }

        // The adapter gets a grey empty view, then loadMsg asks for the messages. The reply
        // arrives in onUpdateUI.
        mChattingFooter.setContactId(mContactId);
        mChattingAdapter = new ChattingAdapter();
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.chatting_gray));
        mChattingAdapter.setEmptyView(view);
        mChattingList.setAdapter(mChattingAdapter);
        loadMsg();
        // Receivers for new messages, consultation status, group name, call state and friend
        // updates. Each is delivered to handleReceive.
        register("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        register(ACTION_CONSULTATION_STATUS_CHANGED);
        register(UPDATE_GROUP_NAME);
        register("com.rentarix.aihu.update.avchat.state");//更新会话界面音视频状态
        register("com.rentarix.aihu.intent.updatefriend");
        mChattingFooter.setPanelDatas(getPanelViewDatas());
        // The footer's meeting-state action rejoins the sync view the same way onCreate does for
        // EXTRA_IS_OPEN_SYNC.
        mChattingFooter.setOnMeetingStateClick(new Runnable() {
            @Override
            public void run() {
                AVChatHelper.getInstance().setOneScreen(true);
                mPatienInfoRl.performClick();
            }
        });
        // Groups cannot be called. A one-to-one call uses the stored phone, or an empty string
        // when there is no user row.
        mChattingFooter.setOnCallClick(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.isGroup(mContactId)) {
                    ToastUtil.shows(R.string.call_group_error);
                    return;
                }
                String phone = mPeopleYou != null ? mPeopleYou.getPhone() : "";
                new MakeCallUtil(ChattingAct.this).makeCall(mContactId, phone);
            }
        });
        // Cancels the notification pending for this contact and drops its holder entry, since the
        // conversation is now on screen.
        if (NotificationUtil.MSG_HOLDER.containsKey(mContactId)) {
            NotificationUtil.cancel(NotificationUtil.MSG_HOLDER.get(mContactId));
            NotificationUtil.MSG_HOLDER.remove(mContactId);
        }
        // Marks the messages and the session as read, then broadcasts the message and unread-count
        // actions. This screen registered the message action just above, so it can reload on that
        // broadcast as well.
        MessageSQLManager.getInstance().setMsgReaded(mContactId);
        SessionSQLManager.getInstance().setMsgReadState(mContactId, 0);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.unreadnum");
        // The member list feeds the call limits and call status. Its reply caches the members and
        // then asks for the group's call state.
        if (SDKHelper.isGroup(mContactId)) {
            GroupRequest.queryGroupMembers(mContactId, getCallback());
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // On a new message, the title is first set from the display name, then overwritten with
        // the group or team name for groups. The messages are reloaded.
        if ("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(action)) {//收到消息
            mTitleTv.setText(DisplayNameUtil.obtainDisplayName(mContactId));
            loadMsg();
            if (SDKHelper.isGroup(mContactId)) {
                String groupName = GroupSQLManager.getInstance().getGroupName(mContactId);
                groupName = TextUtils.isEmpty(groupName) ? getString(R.string.group_chat) : groupName;
                String groupId = teamInfo != null ? teamInfo.getGroupId() : "";
                // The team name wins only when teamInfo exists and its group id matches. Without
                // teamInfo, groupId is "" and the stored group name stays.
                groupName = mContactId.equals(groupId) ? teamInfo == null ? groupName : teamInfo.getTeamName() : groupName;
                mTitleTv.setText(groupName);
            }
        }
        // Reloads conInfo from the table that the onResume reply just updated. Union checks show
        // the bar only in state "0", and other chats follow the clinic table's ongoing flag.
        if (ACTION_CONSULTATION_STATUS_CHANGED.equals(action)) {
            conInfo = ConsultationExtendManager.getInstance().queryConsultationInfoByGroupID(mContactId);
            if (conInfo != null && ConsultationExtendInfo.isUnionCheck(conInfo)) {
                if ("0".equals(conInfo.getConsultationState())) {
                    mPatienInfoRl.setVisibility(View.VISIBLE);
                    mPatienInfoTv.setText(getPInfo());
                } else {
                    mPatienInfoRl.setVisibility(View.GONE);
                }
            } else {
                boolean isDoSyncing = ClinicSQLManager.getInstance().isConsultationDoing(mConsultationId);
                if (!isDoSyncing) {
                    mPatienInfoRl.setVisibility(View.GONE);
                } else {
                    mPatienInfoRl.setVisibility(View.VISIBLE);
                    if (conInfo != null)
                        mPatienInfoTv.setText(getPInfo());
                    else
                        mPatienInfoRl.setVisibility(View.GONE);
                }
            }
            if (SDKHelper.isGroup(mContactId)) {
                GroupRequest.queryGroupMembers(mContactId, getCallback());
            }

            // The panel is rebuilt because its consultation and one-screen entries depend on the
            // new state.
            mChattingFooter.setPanelDatas(getPanelViewDatas());
        }
        // Skipped while this device is already in a call for this same group. Otherwise the server
        // call state is read again, and it reaches the footer through onUpdateUI.
        if ("com.rentarix.aihu.update.avchat.state".equals(action)) {
            if (SDKHelper.isGroup(mContactId) && (!AVChatHelper.getInstance().isTeamAVChatting() || !mContactId.equals(AVChatHelper.getInstance().getGroupId()))) {
                AVChatRequest.checkAVChatState(mContactId, getCallback());
            }
        }
        if ("com.rentarix.aihu.intent.updatefriend".equals(action)) {
        }
    }

    private ConsultationExtendInfo conInfo;

    /**
     * Patient bar text as name/sex/age, for example "P/<sex>/45", with the sex converted by
     * StringUtil. It is empty when there is no consultation info.
     */
    private String getPInfo() {
        if (conInfo != null)
            return conInfo.getPatientName() + "/" + StringUtil.convertSex(conInfo.getPatientGender()) + "/" + conInfo.getPatientAge();
        else
            return "";
    }

    /**
     * Asynchronous. The reply arrives in onUpdateUI and replaces the adapter's list.
     */
    private void loadMsg() {
        MessageRequest.queryMessages(mContactId, getCallback());
    }

    /**
     * Back hides the footer panel first, and only finishes the screen when the panel is already
     * hidden. The method returns true for every key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mChattingFooter.isHide()) {
                finish();
            } else {
                mChattingFooter.hide();
            }
        }
        return true;
    }

    /**
     * Builds the footer actions in list order. Each entry object is created every time, but it is
     * added only when its condition holds. This runs on resume, after a status broadcast and after
     * an advice save, so the conditions are checked again each time.
     */
    private List<ChattingFooterPanelData> getPanelViewDatas() {
        List<ChattingFooterPanelData> dats = new ArrayList<>();

        ChattingFooterPanelData picData = getPanelViewData(R.drawable.msg_image, R.string.app_panel_pic, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The album result comes back under FROM_ALBUM and ends in chooseFromAlbum.
                PhotoPickUtil.selectPick(ChattingAct.this, FROM_ALBUM);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dats.add(picData);
        ChattingFooterPanelData takePhotoData = getPanelViewData(R.drawable.msg_take_pic, R.string.app_panel_tackpic, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The camera is refused while checkAVChatState returns true, and when external
                // storage is not mounted, before takePhoto creates any file.
                if (AVChatHelper.getInstance().checkAVChatState()) {
                    // Every return path calls onClickEventExit first, so each enter call is
                    // matched by an exit.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                takePhoto();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dats.add(takePhotoData);

        // Contact-card entry: one-to-one chats only, and not for contacts with a WeChat id. Its
        // result comes back under SELECT_PEOPLE.
        if (!SDKHelper.isGroup(mContactId)) {
            if (mPeopleYou == null || TextUtils.isEmpty(mPeopleYou.getWechatId())) {
                //电子名片
                ChattingFooterPanelData contactData = getPanelViewData(R.drawable.msg_contact, R.string.app_panel_contact, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        startActivityForResult(new Intent(ChattingAct.this, SelectSendContactCardAct.class), SELECT_PEOPLE);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                dats.add(contactData);
            }
        }

        ChattingFooterPanelData addData = getPanelViewData(R.drawable.msg_add, R.string.app_panel_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //求购医生服务
        ChattingFooterPanelData inviteDoctorBuy = getPanelViewData(R.drawable.msg_invite_doctor, R.string.app_panel_buy_doctor, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent doctorService = new Intent();
                doctorService.putExtra("otherVoipId",mContactId);
                doctorService.setClass(ChattingAct.this,DoctorPageAct.class);
                startActivity(doctorService);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Shown only when the other side is a doctor who has passed audit. mPeopleYou is only
        // loaded for one-to-one chats in onResume.
        // The audit state is kept in the doctor table, which UserSQLManager.queryUser does not read.
        if (mPeopleYou != null && mPeopleYou.isDoctor()
                && DoctorSQLManager.getInstance().queryDoctor(mContactId).isAuditeStatusThrough()) {
            dats.add(inviteDoctorBuy);
        }
        ChattingFooterPanelData inviteSickBuy = getPanelViewData(R.drawable.msg_invite_sick, R.string.app_panel_invite_sick, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Sends an invitation text whose extra is JSON with msgType mobileInviteBuy and
                // the sender's identity. If building the JSON throws, the extra goes out as an
                // empty string.
                HashMap<String, String> map = new HashMap<>();
                map.put("msgType", "mobileInviteBuy");
                map.put("inviterVoip", AccountSQLManager.getInstance().getUserIdentity());
                String content ="";
                try {
                    JSONObject object = new JSONObject(map);
                    content = NBSJSONObjectInstrumentation.toString(object);
                }catch (Exception e) {
                    L.e(e.toString());
                }
                MsgHelper.getInstance().sendTxt(mContactId,getString(R.string.invite_you_buy_service),content);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only an audited doctor on this side of a one-to-one chat gets the invite entry.
        if (!SDKHelper.isGroup(mContactId)) {
            if (mPeopleMe != null && mPeopleMe.isDoctor() && mPeopleMe.isAuditeStatusThrough()) {
                dats.add(inviteSickBuy);
            }
        }
        //会诊意见
        ChattingFooterPanelData consultationData = getPanelViewData(R.drawable.icon_consultation_advice, ConsultationExtendInfo.isUnionCheck(conInfo) ? R.string.act_union_app_panel_consultation : R.string.app_panel_consultation, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle buble = new Bundle();
                // The two advice screens take the consultation and contact ids under their own key
                // prefixes.
                if (ConsultationExtendInfo.isUnionCheck(conInfo)) {
                    buble.putString("CommitUnionCheckAdviceAct.conid", mConsultationId);
                    buble.putString("CommitUnionCheckAdviceAct.contact.id", mContactId);
                    ActManager.startAct(buble, CommitUnionCheckAdviceAct.class);
                } else {
                    buble.putString("CommitAdviceAct.conid", mConsultationId);
                    buble.putString("CommitAdviceAct.contact.id", mContactId);
                    ActManager.startAct(buble, CommitAdviceAct.class);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (ConsultationExtendManager.getInstance().isConsultationGroup(mContactId)) {
            dats.add(consultationData);
        }

        //语音识别输入
        ChattingFooterPanelData asrData = getPanelViewData(R.drawable.icon_voice_recognition, R.string.app_panel_voice_input, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (AVChatHelper.getInstance().checkAVChatState()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                showVoiceInput();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dats.add(asrData);

        /*如果是群组聊天界面，才有音视频权限*/
        // 视频聊天
        ChattingFooterPanelData videoData = getPanelViewData(R.drawable.icon_video, R.string.app_panel_video, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(AVChatHelper.getInstance().checkAVChatState()){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The float-window step runs first. Its runnable stores the chosen chatType in the
                // shared field and starts the permission and member checks. The later async steps
                // read chatType, so they use whichever type was picked last.
                FloatWindowManager.getInstance().applyOrDoFloatWindow(ActivityStack.create().topActivity(), new Runnable() {
                    @Override
                    public void run() {
                        chatType = AVChatHelper.ChatType.TYPE_VIDEO;
                        checkGroupMembersCount();
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The video and audio entries are added only for groups.
        if (SDKHelper.getInstance().isGroup(mContactId)) {
            dats.add(videoData);
        }

        // 语音聊天
        ChattingFooterPanelData audioData = getPanelViewData(R.drawable.icon_audio, R.string.app_panel_audio, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(AVChatHelper.getInstance().checkAVChatState()){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                FloatWindowManager.getInstance().applyOrDoFloatWindow(ActivityStack.create().topActivity(), new Runnable() {
                    @Override
                    public void run() {
                        chatType = AVChatHelper.ChatType.TYPE_AUDIO;
                        checkGroupMembersCount();
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (SDKHelper.getInstance().isGroup(mContactId)) {
            dats.add(audioData);
        }

        // 同屏会诊
        int strResId = R.string.app_one_screen;
        // The tip text is stored in AVChatHelper every time the panel is built. The call notice in
        // onUpdateUI therefore uses the union-check wording only when the current conInfo is a
        // union check.
        AVChatHelper.getInstance().setOneScreenTips("同屏会诊");
        if (conInfo != null && ConsultationExtendInfo.isUnionCheck(conInfo)) {
            strResId = R.string.act_union_check_app_one_screen;
            AVChatHelper.getInstance().setOneScreenTips("同屏查房");
        }
        ChattingFooterPanelData oneScreenData = getPanelViewData(R.drawable.icon_sync_screen, strResId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (AVChatHelper.getInstance().checkAVChatState()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                FloatWindowManager.getInstance().applyOrDoFloatWindow(ActivityStack.create().topActivity(), new Runnable() {
                    @Override
                    public void run() {
                        chatType = AVChatHelper.ChatType.TYPE_ONE_SCREEN;
                        checkGroupMembersCount();
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // One-screen entry: consultation groups with info only, and either a union check in state
        // "0" or a regular consultation that the clinic table marks as ongoing. mConsultationId is
        // refreshed first so the clinic lookup uses the current id.
        if (ConsultationExtendManager.getInstance().isConsultationGroup(mContactId)) {
            if (conInfo != null) {
                mConsultationId = conInfo.getConsultationId();
                // 判断同屏会诊是否在进行中
                if ((conInfo != null && ConsultationExtendInfo.isUnionCheck(conInfo) && "0".equals(conInfo.getConsultationState())
                        || ConsultationExtendInfo.isConsultation(conInfo) && ClinicSQLManager.getInstance().isConsultationDoing(mConsultationId))) {
                    dats.add(oneScreenData);
                }
            }
        }

        ChattingFooterPanelData transferData = getPanelViewData(R.drawable.msg_transfer_apply, R.string.transfer_apply, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TransferApplyAct.startAct(mContactId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Transfer entry only for contacts whose register type is weixin.
        if (mPeopleYou != null && "weixin".equals(mPeopleYou.getRegistType())) {
            dats.add(transferData);
        }
        getPanelViewData(R.drawable.medicine_msg, R.string.msg_medical_suggest, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                AddSuggestedAct.startAct(mContactId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getPanelViewData(R.drawable.medicine_msg, R.string.msg_treat_suggest, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Integer followId = mFollowId == -1 ? null : mFollowId;
                ActManager.startAddTreatAct(mContactId, followId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Chats opened from the follow-up screens, or with a family-doctor patient, are cut back
        // to picture, camera and voice input, dropping every other entry chosen above.
        if (SignedPersonDetailAct.class.getName().equals(fromClass)
                || PaitentFollowDetailAct.class.getName().equals(fromClass)
                || EditPatientFollowTableRecordWebAct.class.getName().equals(fromClass)
                || EditPatientFollowTableRecordAct.class.getName().equals(fromClass)
                || BusinessUtil.isFamilyDoctorsPatient(mContactId)) {
            dats.clear();
            dats.add(picData);
            dats.add(takePhotoData);
            dats.add(asrData);
        }

        return dats;
    }


    /**
     * Without the camera permission, EasyPermissions asks under REQUEST_CAMERA_PERMISSIONS, and
     * the annotation lets the method run again after a grant. With it, a <millis>.jpg file is
     * created in the image folder and registered in MediaStore. The row URI goes out as
     * EXTRA_OUTPUT so the camera writes there, and mPhotoUri keeps it for onActivityResult.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSIONS)
    private void takePhoto() {
        String[] CAMERA = {"android.permission.CAMERA"};
        if(EasyPermissions.hasPermissions(this, CAMERA)) {
            try {
                //拍照
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no camera app resolves the intent, nothing happens and no message is shown.
                if(openCameraIntent.resolveActivity(getPackageManager())!=null) {
                    ContentValues values = new ContentValues(2);
                    String dirPath = FolderUtil.DIR_IMAGE;
                    File openPhotoDir = new File(dirPath);
                    if(!openPhotoDir.exists()) {
                        openPhotoDir.mkdirs();
                    }
                    String fileName = String.valueOf(System.currentTimeMillis())+".jpg";
                    String filePath = dirPath+ File.separator+fileName;
                    try {
                        new File(filePath).createNewFile();
                    } catch (IOException e) {
                        L.e(e.toString());
                    }
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
                    mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                    // Failing to start the camera is reported with the camera-permission toast.
                    try {
                        startActivityForResult(openCameraIntent, TAKE_PHOTO);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        ToastUtil.shows(R.string.open_the_camera_permissions);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtil.shows(R.string.open_the_camera_permissions);
            }
        }else {
            EasyPermissions.requestPermissions(this,getString(R.string.request_app_permission),REQUEST_CAMERA_PERMISSIONS,CAMERA);
        }
    }

    private void showConsultationDialog(int layoutId, Boolean isConfirm) {
        View layout = LayoutInflater.from(ActivityStack.create().topActivity()).inflate(layoutId, null);
        final Dialog dialog = DialogUtil.getCustomDialog(layout, 1f, true, null);

        if (!isConfirm) {
            Button ok_btn = (Button) layout.findViewById(R.id.consultation_advice_ok_btn);
            final EditText consultation_advice = (EditText) layout.findViewById(R.id.consultation_advice_et);
            Button cancle_btn = (Button) layout.findViewById(R.id.consultation_advice_cancle_btn);

            ok_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    mAdvice = consultation_advice.getText().toString();
                    if (TextUtils.isEmpty(mAdvice) || mAdvice.length() > 500) {
                        ToastUtil.shows("会诊意见不合法");
                    } else {
                        showLoadingDialog();
                        ConsultationRequest.saveConsultationAdvice(mConsultationId, mAdvice, getCallback());
                        dialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            cancle_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            Button confirm_btn = (Button) layout.findViewById(R.id.consultation_advice_confirm_btn);
            EditText advice = ((EditText) layout.findViewById(R.id.consultation_advice_et));
            advice.setText(ConsultationAdviceSQLManager.getInstance().queryAdviceByIdAndVoip(mConsultationId, AccountSQLManager.getInstance().getUserIdentity()));
            advice.setEnabled(false);
            confirm_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        dialog.show();
    }

    /**
     * 功能按钮
     */
    private ChattingFooterPanelData getPanelViewData(int imgResid, int txtResid,
                                                     OnClickListener clickListener) {
        // Only packs the icon, label and listener. Whether the entry shows is decided by the
        // caller adding it to the list.
        ChattingFooterPanelData panelViewData = new ChattingFooterPanelData();
        panelViewData.setImgResId(imgResid);
        panelViewData.setTxt(txtResid);
        panelViewData.setOnClickListener(clickListener);
        return panelViewData;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_right:
                // Group info returns under QUITE_GROUP. group_type is 1 for consultation groups
                // and 0 otherwise, and union checks also pass the current title.
                if (SDKHelper.isGroup(mContactId)) {
                    Intent intent = new Intent(this, GroupInfoAct.class);
                    intent.putExtra("group_id", mContactId);
                    intent.putExtra("group_type", ConsultationExtendManager.getInstance().isConsultationGroup(mContactId) ? 1 : 0);
                    if (ConsultationExtendInfo.isUnionCheck(conInfo)) {
                        intent.putExtra("GroupInfoAct.title", mTitleTv.getText().toString());
                    }
                    startActivityForResult(intent, QUITE_GROUP);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ChattingInfoAct.voip", mContactId);
                    ActManager.startAct(bundle, ChattingInfoAct.class);
                }
                break;
            case R.id.ll_back:
                KeyboardUtil.hideSoftInputFromWindow(getCurrentFocus());
                finish();
                break;
            case R.id.patienInfo_rl:
            case R.id.patienInfo_detail_tv:
                // Before opening, a host-refresh broadcast is sent and any open sync screen of
                // either kind is finished, so only one is on the stack.
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.one.screen.host.refresh");
                Activity syncAct = ActivityStack.create().findActivity(SyncPatientInfoAct.class);
                Activity mzSyncPatientAct = ActivityStack.create().findActivity(MzSyncPatientInfoAct.class);
                if (syncAct != null)
                    syncAct.finish();
                if (mzSyncPatientAct != null) {
                    mzSyncPatientAct.finish();
                }
                // When isMzConsultation is true, MzSyncPatientInfoAct opens with a name-gender-age
                // title; otherwise SyncPatientInfoAct opens. Both receive conInfo, and union
                // checks skip the tips page. Without conInfo nothing opens.
                if (conInfo != null) {
                    Intent goSync = null;
                    if (conInfo.isMzConsultation()) {
                        goSync = new Intent(this, MzSyncPatientInfoAct.class);
                        goSync.putExtra("PatientTitle", conInfo.getPatientName() + "-" + conInfo.getPatientGender() + "-" + conInfo.getPatientAge());
                    } else {
                        goSync = new Intent(this, SyncPatientInfoAct.class);
                    }
                    goSync.putExtra("source", "consultation");
                    goSync.putExtra("consultationData", conInfo);
                    if (ConsultationExtendInfo.isUnionCheck(conInfo)) {
                        goSync.putExtra("PatientInfoAct.show.tips.page", false);
                    }
                    startActivity(goSync);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, including a cancelled preview. In that case
        // mPhotoUri stays set.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Camera result: the photo is first shown in BigNativePictureAct. It is sent only when
        // that preview returns OK under LOADED_PHOTO.
        if (TAKE_PHOTO == requestCode) {
            if (mPhotoUri!=null) {
                uploadUtil = new UploadImgUtil(mPhotoUri, getContentResolver());
                filePath = uploadUtil.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    Intent intent = new Intent(ChattingAct.this, BigNativePictureAct.class);
                    intent.putExtra("BigNativePictureAct.file.path", filePath);
                    startActivityForResult(intent, LOADED_PHOTO);
                }
            }
        } else if (LOADED_PHOTO == requestCode) {
            photoGraph();
        } else if (FROM_ALBUM == requestCode) {
            chooseFromAlbum(data);
        } else if (QUITE_GROUP == requestCode) {
            // GroupInfoAct reports leaving the group with quit_group, which closes this chat.
            if (data != null && data.getBooleanExtra("quit_group", false)) {
                finish();
            }
        } else if (SELECT_PEOPLE == requestCode) {
            // The card picker returns the chosen voip. An empty one sends nothing.
            if (data != null) {
                String voip = data.getStringExtra("SelectSendContactCardAct.EXTRA_SELECTED.data");
                if (!TextUtils.isEmpty(voip)) {
                    MsgHelper.getInstance().sendContactCard(mContactId, voip);
                }
            }
        }
    }

    /**
     * Resolves the file path for the camera row, sends it, then clears mPhotoUri. A later preview
     * result then finds null and sends nothing again.
     */
    private void photoGraph() {
        if (mPhotoUri!=null) {
            Log.e("path",mPhotoUri.getPath());
            Log.e("uri",mPhotoUri.toString());
            uploadUtil = new UploadImgUtil(mPhotoUri, getContentResolver());
            filePath = uploadUtil.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                L.v("img filePath: " + filePath);
                sendImg(filePath);
            } else {
                L.v("img filePath is null ");
            }
            mPhotoUri = null;
        }
    }

    /**
     * Only the first picked URI is used. A null result intent is ignored.
     */
    private void chooseFromAlbum(Intent data) {
        if (data == null){
            return;
        }
        Uri photoUri = PhotoPickUtil.getUris(data).get(0);
        Log.e("path",photoUri.getPath());
        Log.e("uri",photoUri.toString());
        uploadUtil = new UploadImgUtil(photoUri, getContentResolver());
        filePath = uploadUtil.getFilePath();

        if (!TextUtils.isEmpty(filePath)) {
            L.v("img filePath: " + filePath);
            sendImg(filePath);
        } else {
            L.v("img filePath is null ");
        }
    }

    private void sendImg(String filePath) {
        if (SDKHelper.isGroup(mContactId)) {
            // The SDK send uses the last path segment as the file name, for example dir/123.jpg
            // gives 123.jpg, along with a fixed .jpg suffix argument.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            MsgHelper.getInstance().sendImg(mContactId, "", fileName, ".jpg", filePath);
        } else {
            // One-to-one contacts with a WeChat id get the image through an HTTP upload instead of
            // the chat SDK. Its reply records the path of the image this call sent.
            if (mPeopleYou != null && !TextUtils.isEmpty(mPeopleYou.getWechatId())) {
                HashMap<String, String> params = new HashMap<>();
                params.put("toVoip", mPeopleYou.getVoip());
                params.put("fromVoip", mPeopleMe.getVoip());
                params.put("msgType", "image");
                // On a true reply, the image is recorded locally as an ImgT message to the contact
                // and a success toast shows. A false reply shows the failure toast.
                uploadUtil.uploadFiles("icallapi/chat/3.0.0/sendMessageToWechat", params, "image", new SLDUICallback() {
                    @Override
                    public void onResponse(SLDResponse response) {
                        if (response == null) return;
                        boolean isSuccess = response.obtainData(Boolean.class);
                        if (isSuccess) {
                            MsgHelper.sendMessageType(mPeopleYou.getVoip(), 0, filePath, ImgT.class.getName(), "");
                            ToastUtil.shows("发送成功");
                        } else {
                            ToastUtil.shows("发送失败");
                        }
                    }
                });
            } else {
                // Exceptions from the SDK image send are logged, not rethrown.
                try {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    MsgHelper.getInstance().sendImg(mContactId,"",fileName,".jpg",filePath);
                }catch (Exception e) {
                    L.e(e.toString());
                }
            }
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // Base handling runs first. The branches below are chosen by the reply's method key.
        super.onUpdateUI(response);
        if (response == null) return;
        // Replaces the adapter data with the returned list and scrolls to the last entry; for
        // example, 12 items select position 11. An empty list leaves the position alone.
        if (response.isMethodKey("0X006003")) {
            List fileList = response.obtainData(List.class);
            mChattingAdapter.setDatas(fileList);
            if (fileList.size() > 0) {
                mChattingList.setSelection(fileList.size() - 1);
            }
        } else if (response.isMethodKey("icallapi/mobileConsultation/1.0/saveConsultationSuggestion")) {
            // Advice-save reply. On success, mAdvice is stored locally with state 0. If the
            // current user owns the group, a hidden message carries the consultation id, the bar
            // is hidden and the clinic state becomes 1. The panel is then rebuilt so its entries
            // follow the new state.
            closedLoadingDialog();
            Boolean res = response.obtainData(Boolean.class);
            if (res) {
                ConsultationAdviceSQLManager.getInstance().insertOrUpdateAdvice(mConsultationId, AccountSQLManager.getInstance().getUserIdentity(), mAdvice, 0);
                ToastUtil.shows("会诊意见提交成功");

                String voip = AccountSQLManager.getInstance().getUserIdentity();
                String owner = GroupSQLManager.getInstance().getOwner(mContactId);
                // 群主提交后发送隐藏消息并更新会诊状态
                if (owner.equals(voip)) {
                    MsgHelper.getInstance().sendFakeMsg(mContactId, mConsultationId);
                    mPatienInfoRl.setVisibility(View.GONE);
                    ClinicSQLManager.getInstance().setConsultationState(mConsultationId, 1);
                }

                mChattingFooter.setPanelDatas(getPanelViewDatas());
            } else {
                ToastUtil.shows("会诊意见提交失败");
            }
        } else if (response.isMethodKey("0X000005")) {
            // Member reply: caches the members, then asks for the group's call state. That reply
            // passes the member count to the footer.
            if (response.getData() != null) {
                groupMembers = (List<GroupMember>) response.getData();
                AVChatRequest.checkAVChatState(mContactId, getCallback());
            }
        } else if (response.isMethodKey("icallapi/netease/im/getToken")) {
            // Token reply: logs in to the call SDK, and a successful login creates the room.
            if (response.getData() != null) {
                loginNim((String) response.getData());
            } else {
                ToastUtil.shows("获取token失败");
            }
        } else if (response.isMethodKey("icallapi/netease/im/MultiAudioAndVideoOper")) {
            // Start-call reply. For one-screen types it also turns on one-screen mode, opens the
            // sync view through onClick and records this user as host. This happens even when the
            // room-id check below stops the rest.
            boolean res = (boolean) response.getData();
            if (res) {
                String voip = AccountSQLManager.getInstance().getUserIdentity();
                String nickName = UserSQLManager.getInstance().queryUserName(UserSQLManager.getInstance().obtainCurrentUser().getVoip());
                String content = "";
                if (chatType == AVChatHelper.ChatType.TYPE_AUDIO) {
                    content = "发起语音聊天";
                } else if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {
                    content = "发起视频聊天";
                } else if (chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK) {
                    content = "发起" + AVChatHelper.getInstance().getOneScreenTips();
                    AVChatHelper.getInstance().setOneScreen(true);
                    mPatienInfoRl.performClick();
                    SyncScreenHelper.getInstance().setHostVoip(AccountSQLManager.getInstance().getUserIdentity());
                }
                // The notice text is the user's name followed by the action text, for example the
                // name plus the voice-call wording.
                nickName = nickName + content;
                if (avChatRoomId == null) return;
                // The same map is serialized twice. First it goes out with msgType groupNotice as
                // the visible group notice, then with msgType mutiVideoAndVideo as a text that is
                // not saved to the local database. After that the call service starts for the room
                // and this device is marked as the originator.
                HashMap<String, String> param = new HashMap<>();
                param.put("msgType", "groupNotice");
                JSONObject jsonObject = new JSONObject(param);
                String exeitContent = NBSJSONObjectInstrumentation.toString(jsonObject);
                //分组聊天通知
                MsgHelper.getInstance().sendGroupNoticeMsg(mContactId, nickName, exeitContent);
                param.put("msgType", "mutiVideoAndVideo");
                jsonObject = new JSONObject(param);
                exeitContent = NBSJSONObjectInstrumentation.toString(jsonObject);
                //通知其他人
                MsgHelper.getInstance().sendTxtWithOutSaveDb(mContactId, mContactId, exeitContent);
                AVChatService.launchService(this, mContactId, avChatRoomId, voip, chatType);
                AVChatHelper.getInstance().setOriginator(true);
            }

        } else if (response.isMethodKey("icallapi/netease/im/MultiAudioAndVideoStatus")) {
            // The call-status list goes to the footer with the cached member count, or 0 before
            // the members arrive.
            List statuses = (List) response.getData();
            mChattingFooter.setAVChatState(statuses, this, groupMembers != null ? groupMembers.size() : 0);
        }
    }

    /**
     * Set in onCreate and read again from the intent on each resume.
     */
    public String getContactId() {
        return mContactId;
    }

    /**
     * Null until the member reply arrives. checkGroupMembersCount goes on to prepareAvchat only
     * once it is set.
     */
    private List<GroupMember> groupMembers;

    /**
     * Rejects the call when the group exceeds the limit for chatType: the AVChatHelper limits for
     * video and audio, and 16 for either one-screen type, so 17 members shows the one-screen
     * error. Otherwise it creates the room directly when logged in, or first fetches a token whose
     * reply runs loginNim.
     */
    private void prepareAvchat() {
        int memberCount = groupMembers != null ? groupMembers.size() : 0;
        if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {
            if (memberCount > AVChatHelper.MAX_SUPPORT_ROOM_VIDEO_USERS_COUNT) {
                ToastUtil.shows(R.string.avchat_video_err);
                return;
            }
        } else if (chatType == AVChatHelper.ChatType.TYPE_AUDIO) {
            if (memberCount > AVChatHelper.MAX_SUPPORT_ROOM_AUDIO_USERS_COUNT) {
                ToastUtil.shows(R.string.avchat_audio_err);
                return;
            }
        } else if (chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN) {
            if (memberCount > 16) {
                ToastUtil.shows(R.string.one_screen_err);
                return;
            }
        } else if (chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK && memberCount > 16) {
            ToastUtil.shows(R.string.act_union_check_one_screen_err);
            return;
        }

        if (AVChatHelper.getInstance().isLogined()) {
            createChatRoom();
        } else {
            AVChatRequest.getNimToken(getCallback());
        }
    }


    /**
     * The room id comes from AVChatHelper. Success continues in onCreateRoomSuccess, while failure
     * and exceptions are only logged, so the flow ends there.
     */
    private void createChatRoom() {
        final String roomId = AVChatHelper.getInstance().creatAVRoomId();
        AVChatManager.getInstance().createRoom(roomId, null, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                L.d("nim create room success :" + roomId);
                onCreateRoomSuccess(roomId);
            }

            @Override
            public void onFailed(int i) {
                L.d("nim create room fail :" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                L.d("nim create room exception" + throwable.getMessage());
            }
        });
    }

    /**
     * Set once the room exists. The start-call reply stops sending notices while this is still
     * null.
     */
    private String avChatRoomId;

    /**语音输入*/
    @AfterPermissionGranted(REQUEST_RECORD_PERMISSIONS)
    private void showVoiceInput(){
        // When the footer's isReqPer flag is set, this call only resets it. Otherwise voice input
        // opens if RECORD_AUDIO is granted, or the permission is requested under
        // REQUEST_RECORD_PERMISSIONS so the annotated method can run again.
        if(mChattingFooter.isReqPer()){
            mChattingFooter.resetReqPer();
            return;
        }
        String[] RECORD = {"android.permission.RECORD_AUDIO"};
        if(EasyPermissions.hasPermissions(this, RECORD)) {
            mChattingFooter.showVoiceInput();
        }else {
            EasyPermissions.requestPermissions(this,getString(R.string.request_app_permission),REQUEST_RECORD_PERMISSIONS,RECORD);
        }
    }

    /**
     * Camera and microphone are both required for every call type, audio included. With both
     * granted, cached members go straight to prepareAvchat; without cached members, only the
     * member query is sent.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_RECORD_PERMISSIONS)
    private void checkGroupMembersCount() {
        String[] CAMERA_RECORD = {"android.permission.CAMERA","android.permission.RECORD_AUDIO"};
        if(EasyPermissions.hasPermissions(this, CAMERA_RECORD)) {
            if (groupMembers != null) {
                prepareAvchat();
            } else {
                GroupRequest.queryGroupMembers(mContactId, getCallback());
            }
        } else {
            EasyPermissions.requestPermissions(this,getString(R.string.request_app_permission),REQUEST_CAMERA_RECORD_PERMISSIONS,CAMERA_RECORD);
        }
    }

    /**
     * Logs in with the server token. Success creates the room, and failures are only logged.
     */
    private void loginNim(String token) {
        RequestCallback callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                L.d("nim login success");
                createChatRoom();
            }

            @Override
            public void onFailed(int i) {
                L.d("nim login fail" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                L.d("nim login exception" + throwable.getMessage());
            }
        };
        AVChatHelper.getInstance().login(token, callback);
    }

    /**
     * Call type chosen on the panel. prepareAvchat, onCreateRoomSuccess and the start-call reply
     * all read it.
     */
    private int chatType;

    /**
     * Stores the room id before the member check. It joins the member voips, each followed by a
     * comma, so members a and b give "a,b,". It maps chatType to the server type: video, audio, or
     * for one-screen types remotewardround for union checks and multiscreen otherwise.
     */
    private void onCreateRoomSuccess(String roomId) {
        avChatRoomId = roomId;
        if (groupMembers == null) return;
        StringBuilder stringBuilder = new StringBuilder();
        for (GroupMember m : groupMembers) {
            stringBuilder.append(m.getVoip());
            stringBuilder.append(",");
        }
        String type = "";
        if (chatType == AVChatHelper.ChatType.TYPE_VIDEO) {
            type = "video";
        } else if (chatType == AVChatHelper.ChatType.TYPE_AUDIO) {
            type = "audio";
        } else if (chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK) {
            type = "multiscreen";
            type = ConsultationExtendInfo.isUnionCheck(conInfo) ? "remotewardround" : "multiscreen";
        }
        // The reply, under MultiAudioAndVideoOper in onUpdateUI, sends the notices and starts the
        // call service.
        AVChatRequest.startAvChat(type, avChatRoomId, stringBuilder.toString(), mContactId, getCallback());
    }


    /**
     * 未读取到软键盘高度时拦截全部触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so no view sees it, the list's touch listener
        // included, until KeyboardUtil reports a positive height.
        int screenHeight = KeyboardUtil.readKeyboardHeight();
        if (screenHeight <= 0) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These lifecycle overrides only report each event to the tracing agent around the super call.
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
