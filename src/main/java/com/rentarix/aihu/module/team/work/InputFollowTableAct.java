/*
 * Lets the signed-in doctor fill in a follow-up table for a patient and save it as a record.
 * onCreate reads the current account identity, then initData takes the team job id, patient id and
 * table detail from the intent, and initView turns the table detail into exam items with one row
 * view each. initData must run before initView, because the parse reads followTableDetail. Tapping
 * the bar's right button reads the rows back, stamps each item and sends everything through
 * createManaRecord. onUpdateUI then broadcasts a refresh and closes this screen and the two
 * selection screens behind it.
 */
package com.rentarix.aihu.module.team.work;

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
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.InputFollowTableItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@BindLayout(id = R.layout.act_input_follow_table, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class InputFollowTableAct extends AbsActivity {

	/**
	 * Intent key also read by InputFollowTableWebAct, so both screens can be started with the same
	 * extras.
	 */
	public static final String EXTRA_FOLLOW_TABLE_DETAIL = "extra_follow_table_detail";
	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.tv_title, txt = R.string.act_input_follow_table_title)
	private TextView mTitleTv;
	/**关闭*/
	@BindView(id=R.id.rl_left, clickClose=true)
	private LinearLayout mBackRl;

	@BindView(id = R.id.tv_right, txt = R.string.act_follow_patient_list_bar_right)
	protected TextView mTvRight;

	@BindView(id = R.id.ll_items)
	protected InputFollowTableItemView mLlItems;

	public static final String EXTRA_SICK_VOIP = "sickVoip";
	@BindView(id = R.id.btn_treat_suggest)
	protected Button mTreatSuggestBtn;
	protected String sickVoip;

	private String voip;
	private FollowTableDetail followTableDetail;

	private List<ExamItem> examItemList = new ArrayList<ExamItem>();

	private String teamJobId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// The current account identity, sent as doctorVoip when saving.
		voip = AccountSQLManager.getInstance().getUserIdentity();
		initData();
		initView();
		initListener();
		NBSTraceEngine.exitMethod();
	}

	protected void initView() {
		// Without a table detail, examItemList stays empty and no rows are added.
		if (followTableDetail != null)
			examItemList = BusinessUtil.parseExamItem(followTableDetail
					.getFollowTableDetail());

		for (ExamItem ei : examItemList) {
			// Type "1" items get an input row, and every other type, null included, gets a
			// description row; both start with an empty value.
			if ("1".equals(ei.getType())) {
				mLlItems.addView(ei, "");
			} else {
				mLlItems.addDiscriptionView(ei, "");
			}

		}
	}
	
	protected void initData(){
		if (getIntent() != null) {
			// Optional; it is only added to the request when non-empty.
			teamJobId = getIntent().getStringExtra("extra_team_job_id");
		}
		sickVoip = getIntent().getStringExtra(EXTRA_SICK_VOIP);
		followTableDetail = (FollowTableDetail) getIntent()
				.getSerializableExtra(EXTRA_FOLLOW_TABLE_DETAIL);
	}

	protected void initListener(){
		mTvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Items are read back from the row views at click time, so what the user typed is
				// what gets sent; this replaces the list parsed in initView.
				examItemList = mLlItems.getDatas();
				for (int i = 0; i < examItemList.size(); i++) {
					// Ids are list positions as strings, so the third item gets "2". The time and
					// the user name are looked up again for every item.
					examItemList.get(i).setId("" + i);
					examItemList
							.get(i)
							.setUpdateTime(
									DateUtil.getFullDateTime(System
											.currentTimeMillis()));
					examItemList
							.get(i)
							.setUpdateBy(
									UserSQLManager
											.getInstance()
											.queryUserName(
													AccountSQLManager
															.getInstance()
															.getUserIdentity()));
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("doctorVoip", voip);
				params.put("sickVoip", sickVoip);
				params.put("followTableName",
						followTableDetail.getFollowTableName());
				params.put("followTableId", followTableDetail.getId());
				// The edited items go to the server as one JSON string built by BusinessUtil.
				params.put("followTableDetail",
						BusinessUtil.parserListToRecordJson(examItemList));
				if(!TextUtils.isEmpty(teamJobId)){
					params.put("teamJobId", teamJobId);
				}
				// The dialog stays up until onUpdateUI closes it.
				showLoadingDialog();
				FamilyDoctorRequest.createManaRecord(params,getCallback());
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	// 更新UI
	@Override
	public void onUpdateUI(SLDResponse response) {
		closedLoadingDialog();
		// A null response only closes the dialog, so the screen stays open with its input and the
		// user can tap save again.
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
		// The selection screens are finished as well, so the user goes back past them rather than
		// onto them.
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
