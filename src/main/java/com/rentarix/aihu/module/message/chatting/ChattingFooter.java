/*
 * A chat screen's bottom input bar, built as a LinearLayout, that switches among four states: the
 * soft keyboard, hold-to-talk voice recording, a "more" grid panel and a speech recognition panel.
 * The current state is held in mMode, and the isKeyboardOut and isPanelOut flags record whether
 * the keyboard or the grid is actually showing. onLayout and the click handlers keep these three
 * in step. Text goes out through MsgHelper, or through a form upload for some contacts. Voice
 * notes go through VoiceMsgCtl and the VoiceHolder popup, recognized speech arrives through a
 * listener registered on attach, and a group audio/video tip lets the user join a call, logging in
 * to the IM SDK first when needed.
 */
package com.rentarix.aihu.module.message.chatting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.AVChatGroupState;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.avchat.service.AVChatService;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtT;
import com.rentarix.aihu.request.working.request.impl.AVChatRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.sdk.iminterface.IMsgVoiceCt;
import com.rentarix.aihu.sdk.iminterface.IVoiceRecord;
import com.rentarix.aihu.sdk.unisound.OnUIOptListener;
import com.rentarix.aihu.sdk.unisound.SingleSpeechUnderstander;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.UploadImgUtil;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.xfcpermissionrom.FloatWindowManager;
import com.rentarix.aihu.view.dialog.DialogManager;
import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@NBSInstrumented
public class ChattingFooter extends LinearLayout implements View.OnClickListener {
    /**
     * Tag for the verbose logs in hide and hideKeyboard.
     */
    private final String TAG = getClass().getSimpleName();

    ///////////////////////////////////////////////下面是底部
    @BindView(click = true, id = R.id.chatting_mode_keyboard_switcher)
    private LinearLayout mKeyboardLl;
    @BindView(click = true, id = R.id.chatting_mode_voice_btn)
    private ImageView mModeVoiceIBtn;
    @BindView(click = true, id = R.id.chatting_more_btn)
    private ImageView mMoreIBtn;

    @BindView(click = true, id = R.id.chatting_send_btn)
    private Button mSendBtn;

    @BindView(id = R.id.chatting_content_et)
    private EditText mChattingContentEt;
    @BindView(id = R.id.voice_record_bt)
    private Button mSpeakBtn;

    ///////////////////////////////////////////////下面是底部更多的面板
    @BindView(id = R.id.av_chatting_footer)
    private GridView mFooterPanelGridView;
    /**
     * Filled only through setPanelDatas; the grid keeps its old items when an empty list is
     * passed.
     */
    private ChattingFooterAdapter mChattingFooterAdapter;
    /**
     * Created on the first press of the speak button and reused for every later recording.
     */
    private PopupWindow mPopupWindow;
    /**
     * -1 means no keyboard height is known yet; initFooterPanel then uses 300 px for the panels.
     */
    private int mKeyboardPanleHeight = -1;
    @BindView(id = R.id.ll_footer_panel)
    private LinearLayout mFooterPanelLl;
    @BindView(click = true, id = R.id.chatting_call_btn)
    private ImageView mCallIBtn;

    ///////////////////////////////////////////////下面是语音识别面板
    @BindView(id = R.id.i_recognition)
    private RelativeLayout mRecognitionRl;
    @BindView(id = R.id.ll_unope)
    private LinearLayout mUnOperateLl;
    @BindView(id = R.id.ll_footer_recognition)
    private LinearLayout mFooterRecognitionLl;
    @BindView(click = true, id = R.id.tv_cancle_recognition)
    private TextView mCancleRecognintonTv;
    @BindView(click = true, id = R.id.tv_send_recognition)
    private TextView mSendRecognintonTv;
    @BindView(click = true, id = R.id.tv_clear_recognition)
    private TextView mClearRecognitionTv;
    @BindView(click = true, id = R.id.iv_voice)
    private ImageView mVoiceRecognitionIv;
    @BindView(id = R.id.text_panel_ll)
    private LinearLayout mKeyContentCallLl;
    @BindView(click = true, id = R.id.ll_avchat_state_tip)
    private LinearLayout mAVChatStateTipll;
    @BindView(id = R.id.tv_avchat_state_tip)
    private TextView mAVChatStateTipTv;
    /**
     * The three modes decide how hide and isHide behave. mMode starts at -1, so before any choice
     * isHide returns true and hide only resets the recognition panel and the grid.
     */
    private static final int MODE_KEYBOARD = 1;//输入法
    private static final int MODE_VOICE = 2;//语音模式
    private static final int MODE_MORE = 3;//更多面板
    private int mMode = -1;
    private InputMethodManager inputMethodManager;
    /**
     * Set by onLayout once a layout pass sees the keyboard up in keyboard mode. A later pass that
     * finds it gone while this is still true calls hide.
     */
    private boolean isKeyboardOut = false;
    /**
     * True only after the delayed step in the more-button handler, or on its second press. Cleared
     * by hidePanel, so the next press of the more button opens the panel again instead of closing
     * it.
     */
    private boolean isPanelOut = false;
    private VoiceMsgCtl mVoiceMsgCtl;

