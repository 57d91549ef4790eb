/*
 * Shows a dialog-style screen that checks whether the installed app is older than the server's
 * version, and offers to start a download. onCreate reads any Version passed in the intent. If a
 * company id is stored, it first asks the server for that company's update state: a true answer
 * shows the up-to-date text, and anything else falls through to initData. initData either shows
 * the passed Version at once or fetches one, after which handleVersionData compares dotted version
 * numbers and posts messages to mHandler, which switches the views. mNewVersion links the
 * comparison, the update dialog and the back key.
 */
package com.rentarix.aihu.module.self.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Version;
import com.rentarix.aihu.module.base.BaseHandler;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.VersionRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

/**
 * 检测是否需要更新app
 */
@NBSInstrumented
public class CheckAppVersionAct extends Activity {

	/** 传递版本信息的extra键 */
	public static final String EXTRA_VERSION = "extra_version";
	/** 关闭等待框 */
	public final static int WHAT_HIDE_LODING_BAR = 1;

	public NBSTraceUnit _nbs_trace;
	private LinearLayout mDialogLl;
	private LinearLayout mTitleLl;
	private ImageView mLoadingIv;
	private TextView mTitleTv;
	private TextView mContentTv;
	private Button mUpdateBt;
	private Button mCancelBt;
	/**
	 * Set to true by the version comparison or by displayDialog; while true, the back key is
	 * swallowed.
	 */
	private boolean mNewVersion;
	/**
	 * Comes from the intent extra or from the server response, and is the Version sent to
	 * DownAppService when the update button is pressed.
	 */
	private Version mVersion;
	/** 有新版本，显示更新信息 */
	private final int WHAT_HAS_NEW_VERSION = 2;
	/** 当前已经是新版本了 */
	private final int WHAT_DOESNT_HAS_NEW_VERSION = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_check_version);
        // The extra must be read before initData runs, because it decides between the local and
        // server paths; views must be bound before loadAnimation touches mLoadingIv.
        getIntentExtra();
        initView();
		/* 不允许屏幕外边界点击关闭 */
		setFinishOnTouchOutside(false);
        // An empty id, or the string "0", is treated as having no company, so the general version
        // check runs directly.
        String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
		//若没有企业id，直接检测
        if (TextUtils.isEmpty(compId) || "0".equals(compId)) {
			initData();
		} else {
			//判断当前企业是否有新版本
			loadAnimation();
			VersionRequest.checkUpdateState(compId, new SLDUICallback() {
				@Override
				public void onResponse(SLDResponse response) {
					// A true result hides the loading bar and shows the up-to-date title; false
					// goes on to the general check.
					if ((Boolean) response.getData()) {
						mHandler.sendEmptyMessage(WHAT_HIDE_LODING_BAR);
						mHandler.sendEmptyMessage(WHAT_DOESNT_HAS_NEW_VERSION);
					} else {
						initData();
					}
				}
			});
		}
		NBSTraceEngine.exitMethod();
	}

	@Override
	protected void onDestroy() {
		// Drops queued messages so the handler does not touch views of a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		mVersion = null;
	}

	private void getIntentExtra(){
		if (getIntent()!=null&&getIntent().hasExtra(EXTRA_VERSION)) {
			mVersion = (Version) getIntent().getSerializableExtra(EXTRA_VERSION);
		}
	}

	private void initView(){
		mTitleTv = ((TextView)findViewById(R.id.version_update_title));
		mContentTv = ((TextView)findViewById(R.id.version_update_remark));
		mUpdateBt = ((Button)findViewById(R.id.version_update_update_btn));
		mCancelBt = ((Button)findViewById(R.id.version_update_cancel_btn));
		mDialogLl = ((LinearLayout)findViewById(R.id.dialog_down_parent));
		mLoadingIv = ((ImageView)findViewById(R.id.loading_imageview));
		mTitleLl = ((LinearLayout)findViewById(R.id.title_parent));
		mUpdateBt.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				// The service starts a download only when this extra holds a non-null Version, and
				// only shows a toast if a download is already running; this screen stays open.
				Intent intent = new Intent(CheckAppVersionAct.this, DownAppService.class);
				intent.putExtra(EXTRA_VERSION, mVersion);
				startService(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		mCancelBt.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void initData(){
		// A Version passed in skips the number comparison and shows the update dialog directly;
		// displayDialog also sets mNewVersion, so back is blocked here too.
		if (mVersion!=null) {
			hideLodingBar();
			displayDialog();
		} else {
			loadAnimation();
			VersionRequest.checkNewVersion(getCallback());
		}
	}

	/**
	 * 检查是否有新版本号
	 */
	private SLDUICallback getCallback() {
		return new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				//检测是否需要新版本更新
				if (response != null
						&& ServerPropertiesCfgUtil.getVersionXmlUrl().equals(response.getMethodKey())
						&& response.getData() != null) {
					mVersion = (Version) response.getData();
					handleVersionData();
				} else {
					// Routes through onException, so a bad response toasts a failure and closes
					// the screen.
					onException(ServerPropertiesCfgUtil.getVersionXmlUrl() + " result is null");
				}
			}

			@Override
			public void onException(String errMsg) {
				ToastUtil.shows(R.string.version_update_get_new_version_fail);
				finish();
			}
		};
	}

	private void handleVersionData(){
		/* 不允许屏幕外边界点击关闭 */
		setFinishOnTouchOutside(false);
		// Posted before any checks, so even when the server version is empty and the method
		// returns early, the spinner is hidden and neither the title nor the dialog appears.
		mHandler.sendEmptyMessage(WHAT_HIDE_LODING_BAR);
		if (mVersion != null){
			String uVersion = SystemUtil.getVersion();
			String sVersion = mVersion.getVersion();
			if (TextUtils.isEmpty(sVersion)) {
				return;
			}
			try {
				// Segments are compared left to right, and the first difference decides. For
				// example, installed 1.2.9 against server 1.3.0 gives 1=1, then 2<3, so it is new.
				// Installed 1.2 against 1.2.1 compares only two segments, finds them equal, and so
				// is not new. A non-numeric segment throws, and the catch closes the screen.
				String[] uNums = uVersion.split("\\.");
				String[] sNums = sVersion.split("\\.");
				for (int i = 0; i < Math.min(uNums.length, sNums.length); i++) {
					int uFlag = Integer.valueOf(uNums[i]);
					int sFlag = Integer.valueOf(sNums[i]);
					if (uFlag < sFlag) {
						mNewVersion = true;
						break;
					} else if (uFlag > sFlag){
						break;
					}
				}
				// 显示更新
				if (mNewVersion) {
					mHandler.sendEmptyMessage(WHAT_HAS_NEW_VERSION);
				} else {
					mHandler.sendEmptyMessage(WHAT_DOESNT_HAS_NEW_VERSION);
				}
				// RESULT_OK is set whether or not a newer version was found.
				setResult(RESULT_OK, new Intent());
			} catch (Exception e) {
				L.e(e.toString());
				ToastUtil.shows(R.string.version_update_get_new_version_fail);
				finish();
			}
		}
	}

	/**
	 * 开始loading动画
	 */
	private void loadAnimation() {
		// runOnUiThread runs at once on the UI thread and posts otherwise, so this works from
		// callbacks as well as onCreate.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing first stops a second call (company check, then initData) from leaving
				// the earlier rotation attached.
				mLoadingIv.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(CheckAppVersionAct.this, R.anim.rotate_loading_progress_animation);
				mLoadingIv.setAnimation(animation);
			}
		});
	}

	/**
	 * 显示版本更新信息
	 */
	private void displayDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Swaps the title row for the dialog body that holds the update and cancel
				// buttons.
				mTitleLl.setVisibility(View.GONE);
				mDialogLl.setVisibility(View.VISIBLE);
				mContentTv.setText(R.string.check_new_version);
				mNewVersion = true;
			}
		});
	}

	/**
	 * 关闭等待框
	 */
	public void hideLodingBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingIv.clearAnimation();
				mLoadingIv.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 禁止在新版本信息下使用返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed, and only while an update is on screen; in every other case the
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mNewVersion) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These lifecycle overrides only report events to the NBS monitoring agent around the normal
	 * superclass calls.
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

	/**
	 * 处理界面更新消息
	 */
	private BaseHandler mHandler = new BaseHandler(CheckAppVersionAct.this) {
		@Override
		public void handleMsg(Message msg) {
			// All view changes requested by the comparison and the company check arrive here as
			// message codes.
			switch (msg.what) {
			case WHAT_HIDE_LODING_BAR:
				hideLodingBar();
				break;
			case WHAT_HAS_NEW_VERSION:
				displayDialog();
				break;
			case WHAT_DOESNT_HAS_NEW_VERSION:
				// Only the title is shown; the dialog with its buttons stays hidden, so the user
				// leaves with back or by tapping cancel if visible.
				mTitleTv.setVisibility(View.VISIBLE);
				mTitleTv.setText(R.string.version_update_is_new_version);
				break;
			default:
				break;
			}
		}
	};
}
