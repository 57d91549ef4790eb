/*
 * Lets the current user read every doctor's advice on one consultation and submit their own.
 * onCreate needs both the consultation id and the contact id extras, starts the advice fetch
 * through GetConsultationAdviceDate and wires the submit button. Every server reply, no-op or
 * error ends in loadData, which rebuilds the list and the input's visibility from the local
 * database only. A successful submit is written to the local table before loadData runs, so the
 * input then hides. A received broadcast starts one repeating timer that keeps calling loadData.
 */
package com.rentarix.aihu.module.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.ConsultationAdviceSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.model.ConsultationDoctorDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.consultation.adapter.CondetailAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.impl.GetConsultationAdviceDate;
import com.rentarix.aihu.request.working.request.impl.ConsultationRequest;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDTimerTask;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
@BindLayout(id = R.layout.act_chat_consltation_advice, barId = R.layout.bar)
public class CommitAdviceAct extends AbsActivity{
	@BindView(id=R.id.tv_title, txt=R.string.app_panel_consultation)
	private TextView mTitleTv;
	@BindView(id=R.id.rl_left, clickClose=true)
	private RelativeLayout mLeftTv;
	@BindView(id=R.id.btn_commit)
	private TextView commitBtn;
	@BindView(id=R.id.ll_commit_container)
	private LinearLayout llCC;
	
	@BindView(id=R.id.lv)
	private ListView lv;
	
	@BindView(id=R.id.et_introduct)
	private EditText etAdvice;
	
	/**
	 * Null until the first broadcast arrives; handleReceive checks it so only one polling timer is
	 * ever started per screen.
	 */
	private Timer timer;
	public static final String EXTRA_CONSU_ID = "CommitAdviceAct.conid";
	public static final String EXTRA_CONTACT_ID = "CommitAdviceAct.contact.id";
	private String contactId;
	private String conId;
	private CondetailAdapter condetailAdapter;
	/**
	 * Text of the last submit that passed validation. onUpdateUI stores this value on success, so
	 * edits typed into the field while the request is in flight don't change what is saved
	 * locally.
	 */
	private String pendingAdvice;
	public NBSTraceUnit _nbs_trace;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both extras are required. If either is missing, the screen finishes before any view or
		// request is set up, and exitMethod still closes the trace started above.
		if(intent == null || !intent.hasExtra(EXTRA_CONSU_ID) ){
			finish();
			NBSTraceEngine.exitMethod();
			return;
		}
		
		if(intent == null || !intent.hasExtra(EXTRA_CONTACT_ID) ){
			finish();
			NBSTraceEngine.exitMethod();
			return;
		}
		
		conId = intent.getStringExtra(EXTRA_CONSU_ID);
		contactId = intent.getStringExtra(EXTRA_CONTACT_ID);
		// The adapter is attached empty; loadData fills it once a response, no-op or error
		// arrives.
		condetailAdapter = new CondetailAdapter();
		lv.setAdapter(condetailAdapter);
		showLoadingDialog();
		GetConsultationAdviceDate.getInstance().getDate(conId);
		GetConsultationAdviceDate.getInstance().setFinalCallBack(getCallback());
		// Registering this action is what lets handleReceive start polling when it is broadcast.
		register("com.rentarix.aihu.module.consultation.consultationDetailAct");
		commitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				String content = etAdvice.getText().toString();
				// Accepts 1 to 500 characters. A 500-character text is sent, while a 501-character
				// text and an empty one both fall to the toast branch.
				if(!TextUtils.isEmpty(content) && content.length() <= 500){
					showLoadingDialog();
					pendingAdvice = content;
					ConsultationRequest.saveConsultationAdvice(conId, content, getCallback());
				}else{
					ToastUtil.shows("会诊意见不能为空");
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSTraceEngine.exitMethod();
	}
	
	
	/**
	 * This and the other lifecycle overrides report to the NBS monitoring agent before or around
	 * delegating to the superclass.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Reads the local database only. If the current user already has advice stored for this
	 * consultation, the submit container is hidden, otherwise it is shown. The list is then
	 * replaced with all stored advice for the consultation.
	 */
	private void loadData(){
		String  conclusionDesc = ConsultationAdviceSQLManager.getInstance().queryAdviceByIdAndVoip(conId, AccountSQLManager.getInstance().getUserIdentity());
		if(!TextUtils.isEmpty(conclusionDesc)){
			llCC.setVisibility(View.GONE);
		}else{
			llCC.setVisibility(View.VISIBLE);
		}
		List<ConsultationDoctorDetail> docList = ConsultationAdviceSQLManager.getInstance().queryAllByConsultationId(conId);
		condetailAdapter.setDatas(docList);
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// The dialog is closed first for every response, including a null one.
		closedLoadingDialog();
		if(response == null){
			return;
		}
		if(response.isMethodKey(GetConsultationAdviceDate.METHOD_KEY)){
			loadData();
		}else if(response.isMethodKey("icallapi/mobileConsultation/1.0/saveConsultationSuggestion")){
			// The save reply carries a Boolean success flag.
			boolean isCommitSuccess = response.obtainData(Boolean.class);
			if(isCommitSuccess){
				// The advice is saved locally before loadData runs below, so the input hides and
				// the list shows the new entry. The text saved is the one captured when it was
				// submitted.
				ConsultationAdviceSQLManager.getInstance().insertOrUpdateAdvice(conId, AccountSQLManager.getInstance().getUserIdentity(), pendingAdvice,0);
				ToastUtil.shows("会诊意见提交成功");
				//如果用户是群主则提交后调用接口，如果是非群主则不用调用
				String loginName = AccountSQLManager.getInstance().getUserIdentity();
				String groupOwner = GroupSQLManager.getInstance().getOwner(contactId);
				// The owner is looked up by the contact id and compared with the current user's
				// identity. Only on a match is the chat message sent and the local consultation
				// state set to 1.
				if(groupOwner.equals(loginName)){
					MsgHelper.getInstance().sendFakeMsg(contactId, conId);
					ClinicSQLManager.getInstance().setConsultationState(conId, 1);
				}
				// Sent whether or not the user is the owner, so the detail screen, which listens
				// for this action, reloads its advice list.
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");
				llCC.setVisibility(View.GONE);
				loadData();
			}else{
				ToastUtil.shows("会诊意见提交失败");
			}
		}
	}


	/**
	 * A no-op reply still refreshes from local data, so the screen shows whatever is already
	 * stored.
	 */
	@Override
	public void onDoNothing(SLDResponse response) {
		super.onDoNothing(response);
		loadData();
	}


	/**
	 * An error likewise falls back to the locally stored advice after the base handling.
	 */
	@Override
	public void onError(HttpRequestParams reqParams, String errMsg) {
		super.onError(reqParams, errMsg);
		loadData();
	}


	@Override
	protected void handleReceive(Context context, Intent intent) {
		// Only one timer exists per screen, so repeated broadcasts don't stack pollers. It first
		// runs after 1000 ms, then every 2000 ms, until isBigThan(timer, 20) holds. loadData then
		// runs on the UI thread.
		if(timer == null){
			timer = SLDTimerTask.runTask(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					});
					if(SLDTimerTask.isBigThan(timer, 20)){
						SLDTimerTask.releaseTimer(timer);
					}
				}
			},1000, 2000);
			SLDTimerTask.recordTimer(timer);
		}
	}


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
}
