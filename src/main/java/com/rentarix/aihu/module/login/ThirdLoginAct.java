/*
 * Signs in with third-party login data passed in the "jsonData" extra. It then chains server
 * replies through onUpdateUI. The login reply supplies voip and phone, which are saved before user
 * info is requested. The user-info reply branches on deviceStatus to log in directly, open the
 * profile screen, or fetch the device list. The device list leads to verifyDeviceJump, which looks
 * for this IMEI among the locally stored devices. If the IMEI is missing, verifyDeviceJump opens
 * DeviceVerifyCodeAct, whose result comes back as a broadcast handled in handleReceive. The fields
 * mVoip, phoneNum and deviceIMEI are filled at different steps and read by the later ones.
 */
package com.rentarix.aihu.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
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
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.common.log.L;

import org.json.JSONObject;

@BindLayout(id = R.layout.act_third_login)
@NBSInstrumented
public class ThirdLoginAct extends AbsActivity {
	public NBSTraceUnit _nbs_trace;
	/** APP第三方登陆数据 */
	private String mJsonData;
	/**
	 * Voip id from the login reply, used by every later request and by the broadcast handler.
	 */
	private String mVoip;
	
	/**
	 * Set only in afterPermissionGranted; while it is empty, handleReceive shows login_fail and
	 * verifyDeviceJump skips updateDevice.
	 */
	private String deviceIMEI;
	/**
	 * Phone from the login reply, forwarded to the profile and device-verify screens.
	 */
	private String phoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		L.isDebug = true;
		// handleReceive checks for this same action string to receive the device-verify result.
		register("com.rentarix.icall.action_frequent_device_verify");
		mJsonData = getIntent().getStringExtra("jsonData");
		// When jsonData is empty, no request is sent; the dialog's only button finishes the
		// activity.
		if (TextUtils.isEmpty(mJsonData)) {
			DialogUtil.DialogBuilder.create().setContent("jsonData不能为空")
					.setLeftRight(-1, R.string.dialog_ok_button)
					.setClickLis(null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							finish();
							NBSActionInstrumentation.onClickEventExit();
						}
					}).build().show();
			NBSTraceEngine.exitMethod();
			return;
		}
		thirdLogin(mJsonData);
		NBSTraceEngine.exitMethod();
	}
	
	@Override
	protected void afterPermissionGranted() {
		// Login is sent again once permission is granted, now with the IMEI known, so it can run
		// both here and from onCreate.
		deviceIMEI = SystemUtil.getIMEI();
		if (!TextUtils.isEmpty(mJsonData)) {
			thirdLogin(mJsonData);
		}
	}

	private void thirdLogin(String jsonData) {
		showLoadingDialog();
		// Login state is cleared before the request and set again only in the reply branches
		// below.
		LoginStateUtil.unlogin();
		LoginRegisterRequest.thirdLogin(jsonData, getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		if (response == null) {
			closedLoadingDialog();
			return;
		}
		if (response.isMethodKey("icallapi/system/1.0.0/checkOtherLogin")) {
			JSONObject object = response.obtainData(JSONObject.class);
			int result = object.optInt("result");
			// Any result other than 1 shows a failure dialog whose button finishes the activity.
			if (1 != result) {
				DialogUtil.DialogBuilder.create().setContent("登录失败请重试")
				.setLeftRight(-1, R.string.dialog_ok_button)
				.setClickLis(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						finish();
						NBSActionInstrumentation.onClickEventExit();
					}
				}).build().show();
				return;
			}
			mVoip = object.optString("voip");
			phoneNum = object.optString("phone");
			// An empty voip stops the flow: the dialog closes and nothing is stored.
			if (TextUtils.isEmpty(mVoip)) {
				closedLoadingDialog();
				L.v(TAG, "LoginAct onUpdateUI StepName.LOGIN mVoip is empty");
				return;
			}
			// An empty password is stored because this login supplies none.
			AccountSQLManager.getInstance().insertOrUpdateNecessary(mVoip, phoneNum, "", String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()));
			// 记录登录用户信息
			LoginStateUtil.logined();

			// These getInstance calls are made only for their effect, and their return values are
			// discarded.
			VersionSQLManager.getInstance();
			UserSQLManager.getInstance();
			PersonalInfoSQLManager.getInstance();
			
			// The reply returns here under the "getUserInfo" key.
			UserInfoRequest.getUserInfo(mVoip, getCallback(), false);
		}else if (response.isMethodKey("getUserInfo")) {
			People people = response.obtainData(People.class);
			if(people != null){
				// Voip, phone and password are overwritten with the login-reply values before the
				// record is saved.
				people.setVoip(mVoip);
				people.setPhone(phoneNum);
				people.setPwd("");
				UserSQLManager.getInstance().insertOrUpdate(people);
				int deviceStatus = people.getDeviceStatus();
				L.d(TAG, "deviceStatus="+deviceStatus);
	            // Status 1 goes on to the device list, 0 logs in and opens LauncherAct, -1 and -2
	            // open the profile screen, and any other value only closes the dialog.
	            switch (deviceStatus){
	                case 1://需要认证新的设备
	                	ComplexReq.getDevices("tyfzqq_device_list", mVoip, getCallback());
	                    break;
	                case 0: //可以直接登陆
	                	LoginStateUtil.logined();
						IMManager.getInstance().getSdk().loginIn();
						ActManager.skipAct(LauncherAct.class);
						break;

	                case -1: //没有绑定设备
	                case -2://添加设备
	                	closedLoadingDialog();
	    				ActManager.startPerfectSelfAct("thirdLogin",mVoip,phoneNum);
	    				break;
	                default:
	                	closedLoadingDialog();
	                	break;
	            }
			}else {
				closedLoadingDialog();
			}
		}else if(response.isMethodKey("tyfzqq_device_list")){
			verifyDeviceJump();
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if ("com.rentarix.icall.action_frequent_device_verify".equals(intent.getAction())){
			// The "data" extra defaults to false, so a broadcast without it counts as a failed
			// verification.
			boolean result = intent.getBooleanExtra("data", false);
			if (result) {
				// 验证成功后添加设备
				String model = Build.MODEL;
				if(TextUtils.isEmpty(deviceIMEI)) {
					ToastUtil.shows(R.string.login_fail);
					return;
				}
				// The null callback means the add-device reply is not handled here.
				LoginRegisterRequest.addDevice(mVoip, deviceIMEI, model, null);
				LoginStateUtil.logined();
				IMManager.getInstance().getSdk().loginIn();
				ActManager.skipAct(LauncherAct.class);
				finish();
			}else {
				ToastUtil.shows(R.string.login_err_title);
			}
		}
	}
	
	@Override
	public void onDealCode(int errCode, SLDResponse response) {
		L.d(TAG, "errCode= "+errCode + "  methodKey"+(response != null ? response.getMethodKey() : null));
		// The loading dialog is closed for any error code.
		closedLoadingDialog();
		if(response != null && errCode != -1) {
			return;
		}
	}
	
	@Override
	public void onDoNothing(SLDResponse response) {
		L.d(TAG, "onDoNothing "+response.getMethodKey());
		// A device-list reply that carries no UI update still continues to verifyDeviceJump.
		if (response.isMethodKey("tyfzqq_device_list")) {
			verifyDeviceJump();
		}
	}
	
	private void verifyDeviceJump() {
		SqlManager sqlManager = SqlManager.getInstance();
		// This checks for a local EquipmentInfo row whose device_id equals the IMEI; a match logs
		// in and opens LauncherAct, otherwise the phone is passed as "mobile" to the verify
		// screen.
		boolean isExists = sqlManager.isExists(EquipmentInfo.class, "device_id='" + deviceIMEI + "'");
		if(isExists) {
			LoginStateUtil.logined();
			IMManager.getInstance().getSdk().loginIn();
			if(!TextUtils.isEmpty(deviceIMEI)){
				// The device record is refreshed only when an IMEI is known, with no reply
				// handling.
				LoginRegisterRequest.updateDevice(mVoip, deviceIMEI,Build.MODEL, null);
			}
			ActManager.skipAct(LauncherAct.class);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("mobile", phoneNum);
			closedLoadingDialog();
			ActManager.startAct(bundle, DeviceVerifyCodeAct.class);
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
