/*
 * Base activity for the app's screens: onCreate sets a shared root layout with a bar container and
 * a content container, then init inflates the subclass layout chosen by @BindLayout or getLayoutId
 * into them and binds annotated views. It implements the network UI callbacks so that error and
 * status replies close the loading dialog, and it routes scan results, broadcasts and validation
 * failures to hooks that subclasses override. Permission handling runs through EasyPermissions
 * with two request codes: one for the base set requested at startup and one for on-demand checks
 * that carry a pending Runnable. onDestroy tears down the receiver, the activity stack entry,
 * cached dialogs, the loading dialog and the gesture assistant before calling super.
 */
package com.rentarix.aihu.module.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.SystemBarHelper;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.IGetBindViewIds;
import com.rentarix.aihu.view.CustomProgressDialog;
import com.rentarix.aihu.view.gesture_pwd.GestureAssistant;
import com.rentarix.common.log.L;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses customise it mainly by overriding getLayoutId, getStatusBg, needPermissions,
 * isNeedPermissions, afterPermissionGranted, handleReceive, onDealScanData and onRecordError.
 */
@NBSInstrumented
public abstract class AbsActivity extends AppCompatActivity implements IActivity, BaseCallBack.UICallBack, ActFrgUid , EasyPermissions.PermissionCallbacks , Validator.ValidationListener , IGetBindViewIds {

	/**
	 * Uses the runtime subclass name, so breadcrumbs and the LoginAct check in onError name the
	 * concrete screen.
	 */
	protected final String TAG = getClass().getSimpleName();
	private static final int REQUEST_EASY_PERMISSIONS = 0x111;
	private static final int ENSURE_REQUEST_EASY_PERMISSIONS = 0x222;

	/**
	 * Set at the end of init so that a later call to init does nothing.
	 */
	protected boolean binded = false;
	protected Validator validator;

	private CustomProgressDialog mProgressDialog;
	private BaseCallBack mCallBack;
	private InnerReceiver mReceiver;
	private IntentFilter mFilter;
	private boolean mRegistered;
	private Dialog mDialog;
	/**
	 * Dialogs handed to addDialog, created lazily and dismissed in onDestroy.
	 */
	private List<Dialog> mAppDialogCache;
	private String uid;
	/**
	 * -1 means hideBottomUIMenu has saved no flags for showBottomUIMenu to restore.
	 */
	private int mSystemUiVisibility = -1;

