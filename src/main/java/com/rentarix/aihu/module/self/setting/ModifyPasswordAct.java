/*
 * Lets the signed-in user set a new password. The save button runs handleModifyPwd, which checks
 * the two typed entries in a fixed order and stops at the first rule that fails, showing a dialog
 * either directly or through handleCheckPassword, which also clears both fields. Only when every
 * check passes does it hide the keyboard, show a loading dialog and send the change request with
 * getCallback(), so the reply arrives in onUpdateUI. onUpdateUI acts only on the changPassword
 * method key and finishes with RESULT_OK on a true result, or shows an error toast. The remaining
 * lifecycle overrides only report events to the NBS agent around the super calls.
 */
package com.rentarix.aihu.module.self.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.ICallSettingRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;

/**
 * 修改密码
 * 
 */
@BindLayout(id = R.layout.act_modify_password, barId = R.layout.bar_retransmission)
@NBSInstrumented
public class ModifyPasswordAct extends AbsActivity{
	
	public NBSTraceUnit _nbs_trace;
	/**密码*/
	@BindView(id = R.id.regbymobilereg_pass_et)
	private EditText mOnePwdEt;
	/**确认密码*/
	@BindView(id = R.id.regbymobilereg_pass_again_et)
	private EditText mTwoPwdEt;
	
	@BindView(id = R.id.btnSave)
	private Button mSaveBtn;
	/**
	 * Holds the password-rule hint that initView fills in.
	 */
	@BindView(id = R.id.temp_txt)
	private TextView temp;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing is started first and exited last, so the super call and both init helpers fall
		// inside the traced span.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// Both helpers use the views, so they run only after super.onCreate.
		initBar();
		initView();
		NBSTraceEngine.exitMethod();
	}
	private void initView(){
		// Hint text for the accepted form: at least 6 characters, mixing at least 2 of letters,
		// digits and the listed symbols.
		temp.setText("密码长度不小于6位，包含至少2种类型(字母+数字+特殊符号(~!@#$%^&*()_+[]{}|\\\\;:'\\\",./<>?))");
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enter and exit calls wrap the handler so the agent records the click.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				handleModifyPwd();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	private void initBar() {
		findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Finishing without setResult gives the caller RESULT_CANCELED, which tells back
				// navigation apart from a successful change.
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		((TextView)findViewById(R.id.tv_title)).setText(R.string.update_gesture_pwd_title);
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		// Responses for other requests are ignored, so the loading dialog is closed only for this
		// method key.
		if(null != response && "icallapi/user/3.0.0/changPassword".equals(response.getMethodKey())){
			closedLoadingDialog();
			// Null data is treated as a failure and falls through to the error toast.
			if(null != response.getData() && (Boolean)response.getData()){
				ToastUtil.shows(R.string.chang_pwd_success);
				// RESULT_OK tells the calling screen that the change succeeded.
				setResult(RESULT_OK);
				ModifyPasswordAct.this.finish();
				return;
			}
			ToastUtil.shows(R.string.chang_pwd_error);
		}
	}
	
	/**
	 * 修改
	 */
	private void handleModifyPwd() {
		String onePwd = mOnePwdEt.getText().toString();
		String twoPwd = mTwoPwdEt.getText().toString();
		// 为空
		if (TextUtils.isEmpty(onePwd)) {
			DialogManager.showDialog(this, R.string.regbymobile_reg_setpwd_alert_title,
					R.string.verify_password_null_tip, false);
			return;
		} 
		// 两次不相同
		if (!onePwd.equals(twoPwd)) {
			handleCheckPassword(1);
			return;
		}
		// 长度大于16位
		if (onePwd.length() > 16) {
			handleCheckPassword(2);
			return;
		}

		// 中文
		if (StringUtil.checkChar(onePwd)) {
			DialogManager.showDialog(this, R.string.regbymobile_reg_setpwd_alert_title,
					R.string.verify_password_using_chinese, false);
			return;
		}
		// 校验密码长度，数字/特殊字符/字母至少包含2种
		if (!StringUtil.checkPasswordLengthLimit(onePwd)) {
			// Code 4 shows the same pwd_error message as code 2.
			handleCheckPassword(4);
			return;
		}
		// 含非法字符
		if (StringUtil.checkIllegalCharacter(onePwd)) {
			handleCheckPassword(5);
			return;
		}
		// 与手机号后6位相同
		String phone = UserSQLManager.getInstance().obtainCurrentUser().getPhone();
		// Compares against the last 6 digits of the stored phone. Example: phone "13800001234"
		// gives substring(5, 11) = "001234", so the password "001234" is rejected with code 6.
		if(phone.substring(phone.length()-6, phone.length()).equals(onePwd)){
		    handleCheckPassword(6);
		    return;
		}
		// 隐藏软键盘
		hideSoftKeyboard();
		showLoadingDialog();
		// Sends the first entry, which by now equals the second.
		ICallSettingRequest.changPwd(AccountSQLManager.getInstance().getUserIdentity(), onePwd, getCallback());
	}

	private void resetText() {
		mOnePwdEt.setText("");
		mTwoPwdEt.setText("");
	}
	
	/**
	 * Clears both fields before any dialog, so the user retypes from scratch for every code routed
	 * here. A code without a case, such as 0 or 7, still clears the fields but shows nothing.
	 */
	protected void handleCheckPassword(int errorCode) {
		resetText();
		switch (errorCode) {
		case 1:
			DialogManager.showDialog(this, R.string.regbymobile_reg_setpwd_alert_title,
					R.string.regbymobile_reg_setpwd_alert_diff, false);
			break;
		case 2:
			DialogManager.showDialog(this, R.string.regbymobile_reg_setpwd_alert_title, R.string.pwd_error, false);
			break;
		case 3:
			DialogManager.showDialog(this, R.string.app_err_reg_title, R.string.verify_password_all_num_tip, false);
			break;
		case 4:
			DialogManager.showDialog(this, R.string.regbymobile_reg_setpwd_alert_title, R.string.pwd_error, false);
			break;
		case 5:
			DialogManager.showDialog(this, R.string.regbymobile_reg_setpwd_alert_title,
					R.string.enter_password_illegal_character, false);
			break;
		case 6:
			DialogManager.showDialog(this, R.string.regbymobile_reg_setpwd_alert_title,
					R.string.enter_password_phone, false);
			return;
		}
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		// This and the following overrides only notify the NBS agent around the matching super
		// call.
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
