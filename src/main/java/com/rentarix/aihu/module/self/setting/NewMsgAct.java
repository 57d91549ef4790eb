/*
 * Shows and stores the new-message notification preferences: switches for receiving, sound and
 * vibration, plus rows that open the ringtone and active-time screens. initDate reads the three
 * flags, each defaulting to true, and the alert-voice name from the setting_new_message preference
 * file. setViews applies those values to the switches and row visibility, and each switch listener
 * writes its new value back at once, so there is no separate save step. The receive switch shows
 * or hides the sound, vibration and active-time rows, and the sound switch shows or hides the
 * ringtone row. onResume rereads the preferences, so the alert-voice label reflects a choice made
 * in RingtoneAct.
 */
package com.rentarix.aihu.module.self.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SwitchButton;

/**
 * 设置新消息提醒
 */
@BindLayout(id = R.layout.act_newmsg)
@NBSInstrumented
public class NewMsgAct extends AbsActivity implements View.OnClickListener {

	/**
	 * Name of the preference file; the constants below are keys inside it.
	 */
	public static final String SETTING_NEW_MESSAGE = "setting_new_message";
	/**
	 * Renaming any of these key strings would leave values already saved under the old name
	 * unread.
	 */
	public static final String SETTING_NEW_MESSSAGE_RECEIVER = "setting_new_message_receiver";
	public static final String SETTING_NEW_MESSSAGE_VOICE = "setting_new_message_voice";
	public static final String SETTING_NEW_MESSSAGE_VIBVRA = "setting_new_message_vibvra";
	public static final String SETTING_NEW_MESSSAGE_ALERT_VOICE = "setting_new_message_alert_voice";
	public static final String SETTING_NEW_MESSSAGE_ALERT_VOICE_ID = "setting_new_message_alert_voice_id";

	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.newMsgSwitch)
	private SwitchButton mNewMsgSb;//新消息通知
	@BindView(id = R.id.voiceSwitch)
	private SwitchButton mVoiceSb;//声音开关
	@BindView(id = R.id.vibrationSwtich)
	private SwitchButton mVibraSb;//震动开关
	@BindView(id = R.id.voiceRl)
	private RelativeLayout mVoiceRl;
	@BindView(id = R.id.vibrationRl)
	private RelativeLayout mVibraRl;
	@BindView(id = R.id.backAlertRl)
	private RelativeLayout mAlertBackRl;
	@BindView(id = R.id.alertVoiceRl)
	private RelativeLayout mAlertVoiceRl;//提示声音
	@BindView(id = R.id.alertVoiceTv)
	private TextView mAlertTv;//提示声音
	
	/**
	 * Label text read from the preferences and shown in mAlertTv.
	 */
	private String mAlertVoice;
	/**
	 * Cached flags that setViews uses for the first switch positions and row visibility.
	 */
	private boolean mMsgFlag, mVoiceFlag, mVibraFlag;//新消息提醒开关，声音开关、震动开关
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// initDate must come before setViews, which reads the flags it fills in. It also writes to
		// mAlertTv, so it runs after super.onCreate.
		initDate();
		initBar();
		setViews();
		NBSTraceEngine.exitMethod();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// Also runs on the first show, right after onCreate. Only the cached fields and the label
		// are refreshed here; switch positions are set only in setViews.
		initDate();
	}

	private void initDate() {
		mMsgFlag = PreferenceUtil.readBoolean(this, SETTING_NEW_MESSAGE,
				SETTING_NEW_MESSSAGE_RECEIVER, true);
		mVoiceFlag = PreferenceUtil.readBoolean(this, SETTING_NEW_MESSAGE,
				SETTING_NEW_MESSSAGE_VOICE, true);
		mVibraFlag = PreferenceUtil.readBoolean(this, SETTING_NEW_MESSAGE,
				SETTING_NEW_MESSSAGE_VIBVRA, true);
		// No default is given, so whatever readString returns for a missing key goes straight into
		// the label.
		mAlertVoice = PreferenceUtil.readString(this, SETTING_NEW_MESSAGE,
				SETTING_NEW_MESSSAGE_ALERT_VOICE);
		mAlertTv.setText(mAlertVoice);
		
	}

	private void setViews() {
		mAlertVoiceRl.setOnClickListener(this);
		mAlertBackRl.setOnClickListener(this);
		// Initial states are applied before any listener is attached, so these calls cannot
		// trigger the preference writes below.
		mNewMsgSb.setSwitch(mMsgFlag);
		mVoiceSb.setSwitch(mVoiceFlag);
		mVibraSb.setSwitch(mVibraFlag);
		// The receive flag controls the sound, vibration and active-time rows. The ringtone row
		// follows only the sound flag at 322.
		if(mMsgFlag){
			mVoiceRl.setVisibility(View.VISIBLE);
			mVibraRl.setVisibility(View.VISIBLE);
			mAlertBackRl.setVisibility(View.VISIBLE);
		}else{
			mVoiceRl.setVisibility(View.GONE);
			mVibraRl.setVisibility(View.GONE);
			mAlertBackRl.setVisibility(View.GONE);
		}
		if(mVoiceFlag){
			mAlertVoiceRl.setVisibility(View.VISIBLE);
		}else{
			mAlertVoiceRl.setVisibility(View.GONE);
		}
		mNewMsgSb.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isSwitchOn) {
				// Mirrors the visibility rule of setViews so the rows follow the switch without
				// reopening the screen.
				if(isSwitchOn){
					mVoiceRl.setVisibility(View.VISIBLE);
					mVibraRl.setVisibility(View.VISIBLE);
					mAlertBackRl.setVisibility(View.VISIBLE);
				}else{
					mVoiceRl.setVisibility(View.GONE);
					mVibraRl.setVisibility(View.GONE);
					mAlertBackRl.setVisibility(View.GONE);
				}
				PreferenceUtil.write(NewMsgAct.this, SETTING_NEW_MESSAGE,
						SETTING_NEW_MESSSAGE_RECEIVER, isSwitchOn);
				mVoiceFlag = isSwitchOn;
			}
		});
		mVoiceSb.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isSwitchOn) {
				if(isSwitchOn){
					mAlertVoiceRl.setVisibility(View.VISIBLE);
				}else{
					mAlertVoiceRl.setVisibility(View.GONE);
				}
				// Stored at once; nothing else in this class writes the sound key.
				PreferenceUtil.write(NewMsgAct.this, SETTING_NEW_MESSAGE,
						SETTING_NEW_MESSSAGE_VOICE, isSwitchOn);
			}
		});
		mVibraSb.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isSwitchOn) {
				 // Plays a preview only when vibration is turned on. The pattern waits 400 ms,
				 // vibrates 400, pauses 400 and vibrates 400, and the repeat index -1 plays it
				 // once.
				 if (isSwitchOn) {     
			         Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);      
			         long [] pattern = {400,400,400,400};  
			         vibrator.vibrate(pattern,-1); 
			     } 
				PreferenceUtil.write(NewMsgAct.this, SETTING_NEW_MESSAGE,
						SETTING_NEW_MESSSAGE_VIBVRA, isSwitchOn);
			}
		});
	}

	private void initBar() {
		// The bar view is configured first and then installed with setBar.
		View actionView = BarUtil.getMyDetailView();
		actionView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		((TextView)actionView.findViewById(R.id.tv_title)).setText(R.string.new_msg_title);
		actionView.findViewById(R.id.tv_right).setVisibility(View.GONE);
		setBar(actionView);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Only the two rows registered in setViews send clicks here.
		switch (v.getId()) {
		case R.id.alertVoiceRl:
			startActivity(new Intent(this, RingtoneAct.class));
			break;
		case R.id.backAlertRl:
			// Opens the active-time screen, then falls through to default, which does nothing
			// further.
			startActivity(new Intent(this, ActiveTimeAct.class));
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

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