	protected GestureAssistant mGestureAssistant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Class name plus hex identity hash, for example
		// "com.rentarix.aihu.module.login.LoginAct@1b2c3d", identifying this instance to callers
		// of getUid.
		uid = this.getClass().getName() + "@" + Integer.toHexString(hashCode());
		mCallBack = new BaseCallBack(this , this);
		try {
			ActivityStack.create().addActivity(this);
			// The root layout has to be in place before init, because init looks up ll_content and
			// ll_bar inside it.
			setContentView(R.layout.act_abs_main);

			// 进行初始化工作
			this.init();
			// Built after init, so the fields it validates belong to the fully set up activity;
			// results come back through onValidationSucceeded and onValidationFailed.
			validator = new Validator(this);
			validator.setValidationMode(Validator.Mode.IMMEDIATE);
			validator.setValidationListener(this);
			SystemBarHelper.immersiveStatusBar(this, 0);
			
			// Runs on every create unless a subclass returns false from isNeedPermissions.
			if(isNeedPermissions()) {
				requestBasePermissions();
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
		NBSAppAgent.leaveBreadcrumb(TAG + " onCreate");
	}


	/**
	 * Runs only after the bar is in place, from init or setBar, and searches the whole decor view,
	 * so views in both the bar and the content can be bound.
	 */
	protected void bindView() {
		try {
			AnnotateUtil.FATHERNAME = AppCompatActivity.class.getName();
			AnnotateUtil.initBindView(this);
			AnnotateUtil.discover(getSourceView());
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	protected final void init() {
		if(binded)
			return;
		// The annotation wins over getLayoutId; if both give -1, the RuntimeException below stops
		// setup.
		BindLayout bindLayout = getBindLayout();
		int id;
		if(bindLayout == null){
			id = getLayoutId();
		}else{
			id = bindLayout.id();
		}
		if(id == -1){
			throw new RuntimeException("init layout failure");
		}else {
			// Inflated without a parent, so the fill-parent layout params are set by hand before
			// adding it to ll_content.
			View contentView = LayoutInflater.from(this).inflate(id, null);
			contentView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
			ll_content.addView(contentView);
			// With no annotation, the default bar from BarUtil is used and setBar does the
			// binding; with one, barId -1 means no bar and only a status strip from getStatusBg,
			// and bindView runs in both cases.
			if(bindLayout == null){
				setBar(null);
			}else{
				int barId = bindLayout.barId();
				if(barId != -1){
					View barView = LayoutInflater.from(this).inflate(barId,null);
					LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
					ll_bar.setVisibility(View.VISIBLE);
					ll_bar.removeAllViewsInLayout();
					barView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					ll_bar.addView(barView);
					refreshBar(barView);
				}else{
					refreshContentStatusRes(getStatusBg());
				}
				bindView();
			}

		}
		binded = true;
	}
	private BindLayout getBindLayout(){
		Class cls = this.getClass();
		try {
			while(cls != null && !cls.getName().equals(AbsActivity.class.getName())){
				try {
					BindLayout bindLayout = (BindLayout) cls.getAnnotation(BindLayout.class);
					if(bindLayout != null && bindLayout.id() != -1){
						return bindLayout;
					}else{
						cls = cls.getSuperclass();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * A null argument means the default bar from BarUtil; any view already in ll_bar is replaced,
	 * and views are bound again.
	 */
	@Deprecated
	protected void setBar(View mBar){
		try {
			if(mBar == null){
				mBar = BarUtil.getBarView();
			}

			LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);
			ll_bar.removeAllViewsInLayout();
			mBar.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			ll_bar.addView(mBar);
			refreshBar(mBar);
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On KitKat and later, pads ll_bar down by the status bar height and copies the bar's
	 * background into the padding (black if it has none), so the strip under the status bar
	 * matches the bar; on older versions nothing changes.
	 */
	protected void refreshBar(View mBar){
		LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ll_bar.setPadding(0, DensityUtils.getStatusBarHeight(),0, 0);
			if(mBar.getBackground() != null ){
				ll_bar.setBackgroundDrawable(mBar.getBackground());
			}else{
				ll_bar.setBackgroundColor(Color.BLACK);
			}
		}
	}
	/**
	 * Same padding as refreshBar, but fills the bar and the strip above it with one colour.
	 */
	protected void refreshBarColor(@ColorInt int color){
		LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ll_bar.setPadding(0, DensityUtils.getStatusBarHeight(),0, 0);
			ll_bar.setBackgroundColor(color);
		}
	}
	/**
	 * Same padding as refreshBar, with a drawable resource as the background.
	 */
	protected void refreshBarRes(@DrawableRes int res){
		LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ll_bar.setPadding(0, DensityUtils.getStatusBarHeight(),0, 0);
			ll_bar.setBackgroundResource(res);
		}
	}
	/**
	 * Inserts a status-bar-high ImageView at index 0 of ll_content, above the page; -1 means none,
	 * and each call adds another strip.
	 */
	protected void refreshContentStatusRes(@DrawableRes int res){
		if(res == -1) return;
		LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ImageView iv_status = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.getStatusBarHeight());
			iv_status.setLayoutParams(lp);
			iv_status.setBackgroundResource(res);
			ll_content.addView(iv_status,0);
		}
	}
	protected void visibilityActionBar(boolean visibility) {
		LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
		if (visibility) {
			ll_bar.setVisibility(View.VISIBLE);
		} else {
			ll_bar.setVisibility(View.GONE);
		}
	}



	@Override
	protected void onDestroy() {
		// Teardown runs before super.onDestroy: thread callbacks detach first, so no late result
		// reaches a dying screen, and then the receiver, stack entry and dialogs are released.
		ThreadSwitch.onDetach(this);
		unRegister();
		ActivityStack.create().finishActivity(this);
		releaseDialogList();
		closedLoadingDialog();
		if(mGestureAssistant != null){
			mGestureAssistant.release();
		}
		super.onDestroy();
	}

	protected void register(String... actions) {
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
		}
		if (mFilter == null) {
			mFilter = new IntentFilter();
		}
		// Actions build up in one filter across calls, and empty actions are skipped. Any earlier
		// registration is dropped and the receiver is registered with the combined filter.
		for (String action : actions) {
			if (!TextUtils.isEmpty(action))
				mFilter.addAction(action);
		}
		if (mRegistered)
			unregisterReceiver(mReceiver);
		this.registerReceiver(mReceiver, mFilter);
		mRegistered = true;
	}
	/**
	 * Checks only that a receiver exists, not mRegistered, and clears the flag so that the next
	 * register starts a fresh registration.
	 */
	protected void unRegister() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mRegistered = false;
		}
	}

	/**
	 * Delegates to the BaseCallBack built in onCreate, so it must not be called earlier.
	 */
	public SLDUICallback getCallback() {
		return mCallBack.getCallback();
	}

	/**
	 * Both plain error callbacks only reach onRecordError; the error code is ignored.
	 */
	@Override
	public void onError(String errmsg) {
		onRecordError(errmsg);
	}

	@Override
	public void onError(String errcode, String errmsg) {
		onRecordError(errmsg);
	}

	@Override
	public void onError(final HttpRequestParams params, String errmsg) {

		try {

			final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(errmsg);

			if(TAG != null && jsonObject.getString("code").equals("60024") && TAG.equals(LoginAct.class.getSimpleName()))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("修改密码");
				builder.setMessage(jsonObject.getString("errmsg"));

				builder.setCancelable(true);

				builder.setPositiveButton("确定", new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActManager.startPhoneAuthcodeAct("actduty.forgetpwd", (String) params.getJsonParams().get("phone"));
					}
				});
				builder.setNegativeButton("取消", new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onRecordError(errmsg);
	}
	
	/**
	 * Overrides should call super, or the loading dialog stays open after an error.
	 */
	protected void onRecordError(String errmsg) {
		closedLoadingDialog();
	}



	@Override
	public void onDoNothing(SLDResponse resp) {
		closedLoadingDialog();
	}

	@Override
	public void onDealCode(int code, SLDResponse sldRes) {
		closedLoadingDialog();
	}

	/**
	 * 隐藏键盘
	 */
	public synchronized void hideSoftKeyboard() {
		// Returns early when KeyboardUtil reports that the keyboard is not showing.
		if(!KeyboardUtil.isSoftShowing(null)){
			return;
		}
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			KeyboardUtil.hideSoftInputFromWindow(getSourceView());
		}
	}

