/*
 * Collects a password for the phone number passed in the launching Intent, checks it, and sends a
 * registration request. The register button is enabled only while the agreement box is checked and
 * the password field is not empty. Replies come back through onUpdateUI. After a successful
 * register reply it stores the account and user records and marks the user as logged in. It then
 * either registers this device, when an IMEI is available, or opens the profile screen directly.
 * The device-save reply closes the flow. The lifecycle overrides only notify the tracing agent
 * before deferring to super.
 */
package com.rentarix.aihu.module.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.setting.PrivacyAct;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

/**
 * 注册-设置密码
 */
@BindLayout(id = R.layout.act_register_setpwd, barId = R.layout.bar)
@NBSInstrumented
public class RegisterPwdAct extends AbsActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the phone number; onCreate calls finish() when the value is missing or
	 * empty.
	 */
	public static final String PHONE_NUM = "RegisterPwdAct.phonenum";

	public NBSTraceUnit _nbs_trace;

	@BindView(id = R.id.tv_title, txt = R.string.regist)
	private TextView mTitleTv;

	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;

	@BindView(id = R.id.et_pwd)
	private EditText mPwdEt;

	@BindView(id = R.id.cb_protocl)
	private CheckBox mProtoclCb;

	@BindView(id = R.id.btn_protocl, click = true)
	private Button mProtoclBtn;

	@BindView(id = R.id.btn_register, click = true)
	private Button mRegisterBtn;

	/**
	 * Phone number from the launching Intent, used by the password check, the register request and
	 * the stored records.
	 */
	private String mPhoneNum;
	
	/**
	 * Id returned by the register reply, kept so the later device-save reply can pass it to the
	 * profile screen.
	 */
	private String voip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		mPhoneNum = getIntent().getStringExtra(PHONE_NUM);
		// finish() does not return from onCreate, so the listener setup below still runs in this
		// case.
		if(TextUtils.isEmpty(mPhoneNum)){
			finish();
		}
		mPwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				 // Recomputed after every edit so the button follows the current text.
				 mRegisterBtn.setEnabled(isEnabled());
			}
		});
		mProtoclCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same enable rule as the text watcher, re-evaluated when the box changes.
						mRegisterBtn.setEnabled(isEnabled());

					}
				});
		NBSTraceEngine.exitMethod();
	}

	@Override
	public void onClick(View v) {
		// Every exit path below calls onClickEventExit before returning, which is why the call is
		// repeated in each early return.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.btn_protocl) {
			// 协议
			Intent intent = new Intent(this, PrivacyAct.class);
			intent.putExtra("rawUrl", "https://license.example/license/fxyy.html");
			intent.putExtra("zoom", false);
			startActivity(intent);
		} else if (id == R.id.btn_register) {
			String pwd = mPwdEt.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.shows(R.string.verify_password_null_tip);
				NBSActionInstrumentation.onClickEventExit();
				return;
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				ToastUtil.shows(R.string.password_mistake);
				NBSActionInstrumentation.onClickEventExit();
				return;
			} else if (!CheckUtil.checkPwd(pwd, mPhoneNum)) {
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			submit(mPhoneNum, pwd);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Only presence matters here: unchecked with "abc" typed gives false, and checked with "a"
	 * gives true; the length rule is enforced at click time.
	 */
	private boolean isEnabled() {
		return mProtoclCb.isChecked() && mPwdEt.getText().length() > 0
				;
	}

	/**
	 * 上传注册信息
	 * @param phoneNum  手机号
	 * @param pwd  密码
	 */
	private void submit(String phoneNum, String pwd) {
		// The loading dialog stays open until a branch of onUpdateUI closes it or the flow moves
		// on to the next screen.
		showLoadingDialog();
		LoginRegisterRequest.commitRegister(phoneNum, pwd, getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		if (response == null) {
			closedLoadingDialog();
			return;
		}
		// Register reply, whose data is the new voip id string.
		if (response.isMethodKey("icallapi/user/3.0.0/commitRegist")) {
			voip = response.obtainData(String.class);
			if (TextUtils.isEmpty(voip)) {
				closedLoadingDialog();
				L.v(TAG, "RegisterPwdAct onUpdateUI StepName.COMMIT_REGISTER voip is empty");
				return;
			}
			// The password is read again from the field rather than carried over from submit.
			String pwd = mPwdEt.getText().toString();
			// Both timestamp arguments are the current time in milliseconds, as strings.
			AccountSQLManager.getInstance().insertOrUpdateNecessary(voip, mPhoneNum, pwd, String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()));
			// 记录登录用户信息
			LoginStateUtil.logined();
			
			People people = new People();
			people.setVoip(voip);
			people.setPhone(mPhoneNum);
			people.setPwd(pwd);
			UserSQLManager.getInstance().insertOrUpdate(people);
			
			// 注册成功后添加设备
			String model = Build.MODEL;
			String imei = SystemUtil.getIMEI();
			// Without an IMEI the device step is skipped, and the profile screen opens right away.
			if(TextUtils.isEmpty(imei)) {
				closedLoadingDialog();
				ActManager.startPerfectSelfAct("register", voip, mPhoneNum);
				return;
			}
			// The same callback routes the device reply back here under the saveDevice method key.
			LoginRegisterRequest.addDevice(voip, imei, model, getCallback());
		}else if("icallapi/user/3.0.0/saveDevice".equals(response.getMethodKey())) {
			closedLoadingDialog();
			// The reply data is cast and unboxed as a Boolean; true moves on to the profile
			// screen.
			boolean data = (Boolean) response.getData();
			if(data){
				ActManager.startPerfectSelfAct("register", voip, mPhoneNum);
			}else {
				ToastUtil.shows(R.string.login_err_title);
			}
		}
	}

	/**
	 * This and the following lifecycle overrides only report to the tracing agent and then call
	 * super.
	 */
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
