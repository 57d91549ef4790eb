/*
 * Shows the settings screen for one contact, identified by the voip id passed in the intent, with
 * a report entry and a delete button. onCreate reads that id, builds the title bar and wires both
 * actions; the delete button stays visible only when the local connect table reports status 1 for
 * the contact. Pressing delete sends a server request whose reply comes back through the base
 * class callback. onUpdateUI then does the local cleanup only when the server answers true, while
 * onError just closes the loading dialog and shows the failure toast.
 */
package com.rentarix.aihu.module.book.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id=R.layout.act_user_setting)
@NBSInstrumented
public class SettingAct extends AbsActivity{
	
	/**
	 * Read with getSerializableExtra, which also returns a String put as an ordinary String extra.
	 */
	public static final String EXTRA_OTHER_VOIP = "other_voip";
	
	public NBSTraceUnit _nbs_trace;
	
    @BindView(id=R.id.del)
	private Button mDelBtn;
	
    @BindView(id=R.id.report)
	private LinearLayout mReportLl;
	
	/**
	 * The contact id for the whole screen, set once in getIntentData and read by the status query,
	 * the report intent and both requests.
	 */
	private String mOtherVoip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// getIntentData must run before initView, because the listeners and the visibility check
		// read mOtherVoip.
		getIntentData();
		initBar();
		initView();
		NBSTraceEngine.exitMethod();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initBar(){
		// The left button only closes the screen; no result is handed back to the caller.
		View bar = BarUtil.getBarView();
		bar.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		((TextView)bar.findViewById(R.id.tv_title)).setText(R.string.detail_setting_title);
		setBar(bar);
	}
	
	private void initView(){
		mReportLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(SettingAct.this, ReportAct.class);
				intent.putExtra("other_voip", mOtherVoip);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		mDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Local messages and the session are removed only once the server has deleted the
				// relation (see onUpdateUI).
				showLoadingDialog();
				// Sends the current user's voip and the contact's voip; the reply reaches
				// onUpdateUI, keyed by method.
				ContactRequest.deleteFollowUser(UserSQLManager.getInstance().obtainCurrentUser().getVoip(), mOtherVoip, getCallback());
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// The status is read once, when the screen is built. Any value other than 1, for example 4
		// after a deletion, hides the button.
		if(mOtherVoip != null && 1 == ConnectSQLManager.getInstance().queryConnectStatus(mOtherVoip)){
			mDelBtn.setVisibility(View.VISIBLE);
		}else{
			setVis();
		}
	}
	
	/*** 实现基类接口 ********/
	
	@Override
	public void onUpdateUI(SLDResponse resp) {
		if(resp != null){
			// Only the delete reply is handled. The status update sent below uses the same
			// callback but arrives under another key, so it falls through.
			if("icallapi/user/3.0.0/deleteFollowUser".equals(resp.getMethodKey())){
				closedLoadingDialog();
				// The payload is cast to Boolean; a null payload or false counts as a failed
				// delete.
				if(resp.getData()!=null && (Boolean) resp.getData()){
					// On success the connect status becomes 4. That is no longer 1, so the button
					// is hidden to match what initView would decide.
					// The chat with the contact goes too, and the broadcast lets IM listeners
					// refresh their lists.
					ContactRequest.insertOrUpdateConnectStatus(mOtherVoip, 4, getCallback());
					MessageSQLManager.getInstance().delAllMsgByOtherVoip(mOtherVoip);
					SessionSQLManager.getInstance().deleteByContactId(mOtherVoip);
					BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
					setVis();
					// A second broadcast, separate from the IM refresh, announces the removed
					// contact.
					BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.deletefriend");
					ToastUtil.shows(R.string.del_success);
				}else{
					ToastUtil.shows(R.string.del_error);
				}
			}
		}
	}
	
	@Override
	public void onError(String errorMsg) {
		closedLoadingDialog();
		ToastUtil.shows(R.string.del_error);
	}
	
	private void setVis() {
	    mDelBtn.setVisibility(View.GONE);
	}

	private void getIntentData(){
		mOtherVoip = (String) getIntent().getSerializableExtra(EXTRA_OTHER_VOIP);
		// finish() only schedules the close, so onCreate still goes on to run initBar and initView
		// after this returns.
		if(TextUtils.isEmpty(mOtherVoip)){
			finish();
		}
	}

	/**
	 * These lifecycle overrides only report each event to the monitoring agent around the super
	 * call, with no screen logic of their own.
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
