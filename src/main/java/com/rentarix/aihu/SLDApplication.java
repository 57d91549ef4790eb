/*
 * Sets up process-wide services when the app starts: multidex support, the sound pool, the chat
 * SDK, and either a performance-monitoring agent for release builds or debug logging otherwise. It
 * also exposes the running instance through a static getter. It counts started activities so that,
 * when the app comes back to the foreground, the chat client logs in again if it has gone offline.
 */
package com.rentarix.aihu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.util.LogUtil;
import com.rentarix.aihu.util.MediaPlayerUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.common.log.L;

/**
 * 应用全局配置及初始化（音效、聊天、日志、性能监控）
 */
@NBSInstrumented
public class SLDApplication extends Application {

	public static final String TAG = SLDApplication.class.getName();
	/**
	 * Set in onCreate, so it is null until onCreate has run.
	 */
	private static SLDApplication mInstanceObj;
	/** 当前处于启动状态的Activity数量 */
	private long count = 0;

	public static SLDApplication getInstance() {
		return mInstanceObj;
	}

	@Override
	protected void attachBaseContext(Context base) {
		NBSAppInstrumentation.attachBaseContextBeginIns(base);
		super.attachBaseContext(base);
		// Installs the extra dex files before any class in them is loaded, so it must stay in
		// attachBaseContext, which runs before onCreate.
		MultiDex.install(this);
		NBSAppInstrumentation.attachBaseContextEndIns();
	}

	@Override
	public void onCreate() {
		NBSAppInstrumentation.applicationCreateBeginIns();
		super.onCreate();
		mInstanceObj = this;
		
		// init mediaPlayer
		MediaPlayerUtil.initSoundPool();
		
		// init chat
		initChat();

		// 初始化日志工具
		if ("released".equals(getString(R.string.environment))) {
			// init ting yun
			NBSAppAgent.setLicenseKey(ServerPropertiesCfgUtil.getKeyTingyunLicense())
					.withLocationServiceEnabled(true).startInApplication(getApplicationContext());
		} else {
			// Builds whose environment resource is not "released" get verbose logging instead of
			// the monitoring agent.
			L.isDebug = true;
			LogUtil.getInstance().init(this);
		}
		
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
				count--;
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// 应用回到前台时，如果聊天未在线则重新登录
				if (count == 0) {
					// A count of zero means no activity was started before this one, that is first
					// launch or a return from background. Login errors are only printed, so an
					// activity start is never interrupted.
					try{
						if (!IMManager.getInstance().getSdk().isOnline()) {
							IMManager.getInstance().getSdk().loginIn();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				count++;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
			
		});
		
		NBSAppInstrumentation.applicationCreateEndIns();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		MediaPlayerUtil.releaseSoundPool();
	}

	// ====================sdk=================================
	/**
	 * app 初始化聊天配置
	 */
	private void initChat() {
		SDKOptions options = new SDKOptions();
		options.appKey = ServerPropertiesCfgUtil.getNimAppKey();
		NIMClient.init(this, null, options);
	}
}
