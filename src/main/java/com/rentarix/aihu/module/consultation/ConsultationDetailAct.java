/*
 * Shows one consultation, passed as a serialized Consultation extra, with its time, patient,
 * applicant's company and department, purpose, diagnosis, scope and type, plus the doctors' advice
 * list. initView fills the header from the extra and from local tables, asks the server to mark
 * the related clinic notice read, starts the advice fetch and registers for two broadcasts.
 * Replies, no-ops and errors mostly funnel into loadData, which reads advice locally and sets a
 * fresh adapter on the main thread. The group button fetches the group detail, and the reply to
 * that request opens the chat.
 */
package com.rentarix.aihu.module.consultation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.ConsultationAdviceSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.model.ConsultationDoctorDetail;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.consultation.adapter.CondetailAdapter;
import com.rentarix.aihu.request.working.request.complex.impl.GetConsultationAdviceDate;
import com.rentarix.aihu.request.working.request.impl.ClinicRequest;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.SLDTimerTask;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会诊详情
 */
@BindLayout(id=R.layout.activity_consultation_detail)
@NBSInstrumented
public class ConsultationDetailAct extends AbsActivity{
	
	@BindView(id=R.id.tv_con_type)
	private TextView mTypeTv;
	
	@BindView(id=R.id.tv_con_scope)
	private TextView mScopeTv;
	
	@BindView(id=R.id.consultation_proposer)
	private TextView mApplicantTv;
	
	@BindView(id=R.id.consultation_info)
	private TextView mPatientInfoTv;
	
	@BindView(id=R.id.consultation_purpose)
	private TextView mPurposeTv;
	
	@BindView(id=R.id.consultation_basic_diagnosis)
	private TextView mBasicDiagnosisTv;
	
	@BindView(id=R.id.consultation_detail_time_title)
	private TextView mTimeTitleTv;
	
	@BindView(id=R.id.consultation_detail_time)
	private TextView mTimeTv;
	
	@BindView(id = R.id.consultation_detail_doctor_listview)
	private XListView mDoctorLv;
	
	@BindView(id=R.id.btn_jump_to_group)
	private Button jumpToGroupBtn;
	
	@BindView(id=R.id.consultation_detail_scrollview)
	private ScrollView scrollView;
	
	/**
	 * Set only when the intent carries the consultation extra; loadData and the group click
	 * handler both read it.
	 */
	private Consultation mConsultationBean;
	/**
	 * Local notice row for this consultation. onUpdateUI changes its state only after the server
	 * confirms the read mark.
	 */
	private ClinicNotice mClinicConversationObj;
	
	
	/**
	 * Replaced wholesale by each loadData call and then handed to the new adapter.
	 */
	private List<ConsultationDoctorDetail> mDocDataList = new ArrayList<ConsultationDoctorDetail>();

