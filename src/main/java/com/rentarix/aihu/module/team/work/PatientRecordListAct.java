/*
 * Lists the patients managed by the user's team, with pull-to-refresh, and opens a patient's
 * follow-up record screen on tap. onCreate reads the patient contact filter from the intent. If a
 * TeamInfo row is stored locally, it takes the team id from it and requests the patient list.
 * Otherwise it first fetches the team profile from the server behind a loading dialog. Both server
 * replies arrive in onUpdateUI and are told apart by method key: the profile reply reruns the
 * local lookup, which starts the list request, and rebuilds the empty view; the list reply is
 * reordered on a worker thread before it reaches the adapter. Errors and empty replies end the
 * refresh and clear the list. The empty view depends on teamId: with a team it shows a plain
 * message, without one it offers a link to the user's code screen.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.model.mtmrecord.PatientRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.team.work.adapter.PatientRecordAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的病历列表Activity
 */
@BindLayout(id = R.layout.act_follow_patient_list, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class PatientRecordListAct extends AbsActivity {
	/**
	 * Intent key for the patient contact id, passed unchanged to every patient list request.
	 */
	public static final String EXTRA_SICK_VOIP = "PatientRecordListAct.sick.voip";
	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.tv_title, txt = R.string.act_follow_patient_list_title)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private LinearLayout mBackRl;
	@BindView(id = R.id.tv_right)
	private TextView mRightTv;
	@BindView(id = R.id.lv)
	private PullToRefreshListView mPatientList;
	@BindView(id = R.id.btn_sign)
	private Button mSignBtn;

	/**
	 * Id of the first locally stored team, null until localQuery finds one. It picks the empty
	 * view and is passed to the entity list and follow-up record screens.
	 */
	private String teamId;
	/**
	 * Holds the latest list reply; that same list object is sorted in place and then handed to the
	 * adapter.
	 */
	private List<PatientRecord> mtmPatientRecordList = new ArrayList<PatientRecord>();
	private PatientRecordAdapter patientRecordAdapter;
	private String sickVoip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);

		// May be null when the extra is absent; it is still passed as is to getFamilyPainetList.
		sickVoip = getIntent().getStringExtra(EXTRA_SICK_VOIP);

		boolean isHasTeam = SqlManager.getInstance().isExists(TeamInfo.class, "");
		// With a stored team the list is requested at once. Without one, only the profile request
		// goes out, and onUpdateUI continues the chain when it answers.
		if (isHasTeam) {
			localQuery();
		} else {
			showLoadingDialog();
			FamilyDoctorRequest.getMyFxylTeamProfile(getCallback());
		}

		// initView runs before any team response. emptyClick inside it decides the empty state
		// from teamId as set at this moment, and runs again once a fetched team profile arrives.
		initView();
		NBSTraceEngine.exitMethod();
	}

	private void localQuery() {
		// Only the first stored team is used. If no row is found, teamId keeps its previous value
		// and the list is still requested.
		TeamInfo info = SqlManager.getInstance().findBySuffix(TeamInfo.class, " limit 1");
		if (null != info) {
			teamId = info.getId();
		}

		initData();
	}

	private void initView() {
		mRightTv.setText(R.string.entity_right_text);

		mRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Bundle bundle = new Bundle();
				// teamId is read at click time, so it reflects a team profile fetched after
				// initView ran.
				bundle.putString("EntityListAct.team.id", teamId);
				ActManager.startAct(bundle, EntityListAct.class);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		patientRecordAdapter = new PatientRecordAdapter();
		mPatientList.setAdapter(patientRecordAdapter);
		mPatientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				NBSActionInstrumentation.onItemClickEnter(arg1, pos, this);
				PatientRecord item = (PatientRecord) arg0.getItemAtPosition(pos);
				// Null items are ignored. Otherwise teamId and the record's team job id, contact
				// id and name go to the follow-up record screen.
				if (null != item) {
					ActManager.startPatientFollowTableRecordAct(teamId, item.getTeamJobId(), item.getSickVoip(),
							item.getSickName());
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		// Only pulling from the start is enabled, so the empty pull-up callback below has nothing
		// to handle.
		mPatientList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPatientList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// A pull-down refetches the whole list; there is no paging.
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
			}
		});

		mSignBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				ActManager.startAct(MyTeamCodeAct.class); // 查看医生签约二维码
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		emptyClick();
	}

	private void initData() {
		// Shows the refresh indicator. onUpdateUI, onError and onDoNothing each call
		// onRefreshComplete to end it.
		mPatientList.setRefreshing();
		FamilyDoctorRequest.getFamilyPainetList(sickVoip, getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse data) {
		// A null reply only closes the loading dialog and returns.
		if (null == data) {
			closedLoadingDialog();
			return;
		}
		if (data.isMethodKey("icallapi/system/3.0.0/fxylTeam/getMyFxylTeamProfile")) {
			closedLoadingDialog();
			// The team is now stored locally, so localQuery can set teamId and request the list.
			// emptyClick then rebuilds the empty view to match the new teamId.
			localQuery();
			emptyClick();
		}

		if (data.isMethodKey("icallapi/system/3.0.0/fxylService/getFamilyPainetList")) {
			closedLoadingDialog();
			mPatientList.onRefreshComplete();
			// Unchecked: the reply is taken as a list of PatientRecord objects.
			mtmPatientRecordList = data.obtainData(List.class);
			// Final alias so both anonymous runnables can reach the same list.
			final List<PatientRecord> records = mtmPatientRecordList;
			if (null != mtmPatientRecordList && mtmPatientRecordList.size() > 0) {

				// Sorting rewrites this response's list in place on a worker thread; the list is
				// then handed to the adapter on the main thread.
				ThreadSwitch.subThread(new DataRunnable() {
					@Override
					public void run() {
						sortList(records);
					}
				}).mainThread(new DataRunnable() {
					@Override
					public void run() {
						patientRecordAdapter.setDatas(records);
					}
				});

			} else {
				// A missing or empty reply passes null, so the adapter falls back to its empty
				// view.
				patientRecordAdapter.setDatas(null);
			}

		}

	}

	@Override
	public void onError(HttpRequestParams request, String msg) {
		super.onError(request, msg);

		mPatientList.onRefreshComplete();
		// On a failed request the refresh indicator is stopped and the list is cleared.
		patientRecordAdapter.setDatas(null);
	}

	@Override
	public void onDoNothing(SLDResponse response) {
		super.onDoNothing(response);

		mPatientList.onRefreshComplete();
		// A reply that needs no handling clears the list in the same way as an error.
		patientRecordAdapter.setDatas(null);

	}

	/**
	 * 空点击事件处理
	 */
	private void emptyClick() {
		// Each call inflates a fresh empty view, so a second call after the profile reply replaces
		// the earlier one.
		View mView = LayoutInflater.from(this).inflate(R.layout.view_mtm_empty, null);
		TextView mEmpty1Tv = (TextView) ViewUtil.findView(mView, R.id.tv_empty1);
		TextView mEmpty2Tv = (TextView) ViewUtil.findView(mView, R.id.tv_empty2);
		
		mEmpty1Tv.setText(R.string.has_no_follow_table_record);
		String message = getString(R.string.patient_empty_text);
		SpannableString spannableString = new SpannableString(message);
		// Characters 2 through 11 of the message (end index 12 is exclusive) are coloured and made
		// clickable. The string must be at least 12 characters long, or setSpan throws.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_74A6F1)), 2, 12,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				NBSActionInstrumentation.onClickEventEnter(widget, this);
				ActManager.startAct(MyCodeAct.class);
				NBSActionInstrumentation.onClickEventExit();

			}
		}, 2, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEmpty2Tv.setText(spannableString);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		mEmpty2Tv.setMovementMethod(LinkMovementMethod.getInstance());

		// With a team, the plain empty layout and message are used; without one, the inflated view
		// with the code-screen link is used.
		if (!TextUtils.isEmpty(teamId)) {
			patientRecordAdapter.setEmptyView(R.layout.view_empty);
			patientRecordAdapter.setShowTxtWhenEmpty("暂无需要管理的患者");
		} else {
			patientRecordAdapter.setEmptyView(mView);
		}

	}

	/**
	 * 排序.
	 */
	private void sortList(List<PatientRecord> list) {
		// Splits the records into three buckets in one pass. Records with manageCount 0 go first,
		// then those with a nonzero critical count, then the rest. For example, A(manage 0),
		// B(manage 2, critical 1) and C(manage 3, critical 0) always end as A, B, C, whatever the
		// input order. The first bucket keeps input order; the other two are ordered by
		// sortRecordEsc and sortRecordDesc. An empty list stays empty.
		List<PatientRecord> criticalRecords = new ArrayList<PatientRecord>();
		List<PatientRecord> otherRecords = new ArrayList<PatientRecord>();
		List<PatientRecord> unmanagedRecords = new ArrayList<PatientRecord>();
		for (int i = 0; i < list.size(); i++) {
			PatientRecord patientRecord = list.get(i);
			if (patientRecord.getManageCount() == 0) {
				// 管理项为0的排第一
				unmanagedRecords.add(patientRecord);
			} else {
				// 危急数不为0的排第二
				if (patientRecord.getCriticalNum() != 0) {
					criticalRecords.add(patientRecord);
				} else {
					// 其余的排第三
					otherRecords.add(patientRecord);
				}
			}
		}

		BusinessUtil.sortRecordEsc(criticalRecords);
		BusinessUtil.sortRecordDesc(otherRecords);

		// Clearing is safe only because every record has already been copied into a bucket. The
		// result is written back into the list that was passed in.
		list.clear();
		list.addAll(unmanagedRecords);
		list.addAll(criticalRecords);
		list.addAll(otherRecords);

	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		// The lifecycle overrides from here down report each event to the networkbench agent and
		// then defer to the superclass.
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
