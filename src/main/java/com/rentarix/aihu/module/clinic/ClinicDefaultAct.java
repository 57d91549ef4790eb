/*
 * Shows a notice received as the "clinic" intent extra: the bar title is looked up by notice type
 * in ClinicAct.mNoticeMap, the list shows lines parsed from the detail body and data strings, and
 * the patient-cases view opens PatientInfoAct. Opening an unread notice sends a status-update
 * request whose result arrives in onUpdateUI or onError, and success marks the notice read and
 * saves it locally. mClinicConversationObj is set once in initView and read by initActionBar,
 * showPatientDetail and onUpdateUI.
 */
package com.rentarix.aihu.module.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.PatientInfoAct;
import com.rentarix.aihu.module.clinic.adapter.ClinicViewHolder;
import com.rentarix.aihu.module.clinic.adapter.CommonAdapter;
import com.rentarix.aihu.request.working.request.impl.ClinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ClinicListDataParser;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@BindLayout(id = R.layout.activity_operation_scheduling_notice)
@NBSInstrumented
public class ClinicDefaultAct extends AbsActivity implements View.OnClickListener {

	public NBSTraceUnit _nbs_trace;

	private ListView mScheduleLv;
	private TextView mPatientCasesTv;

	/**
	 * Detail body cast from the notice; when it is null the list stays empty and showPatientDetail
	 * stops early.
	 */
	private NoticeDefault mNoticeScheduleObj;
	private ClinicNotice mClinicConversationObj;

	@Override
	public void onCreate(Bundle bundle) {
		// The trace spans super.onCreate and initView, closing only after setup is done.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(bundle);
		initView();
		NBSTraceEngine.exitMethod();
	}

