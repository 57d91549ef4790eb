/*
 * Verifies a frequently used device with an SMS code for the phone number passed as the "mobile"
 * extra. On open, initView masks the number in a highlighted tip and clicks the obtain-code button
 * itself, which starts a one-second countdown and asks the server to send a code. Typing anything
 * enables the confirm button, which sends the code for checking. onUpdateUI receives both server
 * replies through the shared callback. The result goes out as a broadcast with a boolean "data"
 * extra: true after a passed check, false when the user backs out or no number is given.
 */
package com.rentarix.aihu.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
@BindLayout(id = R.layout.act_device_verify_code, barId = R.layout.bar)
public class DeviceVerifyCodeAct extends AbsActivity implements View.OnClickListener {

	/**
	 * Latest non-empty text from the input, stored by the text watcher; clearing the field
	 * disables the confirm button but leaves the old value here.
	 */
	private String mVerifyCode;
	
	@BindView(id = R.id.rl_left,click = true)
	private RelativeLayout mBackRl;

	@BindView(id = R.id.tv_title,txt=R.string.frequent_device_verify_code)
	private TextView mTitleTv;

	@BindView(id = R.id.act_frquent_device_tip)
	private TextView mDeviceTipTv;

	@BindView(id = R.id.act_frquent_device_input)
	private EditText mDeviceCodeEt;
	
	@BindView(id = R.id.act_frquent_device_code)
	private Button mObtainCodeBt;
	
	@BindView(id = R.id.act_frquent_device_login)
	private Button mOkBt;
	
	private String mPhoneNumber;
	
	
	private Timer mTimer = null;
	/**
	 * Seconds left on the resend countdown. The value 60 means no countdown is running, and
	 * doObtainVerifyCode checks for it before it allows a new request.
	 */
	private int mMaxTime = 60;
	