    private VoiceHolder mVoiceHolder;

    /**
     * Y of the finger at ACTION_DOWN on the speak button. -1 means no press is in progress, and
     * ACTION_MOVE is then ignored.
     */
    private float voiceY = -1;
    private static final int REQUEST_RECORD_PERMISSIONS = 0x114; // 录音权限请求码
    /**
     * Supplied by the host; run from the call button unless an AV chat state check blocks it.
     */
    private Runnable mOnCallClick;
    /**
     * Run after joining a screen-type call, in both the logged-in path and the login path.
     */
    private Runnable mOnMeetingStateClick;
    private People mPeopleMe;
    private String mContactId;

    /**
     * Every constructor stores the context before init, because the permission request in
     * switchKeyboardToChat needs it to be an Activity.
     */
    public ChattingFooter(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ChattingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ChattingFooter(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        mVoiceMsgCtl = new VoiceMsgCtl();
        mVoiceHolder = new VoiceHolder();
        // Taken from the application context, so the input manager does not depend on the hosting
        // activity.
        inputMethodManager = (InputMethodManager) SLDApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View ui = inflate(getContext(), R.layout.view_chatting_ui_footer, null);
        this.addView(ui, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The static FATHERNAME is set right before each initBindView call (LinearLayout here,
        // Object for the popup holder), so each bind runs with its own value.
        AnnotateUtil.FATHERNAME = LinearLayout.class.getName();
        AnnotateUtil.initBindView(this, this);

        // Loaded once. sendTxt reads its voip as the sender.
        mPeopleMe = UserSQLManager.getInstance().obtainCurrentUser();
        mFooterPanelLl.setVisibility(View.GONE);


        mChattingFooterAdapter = new ChattingFooterAdapter();
        mFooterPanelGridView.setAdapter(mChattingFooterAdapter);

        mRecognitionRl.setVisibility(View.GONE);
        mCancleRecognintonTv.setVisibility(View.GONE);

        // Stops the microphone animation and shows its first frame, the same reset
        // stopRecognitionAnim does later.
        AnimationDrawable recognizeAnimationDrawable = (AnimationDrawable) mVoiceRecognitionIv
                .getDrawable();
        recognizeAnimationDrawable.stop();
        recognizeAnimationDrawable.selectDrawable(0);

        // Tapping the text field enters keyboard mode. It shows the panel container with the grid
        // hidden and cancels any speech recognition recording in progress.
        mChattingContentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFooterPanelLl.setVisibility(View.VISIBLE);
                mFooterPanelGridView.setVisibility(View.GONE);
                mMode = MODE_KEYBOARD;
                mChattingContentEt.requestFocus(View.FOCUS_RIGHT);
                mChattingContentEt.requestFocusFromTouch();
                SingleSpeechUnderstander.getInstance(getContext()).cancelRecord();
            }
        });

        // Consuming the long click means the field never opens its default long-press behaviour.
        mChattingContentEt.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 禁掉
                return true;
            }
        });

        mChattingContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Swaps send and more on the trimmed text. "hi" shows send; "   " or empty shows more.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mSendBtn.setVisibility(View.VISIBLE);
                    mMoreIBtn.setVisibility(View.GONE);
                } else {
                    mSendBtn.setVisibility(View.GONE);
                    mMoreIBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // Drives hold-to-talk. The voice note starts on press, a vertical drag picks cancel or
        // keep, and release either sends or discards it.
        mSpeakBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The popup is shown before recording starts, so its first state is
                            // "recording".
                            showPopWin();

                            voiceY = event.getY();
                            // Receives the same mContactId that VoiceMsgCtl.createVoiceMsg sends
                            // on; it also stamps the start time that calcRecordTime measures from.
                            mVoiceMsgCtl.createVoiceMsg(mContactId);
                            mVoiceMsgCtl.startRecord(new IVoiceRecord() {

                                @Override
                                public void onRecordingTimeOut(long duration) {
                                    // When the recorder times out, the note is completed and sent
                                    // as on a normal release.
                                    dismissPopWin();
                                    stopRecord();
                                }

                                @Override
                                public void onRecordingAmplitude(double amplitude) {
                                    // Maps amplitude to frames 1–7 of the level animation. For
                                    // example, 500 × 7 / 1000 = 3.5, truncated to 3. Below about
                                    // 143 the result is 0, and from about 1143 it is 8 or more;
                                    // both leave the frame unchanged.
                                    int db = (int) ((amplitude * 7) / 1000);
                                    AnimationDrawable recordingAnimation = (AnimationDrawable) mVoiceHolder.mRecordingIv.getBackground();
                                    if (db >= 1 && db <= 7) {
                                        recordingAnimation.selectDrawable(db);
                                    }
                                }
                            });

                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            voiceY = -1;
                            dismissPopWin();
                            // Whole seconds: anything under 1000 ms gives 0, so the note is
                            // stopped, not sent, and the too-short hint shows.
                            if (mVoiceMsgCtl.calcRecordTime() < 1) {
                                ToastUtil.shows(R.string.chatting_recording_time_tooshort);
                                mVoiceHolder.tooshort();
                                mVoiceMsgCtl.stopRecord();
                                return true;
                            }
                            // Set by ACTION_MOVE when the finger ended above the cancel line; the
                            // note is stopped without sending.
                            if (mVoiceMsgCtl.isCancle()) {
                                mVoiceMsgCtl.stopRecord();
                                return true;
                            }

                            // Normal release: complete, then send.
                            stopRecord();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (voiceY != -1) {
                                float mTouchY = event.getY();
                                float offsetY = mTouchY - voiceY;
                                // An upward drag of more than 250 px arms cancel. Pressing at
                                // y=400 and moving to 120 gives -280, which cancels; moving back
                                // to 200 gives -200, which returns to recording.
                                if (offsetY < -250) {
                                    mVoiceHolder.cancleRecord();
                                    mVoiceMsgCtl.setCancle(true);
                                } else {
                                    mVoiceHolder.recording();
                                    mVoiceMsgCtl.setCancle(false);
                                }
                            }
                            break;
                    }

                } catch (Exception e) {
                    L.e(e.toString());
                }
                return true;
            }
        });

        // A stored height of 0 means none was saved; the panels then keep their layout heights.
        if (KeyboardUtil.readKeyboardHeight() != 0) {
            mKeyboardPanleHeight = KeyboardUtil.readKeyboardHeight();
            initFooterPanel();
        }
        // Focus is requested at the end of init so the text field holds focus from the start.
        mChattingContentEt.requestFocus(View.FOCUS_RIGHT);
    }

    /**
     * Completion must come before sending, so the file is finished before it goes out. Exceptions
     * from either step are logged.
     */
    private void stopRecord() {
        try {
            mVoiceMsgCtl.completeRecord();
            mVoiceMsgCtl.sendVoiceMsg();
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * On first use the popup layout is inflated and VoiceHolder's fields are bound to it. Each
     * later call only reshows it.
     */
    private void showPopWin() {
        if (mPopupWindow == null) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_voice_annim_ui, null);
            AnnotateUtil.FATHERNAME = Object.class.getName();
            AnnotateUtil.initBindView(mVoiceHolder, layout);

            mPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        // Shown centred over the window that holds this bar; every press resets the hint to
        // "recording".
        mPopupWindow.showAtLocation(ChattingFooter.this, Gravity.CENTER, 0, 0);
        mVoiceHolder.recording();
    }

    /**
     * Checking isShowing lets release, cancel and timeout all call this without double dismissal.
     */
    private void dismissPopWin() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Watches layout passes to follow the keyboard in keyboard mode. When bounds change while the
     * keyboard is up, the bar hides and clears the flag. On an unchanged pass, a keyboard that is
     * up sets isKeyboardOut, and one that has gone while the flag is set calls hide.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //布局变化时,若处于键盘模式且软键盘已弹出,则隐藏并重置键盘状态
        if (changed) {
            if (isSoftInputShown() && mMode == MODE_KEYBOARD) {
                hide();
                isKeyboardOut = false;
            }
        } else {
            boolean isSoftInputShown = isSoftInputShown();
            if (mMode == MODE_KEYBOARD) {
                if (!isSoftInputShown && isKeyboardOut) { //软键盘已收起
                    hide();
                } else { //记录软键盘已弹出
                    isKeyboardOut = true;
                }
            }
        }
    }

    /**
     * 虚拟主键盘大小和底部更多面板大小需要保持一致
     */
    private void initFooterPanel() {
        // Every panel gets the same height so the bar does not jump when switching between the
        // keyboard and a panel.
        int h = mKeyboardPanleHeight;
        if (h == -1) {
            h = 300;
        }
        //更多面板
        ViewGroup.LayoutParams ll = mFooterPanelLl.getLayoutParams();
        ll.height = h;
        ViewGroup.LayoutParams gl = mFooterPanelGridView.getLayoutParams();
        gl.height = h;

        //语音输入面板
        ViewGroup.LayoutParams rl = mRecognitionRl.getLayoutParams();
        rl.height = h;
    }

    /**
     * Handles the ids that are bound with click = true, plus mic clicks made through
     * showVoiceInput.
     */
    @Override
    public void onClick(View v) {

        // When the check is on, a one-to-one contact who is not a company friend and whose connect
        // status is not 1 gets a follow prompt on every click, and nothing else runs. Confirming
        // it sends a follow request.
        if (isNeedJudgeSendMsg && !TextUtils.isEmpty(mContactId) && !SDKHelper.isGroup(mContactId)
                && !PersonalInfoSQLManager.getInstance().isCompanyFriend(mContactId) && 1 !=
                ConnectSQLManager.getInstance().queryConnectStatus(mContactId)) {
            DialogUtil.DialogBuilder.create().setContent(R.string.dialog_follow_prompt).setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button).setClickLis(null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactRequest.applyFollowUser(AccountSQLManager.getInstance().getUserIdentity(), mContactId, null);
                }
            }).build().show();
            return;
        }

        switch (v.getId()) {
            case R.id.chatting_mode_keyboard_switcher://键盘触发icon
                // Returns from voice mode to the text layout; it hides any open keyboard rather
                // than opening one.
                inputMethodManager.hideSoftInputFromWindow(mChattingContentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mMode = MODE_KEYBOARD;

                invisibleVoiceMode();
                break;

            case R.id.chatting_mode_voice_btn:
                switchKeyboardToChat();
                break;

            case R.id.chatting_more_btn:
                // Leaving voice mode first restores the text row, so the panel opens under it.
                if (mMode == MODE_VOICE) {
                    invisibleVoiceMode();
                }

                // First press from another mode: the keyboard is hidden and the container is
                // shown. The grid appears and isPanelOut is set 20 ms later.
                if (mMode != MODE_MORE) {//第一次进入mode更多
                    mMode = MODE_MORE;
                    hideKeyboard();
                    mFooterPanelLl.setVisibility(View.VISIBLE);
                    mFooterPanelLl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFooterPanelGridView.setVisibility(View.VISIBLE);
                            isPanelOut = true;
                        }
                    }, 20);
                    return;
                }
                // Later presses toggle: an open panel closes through hide, and a closed one
                // reopens at once.
                if (mMode == MODE_MORE) {//第二次进入mode更多
                    if (isPanelOut) {
                        hide();
                    } else {
                        isPanelOut = true;
                        mFooterPanelLl.setVisibility(View.VISIBLE);
                        mFooterPanelGridView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.chatting_call_btn://呼叫
                // Nothing happens when checkAVChatState reports true.
                if (AVChatHelper.getInstance().checkAVChatState()) {
                    return;
                }
                if (mOnCallClick != null) {
                    mOnCallClick.run();
                }
                break;
            // Recognized speech is appended to the text field, so this button sends the same field
            // content as the normal send button. Blank text is not sent from either path.
            case R.id.tv_send_recognition:
            case R.id.chatting_send_btn:// 发送消息
                // Kept in a field because sendTxt reads body.
                body = mChattingContentEt.getText().toString();
                if (TextUtils.isEmpty(body.trim())) {
                    break;
                }
                // Groups always go through MsgHelper. For one-to-one chats, a contact whose
                // registration type is "weixin" goes through sendTxt, and an unknown contact
                // (null) goes through MsgHelper.
                if (SDKHelper.isGroup(mContactId)) {
                    MsgHelper.getInstance().sendTxt(mContactId, body, "");
                } else {
                    mPeopleYou = UserSQLManager.getInstance().queryUser(mContactId);
                    if (mPeopleYou != null && "weixin".equals(mPeopleYou.getRegistType()))
                        sendTxt();
                    else
                        MsgHelper.getInstance().sendTxt(mContactId, body, "");
                }

                // Cleared at once, without waiting for the send result.
                mChattingContentEt.setText("");
                break;
            case R.id.tv_cancle_recognition:
                // Stops recognition and puts back the send/clear row in place of the cancel
                // button.
                SingleSpeechUnderstander.getInstance(getContext()).cancelRecord();
                stopRecognitionAnim();
                showClsSendBtn();

                break;

            case R.id.iv_voice:
                // Without a network connection, recognition is not toggled and a toast shows
                // instead.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.shows(R.string.connection_error);
                    return;
                }
                SingleSpeechUnderstander.getInstance(getContext()).toggleRecord();
                break;

            case R.id.tv_clear_recognition:
                mChattingContentEt.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * Enters voice mode when the microphone permission is held; otherwise it asks for it. Because
     * of the annotation, it runs again with the same request code once the permission is granted.
     */
    @AfterPermissionGranted(REQUEST_RECORD_PERMISSIONS)
    private void switchKeyboardToChat() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // Voice mode is not entered when checkAVChatState reports true.
            if (AVChatHelper.getInstance().checkAVChatState()) {
                return;
            }
            // The text row and send button are replaced by the speak button, the keyboard switcher
            // appears, and the panel container ends up GONE.
            mFooterPanelLl.setVisibility(View.INVISIBLE);
            inputMethodManager.hideSoftInputFromWindow(mChattingContentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            mMode = MODE_VOICE;
            mKeyboardLl.setVisibility(View.VISIBLE);
            mModeVoiceIBtn.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.GONE);
            mSpeakBtn.setVisibility(View.VISIBLE);
            mKeyContentCallLl.setVisibility(View.GONE);
            mMoreIBtn.setVisibility(View.VISIBLE);
            mFooterPanelLl.setVisibility(View.GONE);
        } else {
            // A permission request can only be made when the context is an Activity; otherwise the
            // click does nothing.
            if (mContext instanceof Activity) {
                EasyPermissions.requestPermissions((Activity) mContext, mContext.getString(R.string.request_app_permission), REQUEST_RECORD_PERMISSIONS, perms);
                // The host reads this with isReqPer and clears it with resetReqPer.
                isRequestPermission = true;
            }
        }
    }

    private String body;
    /**
     * One map is reused for every send; each call overwrites the same four keys.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private UploadImgUtil uploadUtil;
    private People mPeopleYou;
    private boolean isRequestPermission = false;
    /**
     * When false, onClick skips the follow prompt check.
     */
    private boolean isNeedJudgeSendMsg = true;
    private Context mContext;

    /**
     * Posts the text as a form through UploadImgUtil. If the response data is Boolean true, the
     * message is also recorded through MsgHelper.sendMessageType; otherwise a failure toast shows.
     * A null response does nothing. Needs mPeopleYou and body set first, as the send case does.
     */
    public void sendTxt() {
        params.put("toVoip", mPeopleYou.getVoip());
        params.put("fromVoip", mPeopleMe.getVoip());
        // Captured as final so the callback records the text that was sent even if body changes
        // before the reply.
        final String content = body;
        params.put("content", content);
        params.put("msgType", "text");


        uploadUtil = new UploadImgUtil(null, null);
        uploadUtil.uploadFiles("icallapi/chat/3.0.0/sendMessageToWechat", params, "text", new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null) {
                    if (response.obtainData(Boolean.class)) {
                        MsgHelper.sendMessageType(mPeopleYou.getVoip(), 0, null, TxtT.class.getName(), content);
                    } else {
                        ToastUtil.shows("发送失败");
                    }
                }
            }
        });
        // The field is cleared here and again by the send case.
        mChattingContentEt.setText("");
    }

    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }

    /**
     * Closes whatever is open in the current mode. The recognition panel is always hidden and the
     * grid made visible again, so the next more-panel opening shows the grid.
     */
    public void hide() {
        mRecognitionRl.setVisibility(View.GONE);
        mFooterPanelGridView.setVisibility(View.VISIBLE);
        L.v(TAG, " hide mMode: " + mMode);
        if (mMode == MODE_MORE) {
            hidePanel();
        } else if (mMode == MODE_KEYBOARD) {
            hideKeyboard();
            //延迟隐藏面板
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFooterPanelGridView.getVisibility() != View.GONE) {
                        mFooterPanelGridView.setVisibility(View.GONE);
                    }
                    if (mFooterPanelLl.getVisibility() != View.GONE) {
                        mFooterPanelLl.setVisibility(View.GONE);
                    }
                }
            }, 20);
        }
    }

    /**
     * 显示语音识别输入框
     */
    public void showVoiceInput() {
        // Hides the grid and shows the recognition panel. The simulated mic click then goes
        // through onClick, including the follow prompt and the network check.
        mRecognitionRl.setVisibility(View.VISIBLE);
        mFooterPanelGridView.setVisibility(View.GONE);

        mVoiceRecognitionIv.performClick();
    }


    /**
     * 显示取消按钮
     */
    public void showCancleRecognition() {
        // Shown while recognition runs; the send/clear row is hidden until showClsSendBtn.
        mCancleRecognintonTv.setVisibility(View.VISIBLE);
        mFooterRecognitionLl.setVisibility(View.GONE);
    }

    /**
     * 显示发送按钮
     */
    public void showClsSendBtn() {
        // The recognition listener calls this for stop, error and end.
        mCancleRecognintonTv.setVisibility(View.GONE);
        mFooterRecognitionLl.setVisibility(View.VISIBLE);
    }

    /**
     * 停止语音识别动画
     */
    public void stopRecognitionAnim() {
        AnimationDrawable recognizeAnimationDrawable = (AnimationDrawable) mVoiceRecognitionIv
                .getDrawable();
        recognizeAnimationDrawable.stop();
        recognizeAnimationDrawable.selectDrawable(0);
    }

    /**
     * 开始语音识别动画
     */
    public void startRecognitionAnim() {
        AnimationDrawable recognizeAnimationDrawable = (AnimationDrawable) mVoiceRecognitionIv
                .getDrawable();
        recognizeAnimationDrawable.start();
    }

    /**
     * The flag is cleared even when the keyboard is already gone, so onLayout does not call hide
     * again for it.
     */
    private void hideKeyboard() {
        isKeyboardOut = false;
        boolean shown = isSoftInputShown();
        L.v(TAG, " hideKeyboard isSoftInputShown: " + shown);
        if (shown) {//仅在软键盘显示时隐藏
            inputMethodManager.hideSoftInputFromWindow(mChattingContentEt.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Clearing isPanelOut makes the next press of the more button reopen the panel.
     */
    private void hidePanel() {
        isPanelOut = false;
        if (mFooterPanelLl.getVisibility() != View.GONE) {
            mFooterPanelLl.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the text layout. Unlike the text watcher, this checks untrimmed text, so a field of
     * spaces shows send here but more once the text changes.
     */
    private void invisibleVoiceMode() {
        mKeyboardLl.setVisibility(View.GONE);
        mModeVoiceIBtn.setVisibility(View.VISIBLE);

        String content = mChattingContentEt.getText().toString();
        mSendBtn.setVisibility((View.GONE));
        mMoreIBtn.setVisibility(View.GONE);
        if (TextUtils.isEmpty(content)) {
            mMoreIBtn.setVisibility(View.VISIBLE);
        } else {
            mSendBtn.setVisibility(View.VISIBLE);
        }

        mSpeakBtn.setVisibility(View.GONE);
        mKeyContentCallLl.setVisibility(View.VISIBLE);

        mChattingContentEt.requestFocus(View.FOCUS_RIGHT);
    }

    /**
     * Any positive computed keyboard height counts as shown.
     */
    private boolean isSoftInputShown() {
        return getSupportSoftInputHeight() > 0;
    }

    // 软键盘高度:根视图高度减去可见区域底部
    private int getSupportSoftInputHeight() {
        Activity topActivity = ActivityStack.create().topActivity();
        Rect r = new Rect();
        topActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int screenHeight = topActivity.getWindow().getDecorView().getRootView().getHeight();

        int softInputHeight = screenHeight - r.bottom;
        // API 20 及以上再减去底部虚拟按键栏高度
        if (Build.VERSION.SDK_INT >= 20) {
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        return softInputHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        Activity topActivity = ActivityStack.create().topActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        topActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        topActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public void setPanelDatas(List<ChattingFooterPanelData> items) {
        if (items != null && items.size() != 0) {
            mChattingFooterAdapter.setDatas(items);
        }
    }

    /**
     * Voice mode and the initial -1 always count as hidden. More mode follows isPanelOut, and
     * keyboard mode measures the keyboard live.
     */
    public boolean isHide() {
        if (mMode == MODE_VOICE) {
            return true;
        }
        if (mMode == MODE_MORE) {
            return !isPanelOut;
        }
        if (mMode == MODE_KEYBOARD) {
            return !isSoftInputShown();
        }

        return true;
    }

    public void setOnCallClick(Runnable run) {
        this.mOnCallClick = run;
    }

    public void setOnMeetingStateClick(Runnable run) {
        this.mOnMeetingStateClick = run;
    }

    /**
     * Each attach registers the UI listener on the shared recognizer. Start, stop, error and end
     * switch the microphone animation and the button row, and results are appended to the text
     * field.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SingleSpeechUnderstander sp = SingleSpeechUnderstander.getInstance(getContext());
        sp.setOnUiOptListener(new OnUIOptListener() {

            @Override
            public void onVolume(int volume) {

            }

            @Override
            public void onStartRecognition() {
                startRecognitionAnim();
                showCancleRecognition();
            }

            @Override
            public void onRecordingStop() {
                stopRecognitionAnim();
                showClsSendBtn();
            }

            @Override
            public void onRecognitionTxt(String txt) {
                // Appends to the existing text and moves the cursor to the end, so several results
                // build up one message.
                mChattingContentEt.setText(mChattingContentEt.getText() + txt);
                mChattingContentEt.setSelection(mChattingContentEt.getText().length());
            }

            @Override
            public void onError(int errCode, String errTxt) {
                stopRecognitionAnim();
                showClsSendBtn();
            }

            @Override
            public void onEnd() {
                stopRecognitionAnim();
                showClsSendBtn();
            }
        });
    }

    /**
     * Releases the shared recognizer. The listener is registered again in onAttachedToWindow if
     * the view returns.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SingleSpeechUnderstander.realease();
    }

    /**
     * Only the first state in the list is used. The tip is hidden when the list is null or empty,
     * when the user is already in that group's team chat, or when the type is unknown. Any
     * exception is only logged.
     */
    public void setAVChatState(List<AVChatGroupState> datas, final Context context, int btnSrc) {
        try {
            if (datas != null && datas.size() > 0) {
                final AVChatGroupState state = datas.get(0);
                if (AVChatHelper.getInstance().isTeamAVChatting() && state.getGroupId().equals(AVChatHelper.getInstance()
                        .getGroupId())) {
                    mAVChatStateTipll.setVisibility(View.GONE);
                } else {
                    Drawable drawable_state = null;
                    Drawable drawable_arrow = null;
                    mAVChatStateTipll.setVisibility(View.VISIBLE);
                    drawable_arrow = context.getResources().getDrawable(R.drawable.icon_next_arrow);
                    String tips = "";
                    // Type codes are "video" 0, "audio" 1, "multiscreen" 2, "remotewardround" 3
                    // and anything else -1, which hides the tip. The known codes are passed on to
                    // showAVChatDialog and AVChatService.
                    final int chatType;
                    if (state.getType().equals("audio")) {
                        tips = state.getOnline() + "人在进行语音聊天";
                        drawable_state = context.getResources().getDrawable(R.drawable.ic_av_audio_chating);
                        chatType = AVChatHelper.ChatType.TYPE_AUDIO;
                    } else if (state.getType().equals("video")) {
                        tips = state.getOnline() + "人在进行视频聊天";
                        drawable_state = context.getResources().getDrawable(R.drawable.ic_av_video_chating);
                        chatType = AVChatHelper.ChatType.TYPE_VIDEO;
                    } else if (state.getType().equals("multiscreen")) {
                        tips = state.getOnline() + "人在进行" + AVChatHelper.getInstance().getOneScreenTips();
                        drawable_state = context.getResources().getDrawable(R.drawable.ic_av_one_screen);
                        chatType = AVChatHelper.ChatType.TYPE_ONE_SCREEN;
                    } else if (state.getType().equals("remotewardround")) {
                        tips = state.getOnline() + "人在进行" + AVChatHelper.getInstance().getOneScreenTips();
                        drawable_state = context.getResources().getDrawable(R.drawable.ic_av_one_screen);
                        chatType = AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK;
                    } else {
                        chatType = -1;
                        mAVChatStateTipll.setVisibility(View.GONE);
                        return;
                    }
                    // setCompoundDrawables draws with the drawables' own bounds, so each is sized
                    // to its minimum size first.
                    drawable_state.setBounds(0, 0, drawable_state.getMinimumWidth(), drawable_state.getMinimumHeight());
                    drawable_arrow.setBounds(0, 0, drawable_arrow.getMinimumWidth(), drawable_arrow.getMinimumHeight());
                    mAVChatStateTipTv.setCompoundDrawables(drawable_state, null, drawable_arrow, null);
                    mAVChatStateTipTv.setText(tips);
                    // The join action is set on the text view, not on the container that is bound
                    // with click = true.
                    mAVChatStateTipTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAVChatDialog(context, state.getGroupId(), state.getChannelName(), state.getCreatorVoip(), chatType);
                        }
                    });

                }
            } else {
                mAVChatStateTipll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * Asks the user to join with a message chosen by chat type. On confirm, the float window
     * manager runs a step that starts AVChatService directly when logged in, or fetches a token
     * and logs in first. Screen-type calls also run mOnMeetingStateClick.
     */
    private void showAVChatDialog(final Context context, final String groupId, final String roomId, final String originator, final int chatType) {
        String message = "";
        switch (chatType) {
            case AVChatHelper.ChatType.TYPE_ONE_SCREEN:// 多屏
            case AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK:// 远程查房
                message = "是否加入" + AVChatHelper.getInstance().getOneScreenTips() + "？";
                break;
            case AVChatHelper.ChatType.TYPE_VIDEO:// 视频
                message = "是否加入视频聊天？";
                break;
            case AVChatHelper.ChatType.TYPE_AUDIO:// 音频
                message = "是否加入音频聊天？";
                break;
        }
        DialogManager.showAlertDialog(context, message, "加入", context.getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FloatWindowManager.getInstance().applyOrDoFloatWindow(ActivityStack.create().topActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (AVChatHelper.getInstance().isLogined()) {
                            AVChatService.launchService(context, groupId, roomId, originator, chatType);
                            mAVChatStateTipll.setVisibility(View.GONE);
                            if ((chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK) && null != mOnMeetingStateClick) {
                                mOnMeetingStateClick.run();
                            }
                        } else {
                            AVChatRequest.getNimToken(new SLDUICallback() {
                                @Override
                                public void onResponse(SLDResponse response) {
                                    // A non-null data value is cast to String and used as the
                                    // login token; a null one shows a failure toast.
                                    if (response.getData() != null) {
                                        String nimtoken = (String) response.getData();
                                        loginNim(context, nimtoken, groupId, roomId, originator, chatType);
                                    } else {
                                        ToastUtil.shows("获取token失败");
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

    }

    /**
     * Logs in with the fetched token. On success it does the same as the logged-in path of
     * showAVChatDialog; failure and exception are only logged, so the tip stays visible.
     */
    private void loginNim(final Context context, String token, final String groupId, final String roomId, final String originator, final int chatType) {

        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                AVChatService.launchService(context, groupId, roomId, originator, chatType);
                mAVChatStateTipll.setVisibility(View.GONE);
                if ((chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN || chatType == AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK) && null != mOnMeetingStateClick) {
                    mOnMeetingStateClick.run();
                }
            }

            @Override
            public void onFailed(int code) {
                L.d("nim login fail" + code);
            }

            @Override
            public void onException(Throwable exception) {
                L.d("nim login exception" + exception.getMessage());
            }
        };
        AVChatHelper.getInstance().login(token, callback);
    }

    /**
     * Lets the host clear the flag set in switchKeyboardToChat once it has handled the permission
     * result.
     */
    public void resetReqPer() {
        isRequestPermission = false;
    }

    public boolean isReqPer() {
        return isRequestPermission;
    }

    public void setNeedJudgeSendMsg(boolean needJudgeSendMsg) {
        isNeedJudgeSendMsg = needJudgeSendMsg;
    }

    /**
     * Popup hint states. Each state method first hides all four areas, so exactly one is visible
     * after any call.
     */
    private class VoiceHolder {//语音动画ui

        @BindView(id = R.id.voice_rcd_hint_anim_area)
        RelativeLayout mRecordingRl;
        @BindView(id = R.id.voice_rcd_hint_cancel_area)
        RelativeLayout mCancleRecordRl;
        @BindView(id = R.id.voice_rcd_hint_loading)
        LinearLayout mLoadingLl;
        @BindView(id = R.id.voice_rcd_hint_tooshort)
        LinearLayout mTooShortLl;
        @BindView(id = R.id.voice_rcd_hint_anim)
        ImageView mRecordingIv;

        void invisibleAll() {
            mRecordingRl.setVisibility(View.GONE);
            mCancleRecordRl.setVisibility(View.GONE);
            mLoadingLl.setVisibility(View.GONE);
            mTooShortLl.setVisibility(View.GONE);
        }

        void recording() {
            invisibleAll();
            mRecordingRl.setVisibility(View.VISIBLE);
        }

        void cancleRecord() {
            invisibleAll();
            mCancleRecordRl.setVisibility(View.VISIBLE);
        }

        void loading() {
            invisibleAll();
            mLoadingLl.setVisibility(View.VISIBLE);
        }

        void tooshort() {
            invisibleAll();
            mTooShortLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the IM manager's voice controller. createVoiceMsg fetches a new delegate and stamps
     * the start time; the other calls do nothing until a delegate exists.
     */
    private class VoiceMsgCtl implements IMsgVoiceCt {
        IMsgVoiceCt iMsgVoiceCt;
        /**
         * 0 until the first createVoiceMsg. calcRecordTime measures from here.
         */
        long createTime = 0;

        public IMsgVoiceCt getIMsgVoiceCt() {
            return iMsgVoiceCt;
        }

        /**
         * Written by the touch handler's move step and read on release.
         */
        boolean isCancle = false;

        @Override
        public void createVoiceMsg(String receiverId) {
            iMsgVoiceCt = IMManager.getInstance().getIMsgVoiceCt();
            // Uses mContactId, which is the value the touch handler passes as receiverId.
            iMsgVoiceCt.createVoiceMsg(mContactId);
            createTime = 0;
            createTime = System.currentTimeMillis();
        }

        @Override
        public void startRecord(IVoiceRecord voiceRecord) {
            if (iMsgVoiceCt != null) {
                iMsgVoiceCt.startRecord(voiceRecord);
            }
        }

        @Override
        public void stopRecord() {
            if (iMsgVoiceCt != null) {
                iMsgVoiceCt.stopRecord();
            }
        }

        @Override
        public void completeRecord() {
            if (iMsgVoiceCt != null) {
                iMsgVoiceCt.completeRecord();
            }
        }

        @Override
        public void sendVoiceMsg() {
            if (iMsgVoiceCt != null) {
                iMsgVoiceCt.sendVoiceMsg();
            }
        }

        @Override
        public String getFilePath() {
            // Returns an empty string when no message has been created.
            return iMsgVoiceCt != null ? iMsgVoiceCt.getFilePath() : "";
        }

        /**
         * Long division truncates to whole seconds before the float conversion. For example, 999
         * ms gives 0.0, which is too short, and 1500 ms gives 1.0.
         */
        public float calcRecordTime() {
            return (System.currentTimeMillis() - createTime) / 1000;
        }

        public void setCancle(boolean isCancle) {
            this.isCancle = isCancle;
        }

        public boolean isCancle() {
            return isCancle;
        }
    }
}
