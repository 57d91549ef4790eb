/*
 * Drives a gesture-password dialog that verifies a stored gesture, sets a first one, or replaces
 * it after the old gesture or the account's login password is confirmed. The constructor shows the
 * dialog and picks a state from whether a stored gesture exists. mState then decides which
 * GestureCallBack the GestureContentView reports to. Wrong gestures raise a failure count shared
 * by every instance; at the limit, a login-password dialog checks the password on a background
 * thread. A confirmed new gesture goes to the server, and onResponse stores it locally and returns
 * to verification.
 */
package com.rentarix.aihu.view.gesture_pwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.login.LoginParser;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;
import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 辅助工具：处理手势验证逻辑
 */
@NBSInstrumented
public class GestureAssistant extends SLDUICallback implements View.OnClickListener, LoginStateUtil.OnLogout{
	@BindView(id=R.id.tv_title) private TextView mTvTitle;
	@BindView(id=R.id.gcv1) private GestureContentView mGcv;
	@BindView(id=R.id.tv_back,click=true) private TextView mTvBack;
	@BindView(id=R.id.tv_tips_red) private TextView mTvTipsRed;
	@BindView(id=R.id.tv_tips) private TextView mTvTips;
	@BindView(id=R.id.tv_forgot_pwd,click=true) private TextView mTvForgetPwd;
	@BindView(id=R.id.tv_update_pwd,click=true) private TextView mTvUpdatePwd;
	private OnPassLintener mOnPassListener;
	private View mContentV;
	public boolean isShow = false;
	/**
	 * Run by the dismiss listener each time the dialog closes; release sets it to null.
	 */
	public Runnable mOnAddBtnPreShowSetRun;
	private Dialog mDialog;
	private Activity mAct;
	private String mVoipId, mLoginPwd;
	/**
	 * First of the two matching gestures needed when setting a password; while empty, the next
	 * valid gesture is taken as the first entry.
	 */
	private String mSettingFirstPwd;
	private String mGesturePwd;//正确手势密码
	private int mAllCount = 5;//允许错误次数
	/**
	 * Static, so failures carry over between instances; it goes back to zero only after a
	 * successful update or on logout.
	 */
	private static int mCount;//验证错误次数
	private int mState = -1;//当前状态码：0=验证手势密码，10=初次设置手势密码，大于10=重新设置手势密码
	/**
	 * Loaded once and reused for every red tip shake.
	 */
	Animation shakeAnimation = AnimationUtils.loadAnimation(SLDApplication.getInstance().getApplicationContext(), R.anim.shake);
	
