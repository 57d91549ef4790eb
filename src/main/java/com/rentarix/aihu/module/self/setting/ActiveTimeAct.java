/*
 * Lets the user choose a daily window for new-message alerts, or switch to all day, and stores the
 * choice in the "setting_new_message" preferences. initDate loads the four time parts and the
 * all-day flag, shows them, and sets which rows are visible. setViews then attaches the row and
 * switch listeners. Each time picker writes its result straight to preferences, after clamping it
 * so the start never falls after the end. The all-day switch hides both time rows and shows a hint
 * in their place.
 */
package com.rentarix.aihu.module.self.setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SwitchButton;

/**
 * 新消息提醒设置<br/>
 */

@BindLayout(id = R.layout.activity_active_time)
@NBSInstrumented
public class ActiveTimeAct extends AbsActivity implements View.OnClickListener {
	
	/**
	 * Preference keys for the alert window, all stored in the "setting_new_message" file; they are
	 * public so other code can read the same keys.
	 */
	public static final String SETTING_NEW_MESSSAGE_START_TIME_HOUR = "setting_new_message_start_time_hour";
	public static final String SETTING_NEW_MESSSAGE_START_TIME_MINUTE = "setting_new_message_start_time_minute";
	public static final String SETTING_NEW_MESSSAGE_END_TIME_HOUR = "setting_new_message_end_time_hour";
	public static final String SETTING_NEW_MESSSAGE_END_TIME_MINUTE = "setting_new_message_end_time_minute";
	public static final String SETTING_NEW_MESSSAGE_ALL_DAY = "setting_new_message_all_day";

	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.endTimeTv)
	private TextView mEndTv;
	@BindView(id = R.id.starTimeTv)
	private TextView mStartTv;
	@BindView(id = R.id.endRL)
	private RelativeLayout mEndRl;
	@BindView(id = R.id.hintTv)
	private TextView mHintTv;
	
	@BindView(id = R.id.allTimeSwtich)
	private SwitchButton mAllSb;
	@BindView(id = R.id.startRl)
	private RelativeLayout mStartRl;
	/**
	 * Current window as 24-hour hour and minute values; both pickers compare against these to keep
	 * start no later than end.
	 */
	private int mStartH;
	private int mStartM;
	private int mEndH;
	private int mEndM;
	/**
	 * All-day flag as read at start-up; the switch listener writes its new state to preferences
	 * but does not change this field.
	 */
	private boolean mAllFlag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initBar();
		initDate();
		setViews();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * Named initDate, but it loads stored values, fills the views and sets visibility, so it must
	 * run before setViews and after the bar exists.
	 */
	private void initDate() {
		// The defaults are 11:00 to 19:00. Whenever a read value equals its default it is written
		// back, so the key is stored from then on.
		mStartH = PreferenceUtil.readInt(this, "setting_new_message", SETTING_NEW_MESSSAGE_START_TIME_HOUR, 11);
		if(mStartH == 11){
			PreferenceUtil.write(this, "setting_new_message", SETTING_NEW_MESSSAGE_START_TIME_HOUR, 11);
		}
		mStartM = PreferenceUtil.readInt(this, "setting_new_message", SETTING_NEW_MESSSAGE_START_TIME_MINUTE, 0);
		if(mStartM == 0){
			PreferenceUtil.write(this, "setting_new_message", SETTING_NEW_MESSSAGE_START_TIME_MINUTE, 0);
		}
		mEndH = PreferenceUtil.readInt(this, "setting_new_message", SETTING_NEW_MESSSAGE_END_TIME_HOUR, 19);
		if(mEndH == 19){
			PreferenceUtil.write(this, "setting_new_message", SETTING_NEW_MESSSAGE_END_TIME_HOUR, 19);
		}
		mEndM = PreferenceUtil.readInt(this, "setting_new_message", SETTING_NEW_MESSSAGE_END_TIME_MINUTE, 0);
		if(mEndM == 0){
			PreferenceUtil.write(this, "setting_new_message", SETTING_NEW_MESSSAGE_END_TIME_MINUTE, 0);
		}
		// Minutes below 10 get a leading zero, so 7 shows as "07"; the hour is formatted by
		// DateUtil.get12Time.
		mStartTv.setText(DateUtil.get12Time(mStartH) + ":" + (mStartM < 10 ? "0" + mStartM : mStartM));
		mEndTv.setText(DateUtil.get12Time(mEndH) + ":" + (mEndM < 10 ? "0" + mEndM : mEndM));
		
		// The all-day flag defaults to false, which means a first run shows both time rows and
		// hides the hint.
		mAllFlag = PreferenceUtil.readBoolean(this, "setting_new_message", SETTING_NEW_MESSSAGE_ALL_DAY, false);
		mAllSb.setSwitch(mAllFlag);
		if(mAllFlag){
			mEndRl.setVisibility(View.GONE);
			mStartRl.setVisibility(View.GONE);
			mHintTv.setVisibility(View.VISIBLE);
		}else{
			mEndRl.setVisibility(View.VISIBLE);
			mStartRl.setVisibility(View.VISIBLE);
			mHintTv.setVisibility(View.GONE);
		}
		
	}

	private void setViews() {
		mStartRl.setOnClickListener(this);
		mEndRl.setOnClickListener(this);
		// Visibility changes at once, and the new switch state is saved on each change without a
		// confirm step.
		mAllSb.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean switchState) {
				if(switchState){
					mEndRl.setVisibility(View.GONE);
					mStartRl.setVisibility(View.GONE);
					mHintTv.setVisibility(View.VISIBLE);
				}else{
					mEndRl.setVisibility(View.VISIBLE);
					mStartRl.setVisibility(View.VISIBLE);
					mHintTv.setVisibility(View.GONE);
				}
				PreferenceUtil.write(ActiveTimeAct.this, "setting_new_message", SETTING_NEW_MESSSAGE_ALL_DAY, switchState);
			}
		});
	}

	/**
	 *初始化bar 
	 */
	private void initBar() {
		View view = BarUtil.getMyDetailView();
		view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		((TextView)view.findViewById(R.id.tv_title)).setText(R.string.new_msg_alert_title);
		view.findViewById(R.id.tv_right).setVisibility(View.GONE);
		setBar(view);
		
	}

	/**
	 * Each picker opens on the current value in 12-hour mode, because the last constructor
	 * argument is false.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.endRL:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mEndH = hourOfDay;
					mEndM = minute;
					// 结束时间不得早于开始时间
					if( mStartH *60 + mStartM >   mEndH *60 + mEndM ){
						// Times are compared as minutes since midnight. With a start of 11:00
						// (660), picking an end of 9:30 (570) sets the end to 11:00, so equal
						// start and end is allowed.
						mEndH = mStartH;
						mEndM = mStartM;
					}
					// The stored and shown values are the clamped ones, not the raw picker values.
					PreferenceUtil.write(ActiveTimeAct.this, "setting_new_message", SETTING_NEW_MESSSAGE_END_TIME_HOUR, mEndH);
					PreferenceUtil.write(ActiveTimeAct.this, "setting_new_message", SETTING_NEW_MESSSAGE_END_TIME_MINUTE, mEndM);
					mEndTv.setText(DateUtil.get12Time(mEndH) + ":" + (mEndM < 10 ? "0" + mEndM : mEndM));
				}
			}, mEndH, mEndM, false).show();
			break;
		case R.id.startRl:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mStartH = hourOfDay;
					mStartM = minute;
					// 开始时间不得晚于结束时间
					if( mStartH *60 + mStartM >   mEndH *60 + mEndM ){
						// The same clamp is applied in reverse: with an end of 19:00 (1140),
						// picking a start of 20:15 (1215) moves the start to 19:00.
						mStartH = mEndH;
						mStartM = mEndM;
					}
					PreferenceUtil.write(ActiveTimeAct.this, "setting_new_message", SETTING_NEW_MESSSAGE_START_TIME_HOUR, mStartH);
					PreferenceUtil.write(ActiveTimeAct.this, "setting_new_message", SETTING_NEW_MESSSAGE_START_TIME_MINUTE, mStartM);
					mStartTv.setText(DateUtil.get12Time(mStartH) + ":" + (mStartM < 10 ? "0" + mStartM : mStartM));
				}
			}, mStartH, mStartM, false).show();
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
