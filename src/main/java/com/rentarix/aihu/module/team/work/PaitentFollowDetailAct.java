/*
 * Shows the exam items of one follow-up record for a patient in a list. It keeps a table header on
 * screen only while a group row of type "1" is visible. initDate reads the record, the patient
 * name and the patient contact id from the launching intent. initView then parses the record's
 * follow table detail on a worker thread and gives the resulting ExamItem list to the adapter on
 * the main thread. The scroll listener stores the latest scroll state in a field, so onScroll can
 * leave the header alone during a finger drag, and the header is checked again when scrolling
 * settles to idle. Two entries lead on from here: one opens the chat screen for the patient, the
 * other opens the treatment advice screen, which is offered only when the record has a nonzero
 * advice id.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.team.work.adapter.PatientFollowDetailAdapter;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ParseData;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 随访记录详情
 */
@BindLayout(id = R.layout.act_follow_patient_detail, barId = R.layout.bar)
@NBSInstrumented
public class PaitentFollowDetailAct extends AbsActivity {
	/**
	 * Intent key under which the caller passes the Serializable PatientFollowRecord that initDate
	 * reads.
	 */
	public static final String EXTRA_PATIENT_FOLLOW_RECORD = "extra_paitent_follow_record";
	public NBSTraceUnit _nbs_trace;
	
	private String teamJobId = "";
	/**
	 * Patient name from the intent, used as the title prefix. If the extra is absent, string
	 * concatenation shows it as "null-治疗管理详情".
	 */
	private String sickName = "";
	/**
	 * Patient contact id from the intent, passed to the chat screen under the key
	 * opposite.side.voip.contactid.
	 */
	private String sickVoip = "";
	/**
	 * 布局标题
	 */
	@BindView(id = R.id.tv_title)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.ll_treat_suggest)
	private LinearLayout mTreatSuggestLl;
	@BindView(id = R.id.btn_create)
	private Button mTreatSuggestBtn;
	@BindView(id = R.id.lv_follow_detail)
	private ListView followDetailLv;
	@BindView(id = R.id.ll_table_header)
	private LinearLayout mTitleLl;
	@BindView(id = R.id.v_line)
	private View mVLine;

	/**
	 * Record being shown. It is null when the intent lacks it; then the advice entry stays hidden
	 * and no list data is loaded.
	 */
	private PatientFollowRecord patientFollowRecord;
	private PatientFollowDetailAdapter patientFollowDetailAdapter;
	
	/** 0：静止，1：拖动，2：飞滚 */
	private int scrollState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		
		// Order matters: initDate must fill sickName and patientFollowRecord before initView reads
		// them for the title, the advice entry and the list data.
		initDate();
		
		initView();

		initListener();
		NBSTraceEngine.exitMethod();
	}


	private void initDate() {
		if(null != getIntent()){
			teamJobId = getIntent().getStringExtra("extra_team_job_id");
		}
		
		patientFollowRecord = (PatientFollowRecord) getIntent().getSerializableExtra(EXTRA_PATIENT_FOLLOW_RECORD);
		sickName = getIntent().getStringExtra("extra_sick_name");
		sickVoip = getIntent().getStringExtra("extra_sick_voip");

	}

	private void initView() {
		mTitleTv.setText(sickName + "-治疗管理详情");
		
		
		patientFollowDetailAdapter = new PatientFollowDetailAdapter();
		followDetailLv.setAdapter(patientFollowDetailAdapter);
		followDetailLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Kept in a field because onScroll fires far more often and reads it to skip
				// header changes during a touch drag.
				PaitentFollowDetailAct.this.scrollState = scrollState;
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
					int first = view.getFirstVisiblePosition();
					// isTitleVisible treats end as exclusive, so with first=3 and last=7 the rows
					// 3 to 7 are checked.
					int end = view.getLastVisiblePosition() + 1;
					boolean isDisplay = PaitentFollowDetailAct.this.isTitleVisible(first, end);
					PaitentFollowDetailAct.this.setHeaderVisible(isDisplay);
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The range is half-open: with firstVisibleItem 4 and 5 visible rows, rows 4 to 8
				// are checked.
				boolean isDisplay = PaitentFollowDetailAct.this.isTitleVisible(firstVisibleItem, firstVisibleItem + visibleItemCount);
				//手指拖动的时候，不进行setHeaderVisible操作
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL != PaitentFollowDetailAct.this.scrollState) {
					PaitentFollowDetailAct.this.setHeaderVisible(isDisplay);
				}
			}
		});
		
		//有治疗建议时才显示治疗建议入口
		if (null != patientFollowRecord && 0 != patientFollowRecord.getTreatmentAdviceId()) {
			mTreatSuggestLl.setVisibility(View.VISIBLE);
		} else {
			mTreatSuggestLl.setVisibility(View.GONE);
		}
		
		// A null record or an empty detail string means no parse is run and the adapter is never
		// given data.
		final String details = null != patientFollowRecord ? patientFollowRecord.getFollowTableDetail() : null;
		if (!TextUtils.isEmpty(details)) {
			ThreadSwitch.subThread(new DataRunnable() {
				
				@Override
				public void run() {
					// Parsing runs off the main thread; the parsed list is stored with setData for
					// the main-thread step below.
					setData(ParseData.categoryExamDatas(details));
				}
			}).mainThread(new DataRunnable() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					// A null parse result skips setDatas, so the adapter is left without new data.
					if (null != getData()) {
						// Unchecked cast; it relies on categoryExamDatas producing ExamItem
						// elements.
						List<ExamItem> list = (List<ExamItem>) getData();
						patientFollowDetailAdapter.setDatas(list);
					}
				}
			});
		}
	}
	
	/**
	 * 判断第一分组头是否可见.
	 */
	private boolean isTitleVisible(int start, int end) {
		// Scans the half-open range [start, end) and stops at the first row whose type is "1". A
		// range with start >= end gives false, and null items are passed over.
		boolean isVisible = false;
		// 可见项中有类型为"1"的分组条目时,就显示头部.
		for (int i = start; i < end; i++) {
			ExamItem item = patientFollowDetailAdapter.getItem(i);
			if (null != item && "1".equals(item.getType())) {
				isVisible = true;
				break;
			}
		}
		
		return isVisible;
	}
	
	private void setHeaderVisible(boolean isVisible) {
		// The header row and its divider line always change visibility together.
		if (isVisible) {
			mTitleLl.setVisibility(View.VISIBLE);
			mVLine.setVisibility(View.VISIBLE);
		} else {
			mTitleLl.setVisibility(View.GONE);
			mVLine.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		mTreatSuggestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Opens the chat screen with the message-sending check turned off. It also passes
				// the record id and this class name as the calling screen.
				Intent intent = new Intent(PaitentFollowDetailAct.this, ChattingAct.class);
				intent.putExtra("opposite.side.voip.contactid", sickVoip);
				intent.putExtra("ChattingAct.is.judge.send.msg", false);
				intent.putExtra("chatting_follow_table_record_id", patientFollowRecord.getId());
				intent.putExtra("ChattingAct.from.class", PaitentFollowDetailAct.this.getClass().getName());
				PaitentFollowDetailAct.this.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		mTreatSuggestLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// This listener sits on the advice layout, which is visible only when the record
				// has a nonzero advice id.
				ActManager.startTreatSuggestDetailAct(patientFollowRecord.getTreatmentAdviceId());
				NBSActionInstrumentation.onClickEventExit();
			}
		});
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
