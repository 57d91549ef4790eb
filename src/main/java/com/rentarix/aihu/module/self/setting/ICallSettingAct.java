/*
 * Settings menu screen. initView wires each row to its action: opening the password, new-message
 * and about screens, clearing all messages, checking for an app update, calling the hotline, or
 * logging out. The update row starts a version check for a result, and onActivityResult refreshes
 * the new-version dot when that check returns RESULT_OK. The dot depends on two stored flags that
 * updateRedPoint reads; tapping the update row sets the seen flag, which keeps the dot hidden from
 * then on. Logging out releases the VersionQueue and SLDThread singletons and opens the login
 * screen in a fresh task.
 */
package com.rentarix.aihu.module.self.setting;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.VersionQueue;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.view.dialog.DialogManager;

@BindLayout(id = R.layout.act_icall_setting, barId = R.layout.bar_retransmission)
@NBSInstrumented
/*
 * 爱护设置界面
 */
public class ICallSettingAct extends AbsActivity {
	/**
	 * Request code passed to startActivityForResult for the version check, and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_CHECK_VERSION = 0x100;
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initBar();
		initView();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * Sets a click listener on every menu row, then sets the update dot from the stored flags.
	 */
	private void initView() {
		findViewById(R.id.layoutUpdatePwd).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						startActivity(new Intent(ICallSettingAct.this, AccountSecurityAct.class));
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(R.id.layoutNewMsg).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						startActivity(new Intent(ICallSettingAct.this, NewMsgAct.class));
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(R.id.layoutCleanMsg).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						DialogManager
								.showAlertDialog(
										ICallSettingAct.this,
										getString(R.string.fmt_delcontactmsg_confirm_group),
										getString(R.string.dialog_ok_button),
										getString(R.string.dialog_cancel_button),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												//清楚所有会话以及消息
												SessionSQLManager.getInstance().delAllMsg();
												MessageSQLManager.getInstance().delAllMsg();
										    	BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
											}
										});
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(R.id.layoutUpdate).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Marks the update entry as seen before anything else, so the dot stays
						// hidden after the check returns even when a new version exists.
						VersionConfig.setSettingRedpoint(true);
						// If the download service is already running, no second check is started;
						// a toast says an update is in progress instead.
						if(isServiceRunning()){
							ToastUtil.shows(R.string.version_update_is_updating);
						}else{
						Intent activity=new Intent(ICallSettingAct.this,
								CheckAppVersionAct.class);
						startActivityForResult(activity,
							REQUEST_CODE_CHECK_VERSION);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(R.id.layoutHotLine).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// With no SIM the hotline is not called and a toast is shown; any other
						// SIM state, including unknown, goes on to the call.
						TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						mgr.getSimState();
						mgr.getSimState();
						if (mgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
							ToastUtil.shows(R.string.sim_absent);
						} else {
							try {
								// ACTION_CALL needs call permission. Without it, the
								// dialer is opened with the number instead.
								startActivity(new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:4000000000")));
							}catch (SecurityException se) {
								se.printStackTrace();
								startActivity(new Intent(Intent.ACTION_DIAL, Uri
										.parse("tel:4000000000")));
							}
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(R.id.layoutAbout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						startActivity(new Intent(ICallSettingAct.this, AboutAct.class));
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(R.id.layoutExit).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						DialogManager.showAlertDialog(ICallSettingAct.this, "是否退出？", 
                                getString(R.string.dialog_ok_button), getString(R.string.dialog_cancel_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    	// The two worker singletons are released and the login
                                    	// state cleared before the login screen opens. NEW_TASK
                                    	// with CLEAR_TASK removes this screen and the rest of the
                                    	// back stack, so Back cannot return here.
                                    	VersionQueue.getInstance().released();
                                    	SLDThread.getInstance().released();
                                    	LoginStateUtil.unlogin();
                                    	Intent intent = new Intent(ICallSettingAct.this, LoginAct.class);
                    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    					startActivity(intent);
                                    }
                                });
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		updateRedPoint();
	}

	/**
	 * The back arrow finishes the screen, and the title is set from the settings string.
	 */
	private void initBar() {
		findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		TextView mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText(R.string.setting_icall);
	}

	/**
	 * Only an OK result from the version check refreshes the dot; other request codes and
	 * cancelled results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode){
			switch (requestCode) {
			case REQUEST_CODE_CHECK_VERSION :{
				updateRedPoint();
			}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * The dot is shown only when the seen flag is false and a new version is known. For example,
	 * seen=false with new=true shows it, while seen=true hides it whatever the version state.
	 */
	private void updateRedPoint() {
		TextView tvUpdate = (TextView) findViewById(R.id.updatePoint);
		boolean isRedPoint =VersionConfig.getSettingRedpoint();
		if (!isRedPoint) {
			if (VersionConfig.getHasNewVersion()) {
				tvUpdate.setVisibility(View.VISIBLE);
			} else {
				tvUpdate.setVisibility(View.GONE);
			}
		}else{
			tvUpdate.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finds the download service by scanning every running service for its fully qualified class
	 * name. Integer.MAX_VALUE lifts the limit on how many services are returned.
	 */
	private boolean isServiceRunning(){
	    ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);  
	    for(ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)){  
	        if("com.rentarix.aihu.module.self.setting.DownAppService".equals(info.service.getClassName()))
	            return true;  
	    } 
	    return false;  
	}

	/**
	 * This and the lifecycle overrides below only report each event to the instrumentation around
	 * the superclass call.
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
