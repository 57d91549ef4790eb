/*
 * Shows an incoming group call screen and either joins or declines the call. launchActivity passes
 * the group, room, caller and chat type as extras unless a team call is already active. onCreate
 * then rings, reads those extras, fills in caller details from the local doctor table and
 * schedules a 60-second auto-dismiss. Accepting stops the ring and queries the call state;
 * onUpdateUI takes the room and creator from the first returned group, and checkLoginNim logs into
 * NIM if needed before startChatting starts AVChatService and closes the screen. Refusing, the
 * timeout and the back key clear the shared team-call flag in AVChatHelper, and joining sets it.
 */
package com.rentarix.aihu.module.avchat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.model.AVChatGroupState;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.avchat.service.AVChatService;
import com.rentarix.aihu.module.avchat.sound.AVChatSoundPlayer;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.impl.AVChatRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.xfcpermissionrom.FloatWindowManager;
import com.rentarix.common.log.L;

import java.util.List;

@BindLayout(id = R.layout.act_chat_call)
@NBSInstrumented
public class AVChatCallAct extends AbsActivity implements View.OnClickListener{
	private final String TAG = getClass().getSimpleName();
	 
	/**
	 * Bundle keys shared by launchActivity when writing extras and parserIntent when reading them.
	 */
	public static final String KEY_GROUP_ID = "groupid";
	public static final String KEY_ROOM_ID = "roomid";
	public static final String KEY_ORIGINATOR = "originator";
	public static final String KEY_CHAT_TYPE = "chat_type";

	@BindView(id = R.id.avchat_avatar)
	private ImageView avatarIv;
	
	@BindView(id = R.id.avchat_name)
	private TextView nameTv;
	
	@BindView(id = R.id.avchat_type)
	private TextView chatTypeTv;
	
	@BindView(click=true,id = R.id.avchat_receive)
	private ImageView receiveIv;
	
	@BindView(click=true,id = R.id.avchat_refuse)
	private ImageView refuseIv;
	
	/**
	 * roomId and originator start from the extras and are replaced by the server's channel name
	 * and creator once the call state is confirmed.
	 */
	private String roomId;
	private String groupId;
	private String originator;
	private int chatType;
	private Handler mainHandler;
	
	private Runnable autoRejectTask;
//	 自己未接听，60s自动拒接电话
	private static final int AUTO_REJECT_CALL_TIMEOUT = 60 * 1000;
	
