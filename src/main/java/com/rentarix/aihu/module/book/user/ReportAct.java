/*
 * Lets the user submit a text report against another user, identified by the "other_voip" extra.
 * Cancel closes the page, and OK checks the text and sends it with the current account's identity.
 * The result arrives in onUpdateUI under the report method key. A true result shows a success
 * toast and closes the page. A false or null result, or onError, shows an error toast and keeps
 * the text so the user can retry.
 */
package com.rentarix.aihu.module.book.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 举报
 */
@BindLayout( id=R.layout.act_report )
@NBSInstrumented
public class ReportAct extends AbsActivity{

	/**
	 * The same key string that PatientPageAct uses when it opens SettingAct.
	 */
	public static final String EXTRA_OTHER_VOIP="other_voip";
	public NBSTraceUnit _nbs_trace;
	@BindView( id=R.id.r_cancel )
	private TextView mCancelTv;
	@BindView( id=R.id.r_ok )
	private TextView mOkTv;
	@BindView( id=R.id.r_edit )
	private EditText mEt;
	private String mOtherVoip;
	
	private final int WHAT_REPORT_SUCCESS=0;
	private final int WHAT_REPORT_ERROR=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		getIntentData();
		initView();
		NBSTraceEngine.exitMethod();
	}

	private void getIntentData() {
		// A missing or empty voip finishes the page, since a report needs a target.
		mOtherVoip=getIntent().getStringExtra(EXTRA_OTHER_VOIP);
		if(TextUtils.isEmpty(mOtherVoip)){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		mOkTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				reportUser();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/**
	 * 处理举报结果的消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mPost=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REPORT_SUCCESS:
				closedLoadingDialog();
				ToastUtil.shows(R.string.report_success);
				finish();
				break;
			case WHAT_REPORT_ERROR:
				closedLoadingDialog();
				ToastUtil.shows(R.string.report_error);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 举报该用户
	 */
	private void reportUser(){
		// Only zero-length text is rejected; text made only of spaces passes TextUtils.isEmpty and
		// is sent.
		String content=mEt.getText().toString();
		if(TextUtils.isEmpty(content)){
			ToastUtil.shows(R.string.report_content_null);
			return;
		}
		// This dialog is closed by the report response in onUpdateUI or by onError(String).
		showLoadingDialog();
		ContactRequest.reportUser(AccountSQLManager.getInstance().getUserIdentity(), mOtherVoip, content, getCallback());
	}
	@Override
	public void onUpdateUI(SLDResponse resp) {
		if(resp!=null){
			if("icallapi/system/3.0.0/report".equals(resp.getMethodKey())){
				closedLoadingDialog();
				// Null data and false are both treated as failure; the page stays open with the
				// typed text.
				if(resp.getData()!=null && (Boolean) resp.getData()){
					ToastUtil.shows(R.string.report_success);
					finish();
				}else{
					ToastUtil.shows(R.string.report_error);
				}
			}
		}
	}
	/**
	 * Replaces the base error handling without calling super, closing the dialog and showing the
	 * report error toast.
	 */
	@Override
	public void onError(String point) {
		closedLoadingDialog();
		ToastUtil.shows(R.string.report_error);
	}

	/**
	 * These lifecycle overrides only report each event to the NBS monitoring agent around the call
	 * to super.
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
	
}
