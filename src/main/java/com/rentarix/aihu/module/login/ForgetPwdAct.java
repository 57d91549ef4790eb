/*
 * Sets a new password for the phone number passed under PHONE_NUM and then logs the user in.
 * onClick checks the two entries and calls updatePwd. onUpdateUI then handles a chain of server
 * replies. The password reply gives the voip id, which is kept in a field. The user-info reply
 * stores the profile and account locally and branches on the device status. For status 1, a
 * device-list reply registers this handset's IMEI before the launcher opens. The later replies use
 * the voip that the first reply set, so they depend on arriving in that order.
 */
package com.rentarix.aihu.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

@BindLayout(id = R.layout.act_forget_pwd, barId = R.layout.bar)
@NBSInstrumented
public class ForgetPwdAct extends AbsActivity implements  View.OnClickListener{

	public final static String PHONE_NUM = "ForgetPwdAct.phonenum";
	@BindView(id = R.id.tv_title,txt=R.string.update_pwd)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left,clickClose = true)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.et_pwd1)
	private EditText mPwd1Et;
	@BindView(id = R.id.et_pwd2)
	private EditText mPwd2Et;
	@BindView(id = R.id.btn_submit, click = true)
	private Button mSubmitBtn;
	@BindView(id = R.id.temp_txt)
	private TextView temp;
	private String mPhoneNum; //用户的手机号
	private String deviceIMEI; //设备的IMEI号
	private String voip; 
	
@Override
public void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(this.getClass().getName());
	super.onCreate(savedInstanceState);
	temp.setText("密码长度不小于6位，包含至少2种类型(字母+数字+特殊符号(~!@#$%^&*()_+[]{}|\\\\;:'\\\",./<>?))");
	//需要用户说手机号
	mPhoneNum =  getIntent().getStringExtra(PHONE_NUM);
	// Listens for the SDK login results and for the device-verify action; handleReceive acts only
	// on the login failure, by closing the loading dialog.
	register("com.rentarix.sdk.logined","com.rentarix.sdk.logined.failed","com.rentarix.icall.action_frequent_device_verify");
	if (TextUtils.isEmpty(mPhoneNum)) {
		finish();
	}
	 NBSTraceEngine.exitMethod();
}

@Override
protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
	super.onResume();
	//获取设备IMEI号
	deviceIMEI =  SystemUtil.getIMEI();
	 if (TextUtils.isEmpty(deviceIMEI)) {
		 ToastUtil.shows(R.string.login_fail);
	     return;
	}
}
	@Override
	public void onClick(View v) {
	    NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_submit:
			String pwd1 = mPwd1Et.getText().toString();
			String pwd2 = mPwd2Et.getText().toString();
			// The checks run in this order and stop at the first failure: the new password may not
			// equal the last six characters of the phone number (for 12345678901 that is 678901),
			// both fields must be filled, the first must be 6 to 32 characters long, and the two
			// must match. Each early return calls the exit hook itself, because the call at the
			// end of the method is skipped.
			if((mPhoneNum.substring(mPhoneNum.length()-6,mPhoneNum.length())).equals(pwd1)) {
				ToastUtil.shows(R.string.enter_password_phone);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			if (TextUtils.isEmpty(pwd1)) {
				ToastUtil.shows(R.string.verify_password_null_tip);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			if (TextUtils.isEmpty(pwd2)) {
				ToastUtil.shows(R.string.verify_password_null_tip);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			if (pwd1.length() < 6 || pwd1.length() > 32) {
				ToastUtil.shows(R.string.regbymobile_reg_setpwd_alert_length);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			if (!pwd1.equals(pwd2)) {
				ToastUtil.shows(R.string.regbymobile_reg_setpwd_alert_diff);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			updatePwd();
			break;

		default:
			break;
		}
		 NBSActionInstrumentation.onClickEventExit();
	}
	
	private void updatePwd() {
		// Sends the text of the first field; by this point onClick has checked that it equals the
		// second.
		String pwd = mPwd1Et.getText().toString();
		showLoadingDialog();
		LoginRegisterRequest.changeForgetPwd(mPhoneNum, pwd,getCallback());
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		People people;//临时接受变量
		if (response == null) return;
		// An empty voip means the change failed, so the dialog closes and the chain stops here.
		if(response.isMethodKey("icallapi/user/3.0.0/forgetPassword")) {//如果是改变密码的响应
			voip = response.obtainData(String.class);
			if (TextUtils.isEmpty(voip)) {
				closedLoadingDialog();
				ToastUtil.shows(R.string.chang_pwd_error);
				L.v(TAG, " onUpdateUI StepName.CHANGE_PWD changepwd is null");
				return;
			}
			LoginStateUtil.logined();
		    UserInfoRequest.getUserInfo(voip,getCallback());// 请求后获取用户信息
		} else if (response.isMethodKey("getUserInfo")) {
			// The password typed on this screen is saved with the profile, and both timestamps
			// passed to the account table are the current time.
			String strPwd = mPwd1Et.getText().toString();
			people = response.obtainData(People.class);
			if (people != null) {
				people.setVoip(voip);
				people.setPhone(mPhoneNum);
				people.setPwd(strPwd);
				//将获取的个人信息存入数据库
				UserSQLManager.getInstance().insertOrUpdate(people);
				AccountSQLManager.getInstance().insertOrUpdateNecessary(voip, mPhoneNum, mPwd1Et.getText().toString(), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()));
				// Status -2 or -1 sends the user to complete the profile, 0 logs into IM and opens
				// the launcher directly, and 1 first fetches the device list under the key handled
				// below. Any other value is reported as a failed login.
				switch (people.getDeviceStatus()) {
				case -2:
				case -1:
					closedLoadingDialog();
					ActManager.startPerfectSelfAct("forgetpwd", voip, mPhoneNum);//完善资料界面
					break;
				case 0:
					LoginStateUtil.logined();
					IMManager.getInstance().getSdk().loginIn();
					ActManager.skipAct(LauncherAct.class);
					break;
				case 1:
					ComplexReq.getDevices("tyfzqq_device_list", voip, getCallback());
					break;
				default:
					closedLoadingDialog();
					ToastUtil.shows(R.string.login_fail);
					break;
				}
			} else {
				closedLoadingDialog();
				ToastUtil.shows(R.string.login_fail);
			}
		} else if (response.isMethodKey("tyfzqq_device_list")) {
			SqlManager sqlManager = SqlManager.getInstance();
			// Looks for a locally stored device whose id is this IMEI, to choose between updating
			// it and adding it. Both calls pass null as the callback, and the login goes on
			// without waiting for them.
			boolean hasDevice = sqlManager.isExists(EquipmentInfo.class, "device_id='" + deviceIMEI + "'");
			// 修改设备
			if (TextUtils.isEmpty(deviceIMEI)) {
				L.v(TAG, " onUpdateUI device IMEI is empty, skip device registration");
			} else if (hasDevice) {
				LoginRegisterRequest.updateDevice(voip, deviceIMEI, android.os.Build.MODEL, null);
			} else {
				// 新增设备
				LoginRegisterRequest.addDevice(voip, deviceIMEI, android.os.Build.MODEL, null);
			}
			LoginStateUtil.logined();
			IMManager.getInstance().getSdk().loginIn();
			ActManager.skipAct(LauncherAct.class);
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (intent == null) return;
		String action = intent.getAction();
		if ("com.rentarix.sdk.logined.failed".equals(action)) {
			closedLoadingDialog();
		}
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