	/**
	 * 启动来电界面，正在进行多人音视频时不启动
	 */
	public static void launchActivity(String groupId, String roomId, String originator, int chatType){
		// Returns without opening a screen while AVChatHelper reports a team call in progress, so
		// no call screen is shown over an ongoing team call.
		if(AVChatHelper.getInstance().isTeamAVChatting()){
			return;
		}
		 
		Bundle data = new Bundle();
		data.putString(KEY_GROUP_ID, groupId);
		data.putString(KEY_ROOM_ID, roomId);
		data.putString(KEY_ORIGINATOR, originator);
		data.putInt(KEY_CHAT_TYPE, chatType);
		ActManager.startAct(data, AVChatCallAct.class);
	}
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// mainHandler must exist before startAutoRejectTask posts to it; it runs the timeout on
		// the main thread.
		mainHandler = new Handler(getMainLooper());
		AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);  
		parserIntent();  
		initView();
		startAutoRejectTask();
		NBSTraceEngine.exitMethod();
	}
	
	@Override
	protected String[] needPermissions() {
		return new String[]{android.Manifest.permission.RECORD_AUDIO,android.Manifest.permission.CAMERA};
	}

	private void parserIntent(){
		Bundle extras = getIntent().getExtras();  
		// chatType falls back to -1 when the extra is absent.
		chatType = extras.getInt(AVChatCallAct.KEY_CHAT_TYPE, -1); 
		roomId = extras.getString(AVChatCallAct.KEY_ROOM_ID);   
		groupId = extras.getString(AVChatCallAct.KEY_GROUP_ID); 
		originator = extras.getString(AVChatCallAct.KEY_ORIGINATOR);
	}
	
	private void initView(){ 
		// When the caller id is missing or not found in the local doctor table, the avatar, name
		// and invitation text keep their layout defaults. An unmatched chatType leaves only the
		// invitation text unset.
		if(originator != null) {
			Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(originator); 
			if(doctor != null){
				AvatarImageDisplayer.getInstance().get(doctor.getPhoto(), avatarIv);
				nameTv.setText(doctor.getUserName());
				switch (chatType) {
				case AVChatHelper.ChatType.TYPE_VIDEO:
					chatTypeTv.setText("邀请您加入视频聊天");
					break;
				case AVChatHelper.ChatType.TYPE_AUDIO:
					chatTypeTv.setText("邀请您加入语音聊天");
					break;
				case AVChatHelper.ChatType.TYPE_ONE_SCREEN:
					chatTypeTv.setText("邀请您进入" + AVChatHelper.getInstance().getOneScreenTips());
					break;
				case AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK:
					chatTypeTv.setText("邀请您进入联合查房"); 
					break;
				default: 
					break;
				}
			}
		} 
	}
 
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.avchat_receive:
			// Joining goes through FloatWindowManager, which receives the top activity of the
			// stack and onReceive as a callback.
			FloatWindowManager.getInstance().applyOrDoFloatWindow(ActivityStack.create().topActivity(), new Runnable() {
                @Override
                public void run() {
                    onReceive();
                }
            });
			break;
		case R.id.avchat_refuse:
			// Refusing stops the ring, clears the team-call flag and sends the group a refuse
			// message with the chat type before closing.
			AVChatSoundPlayer.instance().stop(); 
			AVChatHelper.getInstance().setTeamAVChatting(false);
			AVChatHelper.getInstance().sendRefuseAVChatMsg(groupId, chatType); 
			finish(); 
			break; 
		default:
			break;
		}
		// Runs after either button, so once receive is tapped the 60-second timeout no longer
		// closes the screen, even while the state request and login are still pending.
		cancelAutoRejectTask();
		NBSActionInstrumentation.onClickEventExit();
	}
	
	private void onReceive(){
		AVChatSoundPlayer.instance().stop();
		// onUpdateUI handles the response that carries the MultiAudioAndVideoStatus method key.
		AVChatRequest.checkAVChatState(groupId, getCallback());
	}
	
	private  void checkLoginNim(){		
		// If already logged in, goes straight to startChatting; otherwise a token is fetched and
		// loginNim calls startChatting on success. A null token only shows a toast, and the screen
		// stays open.
		if(AVChatHelper.getInstance().isLogined()){
			startChatting();
		}else{ 
			AVChatRequest.getNimToken(new SLDUICallback() {
				
				@Override
				public void onResponse(SLDResponse response) {
					if(response.getData() != null){
						String token = (String) response.getData();
						loginNim(token);
					}else{
						ToastUtil.shows("获取token失败");
					}
				}
			});
		}
	}
	
	private void startChatting(){
		// The flag, caller and type are stored in AVChatHelper before the service starts.
		AVChatHelper.getInstance().setTeamAVChatting(true); 
		AVChatHelper.getInstance().setOriginator(originator);
		AVChatHelper.getInstance().setChatType(chatType);
		AVChatService.launchService(this, groupId, roomId, originator, chatType);
		// Consultation types also open ChattingAct, passing groupId under both extras keys; other
		// types rely only on the service.
		if(AVChatHelper.ChatType.TYPE_ONE_SCREEN == chatType || AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK == chatType){ //如果是会诊直接进入会诊群
			Bundle extras = new Bundle();
			extras.putString("opposite.side.voip.contactid", groupId );
		    extras.putString("is.open.sync", groupId );
			ActManager.startAct(extras, ChattingAct.class);
		} 
	    finish();
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		if(response == null){ return ;}
		// Only the call-state response is handled here; any other response is passed to the base
		// class and nothing more.
		if(response.isMethodKey("icallapi/netease/im/MultiAudioAndVideoStatus")){
			List<AVChatGroupState> groups = (List<AVChatGroupState>) response.getData();
			// A non-empty list means the call is still live. Only the first group is used, and its
			// channel and creator overwrite the invitation values before login.
			if(groups != null && groups.size() > 0){
				AVChatGroupState groupState = groups.get(0);
				roomId = groupState.getChannelName();
				originator = groupState.getCreatorVoip();
				checkLoginNim();
			}else{
				// A null or empty list means the call has already ended, so a toast matching the
				// chat type is shown and the screen closes.
				switch (chatType) { 
				case AVChatHelper.ChatType.TYPE_VIDEO:
					ToastUtil.shows("视频聊天已结束");
					break;
				case AVChatHelper.ChatType.TYPE_AUDIO:
					ToastUtil.shows("语音聊天已结束");
					break;
				case AVChatHelper.ChatType.TYPE_ONE_SCREEN: 
				case AVChatHelper.ChatType.TYPE_ONE_SCREEN_UNION_CHECK: 
					ToastUtil.shows(AVChatHelper.getInstance().getOneScreenTips()+"已结束");
					break;
				default: 
					break;
				}
				finish();
			}
		}
	}
	 
	// 启动超时自动拒绝接听线程
	private void startAutoRejectTask() {
		// The Runnable is created once and reused, so cancelAutoRejectTask can remove that same
		// instance with removeCallbacks.
		if (autoRejectTask == null) {
			autoRejectTask = new Runnable() {
				@Override
				public void run() {
					// The timeout stops the ring and clears the team-call flag but, unlike
					// refusing, sends no refuse message.
					AVChatSoundPlayer.instance().stop();
					AVChatHelper.getInstance().setTeamAVChatting(false);
					finish();
				}
			};
		}
		mainHandler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT);
	}

	// 取消超时自动拒绝接听线程
	private void cancelAutoRejectTask() {
		if (autoRejectTask != null) {
			// Can run more than once: it is called after a click and again in onDestroy.
			mainHandler.removeCallbacks(autoRejectTask);
		}
	}

	/**
	 * 登录网易云通信
	 */
	private void loginNim(String token){		
		RequestCallback<LoginInfo> callback =  new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {   
				L.d("nim login success");        
				startChatting();
			} 
			@Override
			public void onFailed(int code) {
				// Failure and exception are only logged; the screen stays open with the
				// auto-dismiss already cancelled.
				L.d("nim login fail" + code); 
			}
			@Override
			public void onException(Throwable exception) {  
				L.d("nim login exception" + exception.getMessage());       
			}
		};
		AVChatHelper.getInstance().login(token, callback);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs however the screen closes, so neither the ring nor a pending timeout outlives it.
		cancelAutoRejectTask();
		AVChatSoundPlayer.instance().stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the ring and clears the team-call flag; returning true consumes the key, so
		// the activity is not finished by it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AVChatSoundPlayer.instance().stop();
			AVChatHelper.getInstance().setTeamAVChatting(false);
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public NBSTraceUnit _nbs_trace;
	/**
	 * The lifecycle overrides from here report the activity name to the NBS tracing agent around
	 * each superclass call.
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
    	// Start and stop notify the NBS application state monitor before the superclass runs.
    	NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