	public GestureAssistant(String voipId, String gesturePwd,String loginPwd,Activity act) {
		this.mVoipId = voipId;
		this.mAct = act;
		this.mGesturePwd = gesturePwd;
		this.mLoginPwd = loginPwd;
		mContentV = mAct.getLayoutInflater().inflate(R.layout.view_gesture, null);
		AnnotateUtil.initBindView(this, mContentV);
		mDialog = DialogManager.getPwdDialog(mContentV);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keycode, KeyEvent arg2) {
				// Back finishes the host activity; returning false still lets the dialog handle
				// the key itself.
				if(keycode == KeyEvent.KEYCODE_BACK && mAct!=null && !mAct.isFinishing()){
					mAct.finish();
				}
				return false;
			}
		});
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(mOnAddBtnPreShowSetRun!=null){
					mOnAddBtnPreShowSetRun.run();
				}else{
					L.e("");
				}
			}
		});
		
		mDialog.show();
		// An empty stored gesture means first setup (state 10); otherwise the dialog verifies
		// (state 0), and resetVerifyPwd's posted work runs after mState is already 0.
		if(TextUtils.isEmpty(mGesturePwd)){
			mState = 10;
			resetSettingPwd();
		}else{
			resetVerifyPwd();
			mState=0;
		}
		// Registers for logout so onLogout can clear the shared failure count.
		LoginStateUtil.addOnLogOut(this);
		
	}
	private void inputGesturePwdErr(){
		mGcv.clearDrawlineState(1300);
		mCount++;
		mTvTipsRed.setVisibility(View.VISIBLE);
		// Shows the chances left: after a second failure 5-2 gives 3, and Math.max keeps it at 0
		// once mCount passes 5.
		mTvTipsRed.setText(String.format(mAct.getString(R.string.verify_input_login_pwd_err), Math.max(mAllCount-mCount,0)));
		mTvTipsRed.startAnimation(shakeAnimation);
		
		checkChance();
	}
	/**
	 * Failures never lock in reset states (above 10). Otherwise, reaching the limit opens the
	 * login-password dialog and returns false, so callers stop.
	 */
	private boolean checkChance(){
		if(mState>10){
			return true;
		}
		if(mCount>=mAllCount){
			forgetPwd();
			return false;
		}
	 return true;
	}
	/**是否正在显示手势密码 */
	public boolean isShowing(){
		if(mDialog!=null){
			return mDialog.isShowing();
		}
		return false;
	}
	public void showGesture(){
		if(mDialog!=null){
			mDialog.show();
		}
	}
	/**
	 * 手势回调监听
	 */
	private GestureCallBack mGCBInput = new GestureCallBack() {

		@Override
		public void onGestureCodeInput(String inputCode) {
			// Empty or shorter-than-four gestures are rejected and not counted as failures.
			boolean isInput = !TextUtils.isEmpty(inputCode) && inputCode.length()>=4;
			if(!isInput){
				mTvTipsRed.setVisibility(View.VISIBLE);
				mTvTipsRed.setText(Html.fromHtml(mAct.getString(R.string.invalidate_input_gesture_pwd)));
				mGcv.clearDrawlineState(0);
				return ;
			}
			mTvTipsRed.setVisibility(View.GONE);
			//设置第一次手势密码
			if(TextUtils.isEmpty(mSettingFirstPwd)){
				mSettingFirstPwd = inputCode;
				mGcv.clearDrawlineState(0);
				//设置二次手势密码
				mTvTips.setText(R.string.setting_gesture_pwd_first_confirm);
			}else{
				// The second entry must equal the first before anything is sent.
				if(mSettingFirstPwd.equals(inputCode)){
					//两次输入的一致
					updatePwd(mSettingFirstPwd);
					mGcv.clearDrawlineState(0);
				}else{
					mTvTipsRed.setVisibility(View.VISIBLE);
					mTvTipsRed.setText(Html.fromHtml(mAct.getString(R.string.invalidate_input_gesture_pwd_confirm)));
					mTvTipsRed.startAnimation(shakeAnimation);
					// On a mismatch the first entry is kept, so the user retries only the
					// confirmation.
					mGcv.clearDrawlineState(1300+200);
				}
			}
		}
	};
	private GestureCallBack mGCBVerify = new GestureCallBack() {
		
		@Override
		public void checkedSuccess() {
			// Even a correct gesture does not pass once the count has reached the limit; the
			// login-password dialog opens instead.
			if(!checkChance()){
				return ;
			}
			mGcv.clearDrawlineState(0);
			if(mOnPassListener!=null){
				mOnPassListener.onPass();
			}
			mDialog.dismiss();
		}
		@Override
		public void checkedFail() {
			inputGesturePwdErr();
		}
	};
	private GestureCallBack mGCBResetVerify = new GestureCallBack() {
		
		@Override
		public void checkedSuccess() {
			// Setting state 11 before checkChance makes it return true, so a correct old gesture
			// always leads to new-gesture entry.
			mState = 11;
			mGcv.clearDrawlineState(0);
			if(!checkChance()){
				return ;
			}
			resetSettingPwd();
		}
		@Override
		public void checkedFail() {
			inputGesturePwdErr();
		}
	};
	/**
	 * Login-password fallback used both from the forgot link and when failures run out.
	 */
	void showInputLoginPwdDialog(){
		View contentV = mAct.getLayoutInflater().inflate(R.layout.dialog_confirm_login_pwd, null);
		final EditText et = (EditText) contentV.findViewById(R.id.et_pwd);
		final Dialog d = DialogManager.getCustomDialog(contentV);
		View.OnClickListener o = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_cancle:
					d.dismiss();
					break;
				case R.id.tv_confirm:
					final String pwd = et.getText().toString();
					// An empty password only shows a toast and keeps the dialog open.
					if(TextUtils.isEmpty(pwd)){
						ToastUtil.shows(R.string.input_pwd);
						return ;
					}
					KeyboardUtil.hideSoftInputFromWindow(et);
					showLoadingDialog();
					// Both dialogs and the loading indicator stay up until fxylPwdConfirm's
					// main-thread step decides.
					fxylPwdConfirm(et,d,pwd);
					break;
				}
			}
		};
		contentV.findViewById(R.id.tv_cancle).setOnClickListener(o);
		contentV.findViewById(R.id.tv_confirm).setOnClickListener(o);
		d.show();
	}
	/**
	 * 验证登录密码
	 */
	private void fxylPwdConfirm(final EditText et,final Dialog d,final String pwd){
		// The login call runs off the UI thread. Its result is handed over through setData/getData
		// to the main-thread step, and success means a response with non-empty String data.
		ThreadSwitch.subThread(new DataRunnable() {
			
			@Override
			public void run() {
				String phone = AccountSQLManager.getInstance().getUserValue("user_phone");
				HashMap<String, Object> params = new HashMap<>();
				params.put("phone", phone);
				params.put("password", pwd);
				SLDResponse response = HandleVersion.exeRequest("icallapi/user/3.0.0/login", params, new LoginParser());
				boolean success = response!=null && !TextUtils.isEmpty(response.obtainData(String.class));
				setData(success);
			}
		}).mainThread(new DataRunnable() {
			
			@Override
			public void run() {
				dismisLoadingDialog();
				Object data = getData();
				// Guards against a missing or non-Boolean hand-over value before unboxing.
				boolean success = data!=null && data instanceof Boolean && (Boolean)data;
				if(success){
					// State 11 switches the view to new-gesture entry and stops checkChance from
					// locking.
					mState = 11;
					resetSettingPwd();
					d.dismiss();
				}else{
					ToastUtil.shows(R.string.c_sync_pim_pwd_failed);
				}
			}
		});
	}
	/**
	 * For state 10 the view, title and tips are fully set up. Above 10, only the first entry is
	 * cleared and the callback swapped, keeping the current title. In state 0 nothing but the tips
	 * and links changes.
	 */
	private void resetSettingPwd(){
		mTvTipsRed.setVisibility(View.GONE);
		mTvForgetPwd.setVisibility(View.GONE);
		mTvUpdatePwd.setVisibility(View.GONE);
		if(mState==10){//第一次设置密码，提示设置四位以上的密码
			mGcv.setParams(mGesturePwd, false, mGCBInput);
			mTvTitle.setText(R.string.setting_gesture_pwd_first_title);
			mTvTips.setText(R.string.setting_gesture_pwd_first);
		}else if(mState>10){//重新设置手势密码
			mSettingFirstPwd = "";
			mTvTips.setText(R.string.verify_new_gesture_pwd);
			mGcv.setVerify(false);
			mGcv.setGestureCallBack(mGCBInput);
		}
	}
	
	
	private void resetVerifyPwd(){
		// Posted to the view's queue, so the setup runs on the UI thread after the current work.
		mGcv.post(new Runnable() {
			
			@Override
			public void run() {
				mGcv.setParams(mGesturePwd,true,mGCBVerify);
				mTvTitle.setText(R.string.verify_gesture_pwd_title);
				mTvTips.setText(R.string.verify_gesture_pwd);
				mTvForgetPwd.setVisibility(View.VISIBLE);
				mTvUpdatePwd.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 忘记手势密码
	 */
	private void forgetPwd(){
		showInputLoginPwdDialog();
	}
	/**
	 * 更新手势密码
	 */
	private void updatePwd(String pwd){
		// The gesture goes in one positional slot of the update request, with this as callback.
		// mGesturePwd is set at once, so onResponse persists that value.
		showLoadingDialog();
		PersonInfoRequest.updateUserName(mVoipId, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, pwd, null, this);
		mGesturePwd = pwd;
	}

	private void showLoadingDialog(){
		// The host activity must be an AbsActivity for this cast.
		if(mAct!=null){
			((AbsActivity)mAct).showLoadingDialog();
		}
	}
	private void dismisLoadingDialog(){
		if(mAct!=null){
			((AbsActivity)mAct).closedLoadingDialog();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			mAct.finish();
			break;
		case R.id.tv_forgot_pwd:
			forgetPwd(); //忘记手势密码
			break;
		case R.id.tv_update_pwd:
			// Switches the view to checking the old gesture; mGCBResetVerify then moves it into
			// reset mode.
			mGcv.setPwd(mGesturePwd);
			mGcv.setVerify(true);
			mGcv.setGestureCallBack(mGCBResetVerify);
			mTvTitle.setText(R.string.update_gesture_pwd_title);
			mTvTips.setText(R.string.verify_old_gesture_pwd);
			break;
		}
	}
	/**
	 * After this, isShowing returns false and showGesture does nothing, since mDialog is null.
	 */
	public void release(){
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
		mOnAddBtnPreShowSetRun = null;
	}
	@Override
	public void onResponse(SLDResponse response) {
		dismisLoadingDialog();
		// Only the updateUserInfo reply is handled; any other reply just closes the loading
		// indicator.
		if(response==null|| !"icallapi/user/3.5.0/updateUserInfo".equals(response.getMethodKey())){
			return ;
		}
		// On success the view goes back to verification, the new gesture is saved in both local
		// stores, and the shared count is cleared.
		boolean updateresult = response.obtainData(Boolean.class).booleanValue();
		if(updateresult){
			resetVerifyPwd();
			mState = 0;
			EmployeeSQLManager.getInstance().updateDeviceStatus(mVoipId,mGesturePwd);
			PersonalInfoSQLManager.getInstance().insert("signPassword", mGesturePwd);
			mDialog.dismiss();
			mCount = 0;
			ToastUtil.shows(R.string.setting_gesture_pwd_success);
			return ;
		}
		
		// On failure the first entry is cleared and the setting step restarts on the UI thread, so
		// the user draws both gestures again.
		mSettingFirstPwd = "";
		mAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				resetSettingPwd();
			}
		});
		ToastUtil.shows(R.string.setting_gesture_pwd_fail);
	}
	@Override
	public void onException(String methodName) {
		// Each error path only closes the loading indicator, leaving state and entries unchanged
		// for a retry.
		dismisLoadingDialog();
	}
	@Override
	public void onException(String methodName, String index) {
		dismisLoadingDialog();
	}
	@Override
	public void onException(HttpRequestParams p, String error) {
		dismisLoadingDialog();
	}
	@Override
	public void onDealCode(int code, SLDResponse response) {
		dismisLoadingDialog();
	}
	@Override
	public void onDoNoting(SLDResponse response) {
		dismisLoadingDialog();
	}
	public void setOnPassListener(OnPassLintener mOnPassListener) {
		this.mOnPassListener = mOnPassListener;
	}
	@Override
	public void onLogout(String LoginNumber) {
		// A logout clears the failure count shared by all instances.
		mCount = 0;
	}
	public interface OnPassLintener{
		void onPass();
	}
}