	/**
	 * Non-null once polling has started, which keeps a second broadcast from starting another
	 * timer.
	 */
	private Timer timer;
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		initView();
		NBSTraceEngine.exitMethod();
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}


	/**
	 * Lifecycle overrides here only report to the NBS agent around the superclass call.
	 */
	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
	}


	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}


	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}


	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}


	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}


	protected void initView() {
		// The title bar is inflated by hand rather than through BindLayout's barId, and its back
		// area finishes the screen.
		View barView = View.inflate(ConsultationDetailAct.this, R.layout.bar_retransmission, null);
		barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		((TextView) ViewUtil.findView(barView, R.id.tv_title)).setText("会诊详情");
		setBar(barView);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mDoctorLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Without this extra, the views keep their layout defaults and no request, broadcast
		// registration or click handler is set up.
		if( getIntent().hasExtra("consultation") ){
			mConsultationBean = (Consultation) getIntent().getSerializableExtra("consultation");
			
			Gson gson = new Gson();
			
			// Picks the time label and source. A valid appointment shows 预约时间 with the appointment
			// time. An invalid one shows 会诊时间, still with the appointment time. No appointment
			// shows 会诊时间 with getTime. If none matches, the time views are left unchanged.
			if(BusinessUtil.isVaildAppointment(mConsultationBean)){
				mTimeTitleTv.setText("预约时间:");
				mTimeTv.setText(mConsultationBean.getConsulationAppointment());
			}else if(BusinessUtil.isInvalidAppointConsultation(mConsultationBean)){
				mTimeTitleTv.setText("会诊时间:");
				mTimeTv.setText(mConsultationBean.getConsulationAppointment());
			}else if(BusinessUtil.isNotAppointConsultation(mConsultationBean)){
				mTimeTitleTv.setText("会诊时间:");
				mTimeTv.setText(mConsultationBean.getTime());
			}
			
			// Joins patient name, sex and age with spaces and appends 岁.
			mPatientInfoTv.setText(mConsultationBean.getPatientName() +" "+ mConsultationBean.getSex() + " " +mConsultationBean.getPatientAge() + "岁");
			
			String applicantVoip = mConsultationBean.getApplicant();
			People mUserBean = UserSQLManager.getInstance().queryUser(applicantVoip);
			String orgInfo = "";
			String applicantName = "";
			Cursor cursor = null;
			Cursor departCursor = null;
			try {
				String companyName = "";
				String departName = "";
				// 转义单引号，避免拼接进 SQL 时被注入
				String escapedVoip = applicantVoip == null ? null : applicantVoip.replace("'", "''");
				// Both queries embed the escaped voip. The company query reads its first row, and
				// the department query is limited to one row.
				String queryCompSQL = "select company_name from employee left join company_info on employee.comp_id=company_info.comp_id where voip='"+escapedVoip+"'";
				String queryDeptSQL = "select depart_name from depart_employee left join depart on depart_employee.depart_id=depart.depart_id where depart_employee.voip='"+escapedVoip+"' limit 1";
				cursor = SqlManager.getInstance().rawQuery(queryCompSQL);
				departCursor = SqlManager.getInstance().rawQuery(queryDeptSQL);
				// An empty result leaves that name empty, and the matching part of the label is
				// then dropped.
				if( cursor.moveToNext() ){
					companyName = cursor.getString(0);
				}
				if( departCursor.moveToNext() ){
					departName = departCursor.getString(0);
				}
				// If the applicant is not in the local user table, applicantName stays empty.
				if( mUserBean != null ){
					applicantName = mUserBean.getUserName();
				}
				// Company A with department B gives "(A---B)". Company A alone gives "(A)".
				// Department B alone gets its opening bracket from the next branch, giving "(B)".
				// Neither gives an empty string.
				if( !TextUtils.isEmpty(companyName) ){
					if( !TextUtils.isEmpty(departName) ){
						orgInfo = "("+companyName+"---";
					}else{
						orgInfo = "("+companyName+")";
					}
				}
				if( !TextUtils.isEmpty(departName) ){
					orgInfo += (TextUtils.isEmpty(companyName) ? "(" : "") + departName+")";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				SqlManager.closeCursor(cursor);
				SqlManager.closeCursor(departCursor);
			}
			mApplicantTv.setText(applicantName + orgInfo);
			
			mBasicDiagnosisTv.setText(mConsultationBean.getBasicDiagnosis());
			
			mPurposeTv.setText(mConsultationBean.getPurpose());
			mClinicConversationObj = ClinicSQLManager.getInstance().queryByMsgId(mConsultationBean.getConsultationId());
			// The read mark is sent only if a notice row exists, is not already read, has a
			// message id, and a user identity is available. The reply is handled in onUpdateUI's
			// modifymessagestatus branch.
			if(mClinicConversationObj != null && ( ClinicAct.NOTICE_STATUES_READED != mClinicConversationObj.getCurrentState() ) && !TextUtils.isEmpty(mClinicConversationObj.getMessageId()) ){
				String voip = AccountSQLManager.getInstance().getUserIdentity();
				if( !TextUtils.isEmpty(voip) ){
					showLoadingDialog();
					ClinicRequest.updateNoticeStatus(voip, mClinicConversationObj.getMessageId(), "1", "0", getCallback());
				}
			}
			
			mScopeTv.setText(mConsultationBean.obtainConsultationScope());
			mTypeTv.setText(mConsultationBean.obtainConsultationType());
			// The final callback delivers the fetch result to onUpdateUI, where the default branch
			// closes the dialog and calls loadData.
			GetConsultationAdviceDate.getInstance().getDate(mConsultationBean.getConsultationId());
			GetConsultationAdviceDate.getInstance().setFinalCallBack(getCallback());
			showLoadingDialog();
			// The first action starts polling in handleReceive. The second is broadcast by
			// CommitAdviceAct after a successful submit and triggers a single reload.
			register("com.rentarix.aihu.module.consultation.consultationDetailAct", "com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");
			jumpToGroupBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					NBSActionInstrumentation.onClickEventEnter(arg0, this);
					// With no group id there is nothing to open, so no dialog or request is
					// started.
					if(mConsultationBean ==null||TextUtils.isEmpty(mConsultationBean.getGroupId())){
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					showLoadingDialog();
					IMManager.getInstance().getIGroupOperation().queryGroupDetail(mConsultationBean.getGroupId(), getCallback());
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}
	
	public void loadData(){
		// Runs on whichever thread calls it, including the polling timer's thread; only the
		// adapter work is posted to the main thread.
		mDocDataList = ConsultationAdviceSQLManager.getInstance().queryAllByConsultationId(mConsultationBean.getConsultationId());
		// A new adapter is built on every call and replaces the list's current one.
		final CondetailAdapter condetailAdapter = new CondetailAdapter();
		SLDThread.getInstance().mainThread(new Runnable() {
			@Override
			public void run() {
				mDoctorLv.setAdapter(condetailAdapter);
				condetailAdapter.setDatas(mDocDataList);
			}
		});
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		if(response == null){
			closedLoadingDialog();
			return;
		}
		// Group detail reply: closes the dialog and opens the chat for the consultation's group
		// id.
		if(response.isMethodKey("0X000013")){//获取会诊群组详情
			closedLoadingDialog();
			ActManager.startChattingAct(mConsultationBean.getGroupId());
		}else if("icallapi/messageChannel/1.0/modifymessagestatus".equals(response.getMethodKey())){
			// On success the local notice row is saved as read, so a later visit fails the state
			// check in initView and skips the request.
			if((Boolean) response.getData()){
				mClinicConversationObj.setCurrentState(ClinicAct.NOTICE_STATUES_READED);
				ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(mClinicConversationObj);
			}else{
				ToastUtil.showl(getString(R.string.notice_update_state_fail));
			}
		}else{
			// Any other key, including the advice fetch reply, closes the dialog and reloads the
			// list.
			closedLoadingDialog();
			loadData();
		}
		
	}
	
	

	@Override
	protected void handleReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}
		// The status-changed action reloads once; any other registered action starts the polling
		// timer.
		if("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged".equals(intent.getAction())){
			loadData();
		}else{
			if(timer == null){
				// First run is immediate, then every 2000 ms, until isBigThan(timer, 20) holds.
				// loadData runs on the timer thread here and posts its UI work itself.
				timer = SLDTimerTask.runTask(new TimerTask() {
					@Override
					public void run() {
						loadData();
						if(SLDTimerTask.isBigThan(timer,20)){
							SLDTimerTask.releaseTimer(timer);
						}
					}
				}, 0, 2000);
				SLDTimerTask.recordTimer(timer);
			}
		}
		
	}
	

	@Override
	public void onDoNothing(SLDResponse response) {
		// A no-op reply still closes the dialog and shows the locally stored advice.
		closedLoadingDialog();
		loadData();
	}
	
	

	@Override
	public void onError(String str) {
		// Errors follow the same path after the base handling: close the dialog and reload from
		// local data.
		super.onError(str);
		closedLoadingDialog();
		loadData();
	}
	
}
