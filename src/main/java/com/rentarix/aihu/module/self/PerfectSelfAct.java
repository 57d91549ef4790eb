/*
 * Collects the name, sex and avatar after sign-in. It then chains server calls through
 * `onUpdateUI`: save the profile, reload it, then either finish registration or register the
 * device before entering the launcher. The avatar arrives by broadcast from the upload screen as a
 * file code kept in `mPhotoCode`. The device IMEI read in `onResume` gates the device step.
 * `isPerfectInfo` and `onBack` decide whether leaving signs the user out. The remaining lifecycle
 * overrides only report to the monitoring library.
 */
package com.rentarix.aihu.module.self;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Asks for name, sex and avatar after sign-in. The "interface" extra ("login", "authcode",
 * "forgetpwd", "thirdLogin" or "register") decides what happens after the profile is saved.
 */
@BindLayout(barId=R.layout.bar,id=R.layout.act_perfect_self_info)
@NBSInstrumented
public class PerfectSelfAct extends AbsActivity implements View.OnClickListener {

	public NBSTraceUnit _nbs_trace;
	@BindView(id=R.id.tv_title,txt=R.string.perfect_individual_data)
	private TextView mTitleTv;
	@BindView(click=true,id=R.id.iv_avator)
	private ImageView mAvatorIv;
	@BindView(id=R.id.et_name)
	private EditText mNameEt;
	@BindView(click=true,id=R.id.btn_submit)
	private Button mSubmitBtn;
	@BindView(id=R.id.rg_sex)
	private RadioGroup mSexRg;
	@BindView(id=R.id.tv_prompt)
	private TextView mPromptTv;
	@BindView(click=true,id=R.id.rl_left)
	private RelativeLayout mBackIv;
	/**
	 * 0 is male and 1 is female. It defaults to 0 until the sex group is changed.
	 */
	private int mSex = 0;
	/**
	 * File code of an uploaded avatar. It stays null unless the upload broadcast arrives, and is
	 * sent to the save call as-is.
	 */
	private String mPhotoCode;
	private ImageDisplayer mDisplayer;
	/**来自于接口标识*/
	private  String mInterface;
	private  String mVoip;
	private  String mPhone;
	private String deviceIMEI;
	/**
	 * Set only on the register path, once the profile is saved and loaded; it keeps `onBack` from
	 * signing the user out.
	 */
	private boolean isPerfectInfo = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mInterface = intent.getStringExtra("interface");
		mVoip   = intent.getStringExtra("voipId");
		mPhone  = intent.getStringExtra("mobile");
		DBCfg.getUserDbCfg(mVoip);
		register("UploadImgAct.img.code.updated",
				"com.rentarix.sdk.logined","com.rentarix.sdk.logined.failed",
				"com.rentarix.icall.action_frequent_device_verify");
		// Any checked id other than the male button counts as female.
		mSexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rbbtn_male){
					mSex = 0;
				}else{
					mSex = 1;
				}
			}
		});
		
		mDisplayer = new ImageDisplayer();
		mDisplayer.setParentDir(FolderUtil.DIR_AVATAR);
		mDisplayer.setErrorImageRes(R.drawable.insert_photo_img);
		// A photo already stored for this user is only displayed; `mPhotoCode` is not filled from
		// it.
		String photo = UserSQLManager.getInstance().queryPhotoFSCode(mVoip);
		if(!TextUtils.isEmpty(photo)){
			mDisplayer.get(photo, mAvatorIv);
			mPromptTv.setVisibility(View.GONE);
		}
		NBSTraceEngine.exitMethod();
	}
	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// The IMEI is re-read on each resume. When it is empty, a toast is shown and the screen
		// stays open, and the device step later stops at the same check.
		deviceIMEI = SystemUtil.getIMEI();
		if(TextUtils.isEmpty(deviceIMEI)){
			ToastUtil.shows(R.string.login_fail);
		}
	}
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch(v.getId()){
			case R.id.btn_submit:
				String name = mNameEt.getText().toString();
				// The name is checked for emptiness first, then by `CheckUtil`. Only a name
				// passing both shows the loading dialog and saves.
				if(TextUtils.isEmpty(name)){
					ToastUtil.shows(R.string.patient_eait_name);
				}else if(!CheckUtil.checkUserName(name)){
					ToastUtil.shows(R.string.patient_eait_name_big_than_2);
				}else{
					showLoadingDialog();
					UserInfoRequest.saveUserInfo(mVoip,name,mSex, mPhotoCode, getCallback(),false);
				}
				break;
			case R.id.iv_avator:
				ActManager.startAct(UploadHeadImgAct.class);
				break;
			case R.id.rl_left:
				onBack();
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// A null response closes the screen.
		if(response == null){
			finish();
			return;
		}
		if(response.isMethodKey("icallapi/user/3.0.0/saveUserInfo")){
			Boolean isSuccess = response.obtainData(Boolean.class);
			// A null result counts as a failure, like `false`.
			if(isSuccess!=null && isSuccess){
				// The user is marked as signed in before the profile is reloaded.
				LoginStateUtil.logined();
				UserInfoRequest.getUserInfo(mVoip, getCallback(),false);
			}else{
				closedLoadingDialog();
				ToastUtil.shows(R.string.save_failed);
			}
		}else if(response.isMethodKey("getUserInfo")){
			People mPeople = response.obtainData(People.class);
			if(mPeople!=null){
				// The four sign-in style origins continue to the device list. "register" logs into
				// the IM SDK, closes the login screen and jumps to the launcher. For any other
				// value, including null, neither branch runs.
				if("login".equals(mInterface)||
					   "authcode".equals(mInterface)||
					   "forgetpwd".equals(mInterface)||
					   "thirdLogin".equals(mInterface)){
					//获取家医设备列表
					ComplexReq.getDevices("tyfzqq_device_list", mVoip, getCallback());
				}else if("register".equals(mInterface)){
					//注册系统自动登录
					isPerfectInfo = true;
					IMManager.getInstance().getSdk().loginIn();
					ActivityStack.create().finishActivity(LoginAct.class);
					ActManager.skipAct(LauncherAct.class);
				}
				
			}else{
				closedLoadingDialog();
				ToastUtil.shows(R.string.get_userinfo_failed);
			}
		}else if(response.isMethodKey("tyfzqq_device_list")){
			// The device branch needs the IMEI read in `onResume`.
			if(TextUtils.isEmpty(deviceIMEI)){
				closedLoadingDialog();
				ToastUtil.shows(R.string.login_fail);
				return;
			}
			// Whether this IMEI is already a local equipment row decides between update and add.
			// Both calls pass no callback, so navigation continues without waiting for their
			// result.
			if(SqlManager.getInstance().isExists(EquipmentInfo.class, "device_id='"+deviceIMEI+"'")){
				LoginRegisterRequest.updateDevice(mVoip, deviceIMEI, Build.MODEL, null);
			}else{
				//添加
				LoginRegisterRequest.addDevice(mVoip, deviceIMEI,Build.MODEL, null);
			}
			LoginStateUtil.logined();
			IMManager.getInstance().getSdk().loginIn();
			ActivityStack.create().finishActivity(LoginAct.class);
			ActManager.skipAct(LauncherAct.class);
		}
		
	}

	@Override
	protected void handleReceive(Context context,Intent intent) {
		if(intent == null){
			return;
		}
		String action = intent.getAction();
		// The upload screen sends back the new file code, which is shown at once and later sent
		// with the save.
		if("UploadImgAct.img.code.updated".equals(action)){
			mPhotoCode = intent.getStringExtra("UploadImgAct.img.code");
			mDisplayer.get(mPhotoCode, mAvatorIv);
			if(mPromptTv!=null){
				mPromptTv.setVisibility(View.GONE);
			}
		}else if ("com.rentarix.sdk.logined.failed".equals(action)) {//sdk登录失败
			closedLoadingDialog();
		}else if("com.rentarix.icall.action_frequent_device_verify".equals(intent.getAction())){
		  	closedLoadingDialog();
			if(intent.getBooleanExtra("data",false)){
			    //添加并登陆
				String deviceModel = Build.MODEL;
				String deviceId = SystemUtil.getIMEI();
				if(TextUtils.isEmpty(deviceId)){
					ToastUtil.shows(R.string.login_fail);
					return;
				}
				LoginRegisterRequest.addDevice(mVoip, deviceId,deviceModel, getCallback());
			}else{
				//登录失败
				ToastUtil.shows(R.string.login_err_title);
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so the default back handling never runs; back goes only
		// through `onBack`.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		   onBack();
		}
		return true;
	}
	
	/**
	 * The login screen is closed first. Unless the profile was completed, the user is then marked
	 * as signed out and a fresh login screen is opened.
	 */
	private void onBack(){
		ActivityStack as = ActivityStack.create();
		as.finishActivity(LoginAct.class);
		if(!isPerfectInfo){
			LoginStateUtil.unlogin();
			ActManager.skipAct(LoginAct.class);
		}
	}

	/**
	 * This and the following lifecycle overrides only report start, stop and resume events to the
	 * monitoring agent around the default behaviour.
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
