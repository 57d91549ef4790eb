/*
 * Screen for writing a new case note, either by typing or by voice dictation. The mic button
 * toggles recording through the shared SingleSpeechUnderstander, with clickFlag recording whether
 * dictation is running, and the mic icon animates while it is. Recognized text is appended to the
 * edit box through the listener set in onCreate, and errors or the end of recognition reset the
 * flag and the animation. Save accepts only non-empty text, then clears the box and closes.
 */
package com.rentarix.aihu.module.checkward;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.sdk.unisound.OnUIOptListener;
import com.rentarix.aihu.sdk.unisound.SingleSpeechUnderstander;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/** 
 * 描  述：新建病例
 *
 */
@BindLayout(barId=R.layout.bar_transfer, id=R.layout.act_case_history)
@NBSInstrumented
public class NewCaseHistoryAct extends AbsActivity implements View.OnClickListener {
	public NBSTraceUnit _nbs_trace;
	/**
	 * True while dictation is running, so the next mic tap stops it instead of starting it.
	 */
	private boolean clickFlag = false;
	
	private static final int REQUEST_RECORD_PERMISSIONS = 0x114;
	
	@BindView(id=R.id.tv_title)
	private TextView mTitleTv;
	@BindView(click=true, id=R.id.rl_left)
	private LinearLayout mLeftTv;
	@BindView(click=true, id=R.id.tv_right)
	private TextView mRightTv;
	
	@BindView(click=true, id=R.id.et_content)
	private EditText et_content;
	@BindView(click=true, id=R.id.tv_reset)
	private TextView resetTv;
	@BindView(click=true, id=R.id.tv_save)
	private TextView saveTv;
	@BindView(click=true, id=R.id.iv_voice)
	private ImageView iv_voice;
	private AnimationDrawable voice_animation;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		mRightTv.setVisibility(View.GONE);
		mTitleTv.setText(R.string.new_case_title);
		
		// The listener is installed on a shared speech instance, so results reach this screen's
		// edit box until onDestroy releases it.
		SingleSpeechUnderstander.getInstance(this).setOnUiOptListener(new OnUIOptListener() {
            
            @Override
            public void onVolume(int v) {//更新录音音量
            }
            
            @Override
            public void onStartRecognition() {//开始识别
            }
            
            @Override
            public void onRecognitionTxt(String result) {//返回识别结果
                // Appends rather than replaces, so several dictation rounds build one note, and
                // the cursor moves to the end.
                String text = et_content.getText().toString() + result;
                et_content.setText(text);
                et_content.setSelection(text.length());
            }
            
            @Override
            public void onRecordingStop() {//录音停止
            }
            
            @Override
            public void onError(int errorNo, String msg) {//出错
                // On error or end, the animation and flag are reset so the next mic tap starts a
                // fresh recording.
                stopRecognitionAnim();
                clickFlag = false;
            }
            
            @Override
            public void onEnd() {//整个识别结束
                stopRecognitionAnim();
                clickFlag = false;
            }
        });
		NBSTraceEngine.exitMethod();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_reset:
			et_content.setText("");
			break;
		case R.id.tv_save:
			// An empty note shows a toast and keeps the screen open.
			if(!TextUtils.isEmpty(et_content.getText())){
				et_content.setText("");
				finish();
			} else {
				ToastUtil.showl(getString(R.string.casehistory_is_empty));
			}
			break;
		case R.id.iv_voice:
			ctlVoice();
			break;
		case R.id.et_content:
		    //关闭
		    SingleSpeechUnderstander.getInstance(this).cancelRecord();
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	public void stopRecognitionAnim(){
		// Assumes the mic image's drawable is an AnimationDrawable; selecting frame 0 resets the
		// icon to its resting frame.
		AnimationDrawable animation = (AnimationDrawable) iv_voice.getDrawable();
		animation.stop();
		animation.selectDrawable(0);
	}
	public void startRecognitionAnim(){
		AnimationDrawable animation = (AnimationDrawable) iv_voice.getDrawable();
		animation.start();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
        // Frees the shared speech instance after the screen is gone.
        SingleSpeechUnderstander.realease();
	}
	
	@AfterPermissionGranted(REQUEST_RECORD_PERMISSIONS)
	private void ctlVoice(){
		String [] perms = { Manifest.permission.RECORD_AUDIO }; 
		// Without audio access a request is made first, and the toggle happens only on the next
		// call after the grant.
		if(EasyPermissions.hasPermissions(this, perms)){
			if(!clickFlag){
				SingleSpeechUnderstander.getInstance(this).startRecord();
				startRecognitionAnim();
				clickFlag = true;
			} else {
			    SingleSpeechUnderstander.getInstance(this).stopRecord();
			    stopRecognitionAnim();
				clickFlag = false;
			}
		} else {
			EasyPermissions.requestPermissions(this,getString(R.string.request_app_permission), 
					REQUEST_RECORD_PERMISSIONS, perms);
		}
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		// These lifecycle overrides only add tracing hooks around the superclass calls.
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
