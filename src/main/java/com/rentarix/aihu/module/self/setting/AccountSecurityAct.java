/*
 * Lets the user open device management or change the password, where changing the password first
 * requires confirming the current one. Tapping the password row shows a dialog with a password
 * field. Its confirm button runs checkedPass, which checks the length locally and then sends the
 * check request with a loading dialog showing. The server's reply comes back through onUpdateUI,
 * which closes that dialog and either opens ModifyPasswordAct or shows an error. The overridden
 * lifecycle methods only add NBS tracing calls around the superclass.
 */
package com.rentarix.aihu.module.self.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.ICallSettingRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.view.dialog.DialogManager;

/**
 * 账户安全<br/>
 */
@BindLayout(id = R.layout.act_account_security, barId = R.layout.bar_retransmission)
@NBSInstrumented
public class AccountSecurityAct extends AbsActivity{

	public NBSTraceUnit _nbs_trace;
	/**
	 * Password field of the most recently shown confirm dialog; checkedPass reads it, so it is
	 * only valid after showOldPwdDialog has run.
	 */
	private EditText mReuqestEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initBar();
		initView();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * Wires the two rows: one starts the old-password check, the other opens EquipmentAct through
	 * ActManager.
	 */
	private void initView() {
		//修改密码 点击事件
		findViewById(R.id.layoutUpdatePwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showOldPwdDialog();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.layout_equipment_management).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				ActManager.startActivity(AccountSecurityAct.this, EquipmentAct.class);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	/**
	 *初始化bar 
	 */
	private void initBar() {
		// This bar comes from the layout named in @BindLayout's barId, so its views are found on
		// the activity itself rather than through BarUtil.
		findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		TextView title =  (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.account_security);
		
	}
	/**
	 * Receives the results of requests made with getCallback(); only the password-check result is
	 * handled, and other method keys or a null response are ignored.
	 */
	@Override
	public void onUpdateUI(SLDResponse resp) {
		if(resp != null ){
			if("icallapi/user/3.0.0/checkPassword".equals(resp.getMethodKey())){
				closedLoadingDialog();
				// Only a non-null Boolean true counts as a correct password; null or false both
				// lead to the error dialog.
				if(resp.getData() != null && (Boolean)resp.getData()){
					startActivity(new Intent(this, ModifyPasswordAct.class));
				}else{
					DialogManager.showDialog(AccountSecurityAct.this, getString(R.string.app_tip), getString(R.string.settings_password_error), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			}
		}
	}

	/**
	 * 初始化密码的Dilog , 设置新密码需要输入原始的密码
	 */
	private void showOldPwdDialog(){
		// Inflates a new dialog view on every tap and replaces mReuqestEt, so each dialog's input
		// is read from its own field.
		View view = View.inflate(this, R.layout.dialog_sendrequest, null);
		TextView tipTV = (TextView) view.findViewById(R.id.sendrequest_tip);
		tipTV.setText(R.string.settings_independent_password_tip);
		mReuqestEt = (EditText) view.findViewById(R.id.sendrequest_content);
		// Combining the text class with the password variation masks the typed characters.
		mReuqestEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		// The first listener is the confirm action and the second is the cancel action; cancel
		// only hides the keyboard.
		DialogManager.showDialog(this, null, view, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkedPass();
			}
		},new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideSoftKeyboard();
			}
		});
	}
	
	/**
	 * An empty entry shows a tip dialog and sends nothing; otherwise the length is checked before
	 * anything is sent.
	 */
	private void checkedPass(){
		String pwd = mReuqestEt.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			DialogManager.showDialog(AccountSecurityAct.this, getString(R.string.app_tip), getString(R.string.verify_password_null_tip), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}else{
			// 密码长度须为6到16位
			if(5 < pwd.length() && pwd.length() <17) {
				// Length must be 6 to 16 characters: 6 and 16 pass, 5 or 17 give a toast. A
				// passing entry shows the loading dialog that onUpdateUI later closes, and sends
				// the current user's phone with the password.
				showLoadingDialog();
				ICallSettingRequest.checkPwd(UserSQLManager.getInstance().obtainCurrentUser().getPhone(), pwd, getCallback());
			}else{
				ToastUtil.shows(R.string.password_mistake);
			}
			// Runs after a non-empty entry whether or not it was sent, so the keyboard is handled
			// in both the toast and request cases.
			InputMethodManager inputMethodManager= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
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