	/**
	 * 弹出键盘
	 */
	public void showKeyBoard(final View v){
		if(v == null){
			return;
		}
		// The 100 ms delay lets the view be laid out before it takes focus; nothing happens if the
		// activity is finishing by then.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) return;
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				v.requestFocus();
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}

	public void showLoadingDialog() {
		// Posted to the UI thread, so worker threads may call it; one dialog is reused and is
		// never shown twice.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mDialog == null)
					mDialog =  DialogUtil.getLoadingDiag(AbsActivity.this);

				if(mDialog !=null && !mDialog.isShowing()){
					mDialog.show();
				}
			}
		});
	}


	public void closedLoadingDialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The reference is dropped after dismiss, or if dismiss throws, so the next
				// showLoadingDialog builds a new dialog; a dialog that exists but is not showing
				// is kept.
				try {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
				} catch (Exception e) {
					mDialog = null;
				}
			}
		});
	}

	private void releaseDialogList() {
		// Dismisses only dialogs still showing, then drops the list so addDialog starts a new one.
		if (mAppDialogCache != null && mAppDialogCache.size() > 0) {
			for (Dialog dialog : mAppDialogCache) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			mAppDialogCache.clear();
			mAppDialogCache = null;
		}
	}

	public void addDialog(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		if(mAppDialogCache==null){
			mAppDialogCache=new ArrayList<Dialog>();
		}
		mAppDialogCache.add(dialog);
	}
	
	/**
	 * With no saved account nothing happens; the first call only builds the assistant from
	 * identity, stored "signPassword" and password, and later calls show it if it is hidden.
	 */
	public void getGesturesPassword(){
		Account account = AccountSQLManager.getInstance().getAccountData();
		if(mGestureAssistant == null){
			if(account != null)
			mGestureAssistant = new GestureAssistant(account.getIdentity(),PersonalInfoSQLManager.getInstance().get("signPassword"),account.getPwd(),this);
		}else if(!mGestureAssistant.isShowing()){
			mGestureAssistant.showGesture();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NBSAppAgent.leaveBreadcrumb(TAG + " onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSAppAgent.leaveBreadcrumb(TAG + " onStop");
	}

	/**
	 * An empty or null string leaves the current text in place.
	 */
	protected void setTxt(TextView txv, String str) {
		if(!TextUtils.isEmpty(str))
			txv.setText(str);
	}
	protected void setTxt(TextView txv, int res) {
		txv.setText(res);
	}

	@Override
	public String getUid() {
		return uid;
	}

/**
 * Merges base and subclass permissions; if all are held the hook runs now, otherwise a request is
 * made, and EasyPermissions re-invokes this method through the annotation once all are granted,
 * which then reaches afterPermissionGranted.
 */
@AfterPermissionGranted(REQUEST_EASY_PERMISSIONS)
	private void requestBasePermissions() {
		String[] permissions = StringUtil.arrayCopy(basePermissions() , needPermissions());
		if (EasyPermissions.hasPermissions(this, permissions)) {
			afterPermissionGranted();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.request_app_permission) , REQUEST_EASY_PERMISSIONS, permissions);
		}
	}

	protected String[] needPermissions() {
		return new String[0];
	}

	protected String[] basePermissions(){
		// Storage read and write, phone state and calling; subclasses add more through
		// needPermissions.
		return new String[] {  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE , Manifest.permission.CALL_PHONE };
	}

	/**
	 * Reports that no permission needs a rationale.
	 */
	@Override
	public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to EasyPermissions, which calls the granted or denied callbacks and the
		// annotated method for the request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		L.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
		// This callback can fire while some permissions are still missing, so the whole set is
		// re-checked only through the annotation once every requested permission is granted.
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		L.d("onPermissionsDenied:" + requestCode + ":" + perms.size());
		// A denial still runs the hook, so subclass setup goes on without the permissions.
		afterPermissionGranted();
	}

	protected boolean isNeedPermissions() {
		return true;
	}
	protected void afterPermissionGranted() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// returning from the app settings screen
		if(requestCode == 16061){
			// Asks again for the base set, which re-runs the hook if the user granted them in
			// settings.
			requestBasePermissions();
		}

		// result of the QR code scanner
		if (RESULT_OK == resultCode && requestCode == ActManager.REQUEST_CODE_SCAN_CODE) {
			// The scan needs a non-empty "result" extra; otherwise an error toast is shown and
			// onDealScanData is not called.
			if(data != null && data.hasExtra("result") && !TextUtils.isEmpty(data.getStringExtra("result"))){
				onDealScanData(data.getStringExtra("result"));
			}else{
				ToastUtil.shows(R.string.scan_code_error);
			}
		}
	}

	protected void onDealScanData(String data) {

	}

	@Override
	public void onValidationSucceeded() {

	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Only the first error is handled: a toast shows the message of its first failed rule,
		// then the loop stops.
		for (ValidationError error : errors) {
			View view = error.getView();
			String message = error.getCollatedErrorMessage(this);
			List<Rule> rules = error.getFailedRules();
			if (rules != null && rules.size() > 0) {
				ToastUtil.shows(rules.get(0).getMessage(this));
			}
			break;
		}
	}

	@Override
	public List<Integer> getBindViewIds() {
		return null;
	}

	@Override
	public View getSourceView() {
		// The decor view, used as the root for view binding and for hiding the keyboard.
		return getWindow().getDecorView();
	}

	@Override
	public void onUpdateUI(SLDResponse resp) {

	}

	@Override
	public void onProgress(float progress) {

	}

	protected int getLayoutId(){
		return -1;
	}
	protected int getStatusBg(){
		return -1;
	}

	private Runnable mEnsureRun;

	public void ensurePermission(Runnable run, String[] permissions){
		// Null permissions do nothing and the runnable never runs; when all are held it runs at
		// once on the caller's thread.
		if(permissions == null) return;
		if (EasyPermissions.hasPermissions(this, permissions)) {
			if(run != null){
				run.run();
			}
		} else {
			// Only one pending runnable is kept, so a second request before the first is answered
			// replaces it.
			mEnsureRun = run;
			EasyPermissions.requestPermissions(this, getString(R.string.request_app_permission) , ENSURE_REQUEST_EASY_PERMISSIONS, permissions);
		}
	}

	@AfterPermissionGranted(ENSURE_REQUEST_EASY_PERMISSIONS)
	private void afterEnsurePermission(){
		// Cleared before running so that each stored runnable runs at most once.
		Runnable run = mEnsureRun;
		mEnsureRun = null;
		if(run != null){
			run.run();
		}
	}

	/**
	 * 内部广播
	 */
	final class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleReceive(context, intent);
		}
	}

	protected void handleReceive(Context context, Intent intent) {

	}

	private Runnable writeExternalStorage;
	public void requestForSdcard(Runnable run) {
		writeExternalStorage = run;
		// Uses the startup request code, so a grant re-enters requestBasePermissions through its
		// annotation.
		EasyPermissions.requestPermissions(this, getString(R.string.request_app_permission) , REQUEST_EASY_PERMISSIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 判断虚拟按键栏是否存在
	 */
	public static boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		// Reads the framework's own config flag; a result of 0 means it is absent, and the check
		// falls back to the permanent menu key.
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = getNavBarOverride();
			// The system property overrides the config: "1" forces no nav bar, "0" forces one, and
			// null or any other value keeps the config.
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	/**
	 * Reads a hidden system property by reflection on KitKat and later; any failure is swallowed
	 * and gives null.
	 */
	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}

	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = this.getWindow().getDecorView();
			// The current flags are saved before hiding so that showBottomUIMenu can restore them;
			// SDK 11 itself is excluded by the strict comparison.
			mSystemUiVisibility = v.getSystemUiVisibility();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View v = this.getWindow().getDecorView();
			mSystemUiVisibility = v.getSystemUiVisibility();
			// KitKat and later also hide the status bar and keep immersive sticky mode, so swipes
			// reveal the bars only briefly.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
			v.setSystemUiVisibility(uiOptions);
		}
	}
	protected void showBottomUIMenu() {
		//显示虚拟按键
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			// Acts only if flags were saved; below KitKat the saved value is not used and the bars
			// are simply made visible.
			if (mSystemUiVisibility != -1) {
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				mSystemUiVisibility = -1;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			if (mSystemUiVisibility != -1) {
				v.setSystemUiVisibility(mSystemUiVisibility);
				mSystemUiVisibility = -1;
			}
		}
	}
	protected boolean isShowBottomUIMenu(){
		boolean isShow = false;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			int systemUI = this.getWindow().getDecorView().getSystemUiVisibility();
			// Compares the whole flag value for equality, so for example IMMERSIVE_STICKY combined
			// with FULLSCREEN does not match; versions at or below SDK 11 always give false.
			if(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY == systemUI || (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == systemUI){
				return true;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int systemUI = this.getWindow().getDecorView().getSystemUiVisibility();
			if(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY == systemUI || (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == systemUI){
				return true;
			}
		}
		return isShow;
	}
}