	private final int WAHT_UPDATE_TIME = 0x00;
	/**
	 * Created on the main thread, so ticks that the Timer posts from its background thread are
	 * handled here, where it is safe to change views. Trace from 60: each tick shows the value and
	 * then decrements it, so the button reads 60s down to 2s. The tick that finds 1 re-enables the
	 * button, restores 60 and stops the timer, about 59 seconds after the start.
	 */
	private Handler mTimerHandle = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == WAHT_UPDATE_TIME){
				if(mMaxTime == 1){
					mObtainCodeBt.setClickable(true);
					mMaxTime = 60;
					mObtainCodeBt.setText(R.string.mobileverify_reobtain);
					stopTimer();
					return;
				}
				mObtainCodeBt.setText(mMaxTime+"s");
				mMaxTime--;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		initView(); 
		 NBSTraceEngine.exitMethod();
	}
	
	
	/**
	 * Closes the screen when the intent carries no number, wires both buttons and the input
	 * watcher, sets the tip, and then clicks the obtain button itself so the first code request
	 * goes out as soon as the screen opens.
	 */
	public void initView() {
		mPhoneNumber = getIntent().getStringExtra("mobile");
		if (TextUtils.isEmpty(mPhoneNumber)) {
			finish();
		}
		mObtainCodeBt.setOnClickListener(this);
		mOkBt.setOnClickListener(this);
		mOkBt.setEnabled(false);
		// Enables the confirm button only while the field holds text.
		mDeviceCodeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().length() > 0) {
					mOkBt.setEnabled(true);
					mVerifyCode = s.toString();
				}else {
					mOkBt.setEnabled(false);
				}
			}
		});
		//设置高亮显示
		changTipColor(mPhoneNumber);
		//直接请求验证码
		mObtainCodeBt.performClick();
	}
	
	  /**
	   * Masks an 11-character number as its first three and last four characters, for example
	   * 12345678901 becomes 123****8901, puts it into the tip string and colors that part. For any
	   * other length the masked part stays empty, so indexOf returns 0 and the span covers no
	   * characters.
	   */
	  private  void changTipColor(String phoneNumber){
		  if (TextUtils.isEmpty(phoneNumber)) {
			sendBroadCastWithData(false);
			finish();
			return;
		}
	    	String subPhone = "";
	    	if (mPhoneNumber.length() == 11) {
	    		subPhone = mPhoneNumber.substring(0, 3) + "****" + mPhoneNumber.substring(7, mPhoneNumber.length());
			}
	    	String tip = getString(R.string.frequent_device_tip, "" + subPhone);
	    	  //实例化一个SpannableString
	        SpannableString colorText = new SpannableString(tip);  
	        int startPos = tip.indexOf(subPhone);
	        int endPos = subPhone.length() + startPos;
	        colorText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_74A6F1)),  
	        		startPos, endPos,  
	              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        mDeviceTipTv.setText(colorText);  
	        mDeviceTipTv.setMovementMethod(LinkMovementMethod.getInstance());  
	    }


	/**
	 * 发送广播
	 * @param obj
	 */
	private void sendBroadCastWithData(boolean obj) {
		 // ForgetPwdAct registers for this action; receivers read the boolean "data" extra to
		 // learn whether the check passed.
		 Intent mIntent = new Intent("com.rentarix.icall.action_frequent_device_verify");
	        mIntent.putExtra("data", obj);
	        sendBroadcast(mIntent); 
	}

	@Override
	public void onClick(View v) {
	    NBSActionInstrumentation.onClickEventEnter(v, this);
		 int vid = v.getId();
	        switch (vid) {
			case R.id.rl_left:
				sendBroadCastWithData(false);
				finish();
				break;
			case R.id.act_frquent_device_code:
				doObtainVerifyCode();
				break;
			case R.id.act_frquent_device_login:
				doCheckVerifyCode();
				break;
			
			default:
				break;
			}
		 NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * 获取验证码
	 */
	private void doObtainVerifyCode() {
		// Sends a request only when no countdown is running. The button is made unclickable before
		// the request, so repeated taps can't send a second code.
		if (mMaxTime == 60) {
			mObtainCodeBt.setClickable(false);
			startTimer();
			LoginRegisterRequest.sendDeviceCode(mPhoneNumber, getCallback());
		}
	}

	/**
	 * 校验验证码
	 */
	private void doCheckVerifyCode() {
		// The loading dialog shown below is closed only when the check fails; when the check
		// passes, the activity finishes instead.
		if (TextUtils.isEmpty(mVerifyCode)) {
			ToastUtil.shows(R.string.input_identifying_code);
			return;
		}
		showLoadingDialog();
		LoginRegisterRequest.checkCode(mPhoneNumber, mVerifyCode, getCallback());
	}
	
	private void startTimer(){
		// Cancels any earlier timer so that only one timer ticks at a time; the first tick fires
		// at once with no delay.
		stopTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerHandle.sendEmptyMessage(WAHT_UPDATE_TIME);
			}
		}, 0, 1000);
	}
	
	private void stopTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		if (response != null) {
			//发送验证码数据
			if ("icallapi/user/3.0.0/sendDeviceCode".equals(response.getMethodKey())) {
				// A false reply undoes the countdown the same way the final tick does, so the user
				// can request a new code at once.
				boolean data = (Boolean)response.getData();
				if (data) {
					ToastUtil.shows(R.string.code_success);
				}else {
					mObtainCodeBt.setClickable(true);
					mMaxTime = 60;
					mObtainCodeBt.setText(R.string.mobileverify_reobtain);
					stopTimer();
					ToastUtil.shows(R.string.code_error);
				}
			}else if("icallapi/user/3.0.0/checkCode".equals(response.getMethodKey())){
				if (response.obtainData(Boolean.class)) {
					sendBroadCastWithData(true);
					finish();
				}else { 
					closedLoadingDialog();
					ToastUtil.shows(R.string.auth_code_error);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer so that it no longer posts ticks to the views of a destroyed activity.
		stopTimer();
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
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

	public NBSTraceUnit _nbs_trace;
}
