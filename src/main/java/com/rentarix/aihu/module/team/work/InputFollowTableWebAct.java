/*
 * Web-page version of the follow-up table input screen: a web view renders the table, and the page
 * itself holds the user's answers. onCreate reads the account identity and shows the bar's right
 * button; initData reads the same extras as InputFollowTableAct; initView turns off
 * pull-to-refresh and hides the suggestion button. Only when the page reports its title does
 * onSetTitle attach the save listener and push the table's name, detail and feature into the page
 * through setData. Saving asks the page for getData(), sends the result through createManaRecord,
 * and onUpdateUI closes this screen and the selection screens.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.base.SLDWebView;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

import java.util.HashMap;

@BindLayout(id = R.layout.act_input_follow_table_web, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class InputFollowTableWebAct extends SLDWebView {

	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.btn_treat_suggest)
	protected Button mTreatSuggestBtn;
	protected String sickVoip;

	private String voip;
	private FollowTableDetail followTableDetail;

	private String teamJobId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		voip = AccountSQLManager.getInstance().getUserIdentity();
		// mTvRight comes from SLDWebView and is used here as the save button.
		mTvRight.setVisibility(View.VISIBLE);
		initData();
		initView();
		NBSTraceEngine.exitMethod();
	}

	protected void initView() {
		// Disabled so a pull gesture cannot reload the page and lose what was entered.
		mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		mTreatSuggestBtn.setVisibility(View.GONE);
	}

	protected void initData() {
		if (getIntent() != null) {
			teamJobId = getIntent().getStringExtra("extra_team_job_id");
		}
		sickVoip = getIntent().getStringExtra(
				InputFollowTableAct.EXTRA_SICK_VOIP);
		followTableDetail = (FollowTableDetail) getIntent()
				.getSerializableExtra(
						InputFollowTableAct.EXTRA_FOLLOW_TABLE_DETAIL);
	}

	@Override
	protected void onSetTitle(String pageTitle, String title) {
		super.onSetTitle(pageTitle, title);
		// Posted to the UI thread, where WebView calls and listener setup have to run.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initListener();
				if (followTableDetail != null && mWebView != null) {
					// Each argument goes through toJsString so it reaches the page as a JavaScript
					// literal; the page must define setData(name, detail, feature).
					mWebView.loadUrl("javascript:(window['setData'])(" +
							FollowTableTempleteDetailWebAct.toJsString(followTableDetail.getFollowTableName()) + "," +
							FollowTableTempleteDetailWebAct.toJsString(followTableDetail.getFollowTableDetail()) + "," +
							FollowTableTempleteDetailWebAct.toJsString(followTableDetail.getFeature()) + ")");
				}
			}
		});
	}

	protected void initListener() {
		mTvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The page's getData() result arrives later on this callback as a JSON-encoded
				// string, and the request is built only once it has arrived.
				mWebView.evaluateJavascript("getData()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    	HashMap<String, Object> params = new HashMap<String, Object>();
                		params.put("doctorVoip", voip);
                		params.put("sickVoip", sickVoip);
                		params.put("followTableName",
                				followTableDetail.getFollowTableName());
                		params.put("followTableId", followTableDetail.getId());
                		try {
                			// undo the JS result's string-literal layer: its quotes and escaping
                			if(value.startsWith("\"") || value.startsWith("'")){
                				// For example, a result written as "[1]" with its quotes is
                				// decoded to [1]. A result that does not begin with a quote, such
                				// as null or an object literal, is sent unchanged.
                				value = new Gson().fromJson(value, String.class);
                			}
                			L.e(value);
                			params.put("followTableDetail",
                					value);
						} catch (Exception e) {
							// If decoding fails, the error is logged, followTableDetail is left
							// out of params, and the request is still sent.
							L.e(e.toString());
						}
                		if (!TextUtils.isEmpty(teamJobId)) {
                			params.put("teamJobId", teamJobId);
                		}
        				// The dialog stays up until onUpdateUI closes it.
        				showLoadingDialog();
                		FamilyDoctorRequest.createManaRecord(params,getCallback());
                    }
                });
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	// 更新UI
	@Override
	public void onUpdateUI(SLDResponse response) {
		closedLoadingDialog();
		// A null response only closes the dialog, and the page keeps its entered data.
		if (response == null) {
			closedLoadingDialog();
			return;
		}
		// Lets any receiver of this action reload its follow-up record list.
		BroadCastUtil
				.sendBroadCast("com.rentarix.aihu.intent.action_update_follow_table_record_list");
		super.onUpdateUI(response);
		ToastUtil.showl("保存成功并已发送给患者");
		finish();
		ActivityStack.create().finishActivity(SelectEntityAct.class);
		ActivityStack.create().finishActivity(SelectFollowTableAct.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideSoftKeyboard();
	}

	/**
	 * This and the lifecycle overrides below only report the event to the instrumentation agent
	 * around the call to super.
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