	protected void initView() {
		mScheduleLv = (ListView) findViewById(R.id.clinci_schedule_listview);
		mPatientCasesTv = (TextView) findViewById(R.id.patient_cases);
		mPatientCasesTv.setOnClickListener(this);

		mClinicConversationObj = (ClinicNotice) getIntent().getSerializableExtra("clinic");
		// A missing extra ends the activity before initActionBar, which would otherwise read the
		// notice type from a null notice.
		if (mClinicConversationObj == null) {
			ToastUtil.showl(getString(R.string.data_erro));
			finish();
			return;
		} else {
			mNoticeScheduleObj = (NoticeDefault) mClinicConversationObj.getDetailBody();
		}

		// Must run after mClinicConversationObj is assigned, since the bar title comes from its
		// notice type.
		initActionBar();

		List list = new ArrayList();
		// Body rows come before data rows; with a null detail body the list is left empty.
		if (mNoticeScheduleObj != null) {
			list.addAll(ClinicListDataParser.getListData(mNoticeScheduleObj.getBody(), true));
			list.addAll(ClinicListDataParser.getListData(mNoticeScheduleObj.getData(), true));
		}
		// Each row string is placed in clinci_item_text of the clinci_default_item layout.
		mScheduleLv.setAdapter(new CommonAdapter<String>(ClinicDefaultAct.this, list, R.layout.clinci_default_item) {
			@Override
			public void convert(ClinicViewHolder helper, String item) {
				helper.setText(R.id.clinci_item_text, item);
			}
		});

		/* 将通知变为已读状态 */
		if (ClinicAct.NOTICE_STATUES_READED != mClinicConversationObj.getCurrentState()
				&& !TextUtils.isEmpty(mClinicConversationObj.getMessageId())) {
			// Only an unread notice with a message id, and only with a stored user identity,
			// triggers the request; the dialog opened here is closed in onUpdateUI or onError.
			String identity = AccountSQLManager.getInstance().getUserIdentity();
			if (!TextUtils.isEmpty(identity)) {
				showLoadingDialog();
				ClinicRequest.updateNoticeStatus(identity, mClinicConversationObj.getMessageId(), "1", "0",
						getCallback());
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.patient_cases:
			showPatientDetail();
			break;

		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	public void initActionBar() {
		// The bar's back area finishes the activity, and the title is whatever mNoticeMap holds
		// for this notice type.
		View barView = View.inflate(this, R.layout.bar_retransmission, null);
		barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		((TextView) ViewUtil.findView(barView, R.id.tv_title))
				.setText(ClinicAct.mNoticeMap.get(mClinicConversationObj.getNoticeType()));
		setBar(barView);
	}

	/**
	 * Strips quotes and braces, splits on commas and keeps each piece that has text after a colon,
	 * widening the colon with two spaces; pieces holding the bed-number key 床位号 are dropped. Input
	 * {"x":"9","y":""} gives only "x:  9", because "y:" splits into a single part.
	 */
	public List getListData(String schedule) {
		List list = new ArrayList();
		try {
			schedule = schedule.replace("\"", "");
			schedule = schedule.replace("{", "");
			schedule = schedule.replace("}", "");
			String[] arr = schedule.split(",");
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].split(":").length > 1 && !arr[i].contains("床位号")) {
					list.add(arr[i].replace(":", ":  "));
				}
			}
		} catch (Exception e) {
			// Any exception, including a null input failing at the first replace, leaves the list
			// as built so far.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds the PatientInfoAct intent from the notice URL query and the JSON detail body; the
	 * null check covers the same detail body re-read below, whose getBody call sits outside the
	 * try block.
	 */
	public void showPatientDetail() {
		if (mNoticeScheduleObj == null) {
			ToastUtil.showl("数据异常");
			finish();
			return;
		}

		Intent intent = new Intent(ClinicDefaultAct.this, PatientInfoAct.class);

		NoticeDefault body = (NoticeDefault) mClinicConversationObj.getDetailBody();
		String strDetail = body.getBody();

		String patientId = "";
		String visited = "";
		String inp = "";
		String title = "";

		try {
			// Each "&" piece mentioning pid, vid or inp contributes its second "="-separated part;
			// "pid=7&vid=2&inp=B1" yields patientId "7", visited "2" and inp "B1".
			String[] temp = mClinicConversationObj.getUrl().split("&");
			for (int i = 0; i < temp.length; i++) {
				if (temp[i].contains("pid")) {
					patientId = temp[i].split("=")[1];
				}
				if (temp[i].contains("vid")) {
					// vid is kept as text here and sent as an int below, as PatientInfoAct reads it.
					visited = temp[i].split("=")[1];
				}
				if (temp[i].contains("inp")) {
					inp = temp[i].split("=")[1];
				}

			}
			// Title example: 床位号 "8" and 住院号 "H5" with name and sex absent gives "8床-H5"; a dash
			// left at the end by a missing last field is cut off, and an empty result falls back
			// to 患者详情.
			JSONObject json = new JSONObject(strDetail);
			if (json.has("床号") && !TextUtils.isEmpty(json.getString("床号"))) {
				title += json.getString("床号") + "床-";
			} else if (json.has("床位号") && !TextUtils.isEmpty(json.getString("床位号"))) {
				title += json.getString("床位号") + "床-";
			}
			if (json.has("患者姓名") && !TextUtils.isEmpty(json.getString("患者姓名"))) {
				title += json.getString("患者姓名") + "-";
			}
			if (json.has("性别") && !TextUtils.isEmpty(json.getString("性别"))) {
				title += json.getString("性别") + "-";
			}
			if (json.has("住院号") && !TextUtils.isEmpty(json.getString("住院号"))) {
				title += json.getString("住院号");
			}
			if (title.endsWith("-")) {
				title = title.substring(0, title.length() - 1);
			}
			if (TextUtils.isEmpty(title)) {
				title = "患者详情";
			}
			intent.putExtra("NEED_SIGN_PASSWORD", 1);
			intent.putExtra("PatientTitle", title);
			intent.putExtra("patientId", patientId);
			intent.putExtra("visited", TypeParseUtil.parseInt(visited));
			intent.putExtra("inpNo", inp);

			startActivity(intent);
		} catch (Exception e) {
			// A piece without "=" or a body that is not valid JSON lands here; the user sees a
			// data-error toast and nothing opens.
			e.printStackTrace();
			ToastUtil.showl(getString(R.string.data_erro));
		}
	}

	/**
	 * The response data is cast to Boolean; true marks the notice read and stores it locally by
	 * message id, while false only shows a failure toast.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		closedLoadingDialog();
		boolean data = (Boolean) response.getData();
		if (data) {
			mClinicConversationObj.setCurrentState(ClinicAct.NOTICE_STATUES_READED);
			ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(mClinicConversationObj);
		} else {
			ToastUtil.showl(getString(R.string.notice_update_state_fail));
		}
	}

	@Override
	public void onError(String errMsg) {
		// On request failure the notice stays unread and the message is logged.
		ToastUtil.showl(getString(R.string.notice_update_state_fail));
		closedLoadingDialog();
		L.e("getUpdateNoticeState:FAIL" + errMsg);
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		// The lifecycle overrides only report to the NBS agent before or around the super call.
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
