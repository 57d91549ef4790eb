/*
 * Shows one consultation notice received as the "clinic" intent extra: its summary title, a list
 * of key/value lines parsed from the detail body and data strings, and a patient-cases link that
 * opens PatientInfoAct. Opening an unread notice sends a status-update request; the base class
 * passes the result to onUpdateUI or onError, and success marks the notice read and saves it
 * locally. mClinicConversationObj is set once in initView and is the state that showPatientDetail
 * and the callbacks share.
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
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@BindLayout(id=R.layout.activity_clinci_conversation)
@NBSInstrumented
public class ClinicConversationAct extends AbsActivity implements View.OnClickListener{

	public NBSTraceUnit _nbs_trace;

	private ListView mScheduleLv;
	private TextView mPatientCasesTv;
	private TextView mConversationTitleTv;
	
	/**
	 * Detail body cast from the notice; its body and data strings feed the list, and the body is
	 * also the JSON read for the patient title.
	 */
	private NoticeConversation mNoticeConversationObj;
	private ClinicNotice mClinicConversationObj;
	
	@Override
	public void onCreate(Bundle bundle) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(bundle);
		initView();
		NBSTraceEngine.exitMethod();
	}

	protected void initView() {
		// The bar can be set before the notice is checked because its title is a fixed string
		// resource and needs no notice data.
		initActionBar();
		mScheduleLv = (ListView) findViewById(R.id.clinci_schedule_listview);
		mPatientCasesTv = (TextView) findViewById(R.id.patient_cases);
		mConversationTitleTv = (TextView) findViewById(R.id.conversation_title);
		mPatientCasesTv.setOnClickListener(this);
		
		mClinicConversationObj = (ClinicNotice) getIntent().getSerializableExtra("clinic");
		// Without the extra there is nothing to show, so the activity finishes and returns before
		// any field below is read.
		if(mClinicConversationObj == null){
			ToastUtil.showl(getString(R.string.data_erro));
			finish();
			return;
		}else{
			mNoticeConversationObj = (NoticeConversation) mClinicConversationObj.getDetailBody();
		}
		
		mConversationTitleTv.setText(mClinicConversationObj.getSummeryTitle());
		
		// Body lines come before data lines; TextUtils.isEmpty treats null and "" alike, so a
		// missing part just adds no rows.
		List body = new ArrayList();
		if(!TextUtils.isEmpty(mNoticeConversationObj.getBody())){
			body.addAll(ClinicListDataParser.getListData(mNoticeConversationObj.getBody(), false));
		}
		if(!TextUtils.isEmpty(mNoticeConversationObj.getData())){
			body.addAll(ClinicListDataParser.getListData(mNoticeConversationObj.getData(), false));
		}
		mScheduleLv.setAdapter(new CommonAdapter<String>(ClinicConversationAct.this,
				body, R.layout.clinci_default_item) {
			@Override
			public void convert(ClinicViewHolder helper, String item) {
				helper.setText(R.id.clinci_item_text, item);
			}
		});	
		
		/* 将通知变为已读状态 */
		if(ClinicAct.NOTICE_STATUES_READED != mClinicConversationObj.getCurrentState()
				&& !TextUtils.isEmpty(mClinicConversationObj.getMessageId())){
			// The request runs only for a notice not yet read that has a message id, and only with
			// a stored user identity; the loading dialog opened here is closed by onUpdateUI or
			// onError.
			String identity = AccountSQLManager.getInstance().getUserIdentity();
			if ( !TextUtils.isEmpty(identity)){
				showLoadingDialog();
				ClinicRequest.updateNoticeStatus(identity,mClinicConversationObj.getMessageId()
						, "1", "0", getCallback());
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
	
	public void initActionBar(){
		// Tapping the bar's left area closes this screen.
		View barView=View.inflate(this, R.layout.bar_retransmission, null);	
		barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});	
		((TextView)ViewUtil.findView(barView, R.id.tv_title)).setText(R.string.clinci_conversation);
		setBar(barView);
	}

	
	/**
	 * Turns a flat JSON-like string into display lines: quotes and braces are stripped, the rest
	 * is split on commas, and each piece with text after a colon is kept with two spaces added
	 * after the colon, except pieces holding the bed-number key 床位号. For example
	 * {"a":"1","床位号":"5","b":""} becomes a:1,床位号:5,b: and yields only "a:  1", since "b:" splits
	 * into a single part.
	 */
	public List getListData(String schedule){
		List list = new ArrayList();
		try {
			schedule = schedule.replace("\"", "");
			schedule = schedule.replace("{", "");
			schedule = schedule.replace("}", "");
			String[] arr= schedule.split(",");
			for (int i = 0; i < arr.length; i++) {
				if(arr[i].split(":").length > 1 && !arr[i].contains("床位号")){
					list.add(arr[i].replace(":", ":  "));
				}
			}
		} catch (Exception e) {
			// A null input fails at the first replace and is caught, so the method returns an
			// empty list instead of throwing.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Opens PatientInfoAct for the notice's patient, passing the ids from the URL query, a display
	 * title and a NEED_SIGN_PASSWORD value of 1.
	 */
	public void showPatientDetail(){
		if(mClinicConversationObj == null){
			ToastUtil.showl("会诊通知数据异常");
			finish();
			return;
		}
		
		Intent intent = new Intent(ClinicConversationAct.this,PatientInfoAct.class); 
		
		NoticeConversation  body =  (NoticeConversation) mClinicConversationObj.getDetailBody();
		String strDetail = body.getBody();

		String patientId = "";
		int visited = 0;
		String inp = "";
		String title = "";
		
		try {
			/* 获取病人ID变量、短款患者信息 */
			String[] temp = mClinicConversationObj.getUrl().split("&");
			for (int i = 0; i < temp.length; i++) {
				if(temp[i].contains("pid")){
					patientId = temp[i].split("=")[1];
				}
				if(temp[i].contains("vid")){
					visited = Integer.valueOf(temp[i].split("=")[1]);
				}
				if(temp[i].contains("inp")){
					inp = temp[i].split("=")[1];
				}
				
			}
			// The title joins bed, name, sex and inpatient number with dashes, preferring the 床号
			// key over 床位号; with only bed "12" and sex "男" it is built as "12床-男-", trimmed to
			// "12床-男", and an empty result falls back to 患者详情.
			JSONObject json = new JSONObject(strDetail);
			if(json.has("床号") && !TextUtils.isEmpty(json.getString("床号"))){
				title += json.getString("床号") + "床-";
			}else if(json.has("床位号") && !TextUtils.isEmpty(json.getString("床位号"))){
				title += json.getString("床位号") + "床-";
			}
			if(json.has("患者姓名") && !TextUtils.isEmpty(json.getString("患者姓名"))){
				title += json.getString("患者姓名") + "-";
			}
			if(json.has("性别") && !TextUtils.isEmpty(json.getString("性别"))){
				title += json.getString("性别") + "-";
			}
			if(json.has("住院号") && !TextUtils.isEmpty(json.getString("住院号"))){
				title += json.getString("住院号");
			}
			if(title.endsWith("-")){
				title = title.substring(0,title.length()-1);
			}
			if(TextUtils.isEmpty(title)){
				title = "患者详情";
			}
			intent.putExtra("NEED_SIGN_PASSWORD",1);
			intent.putExtra("PatientTitle",title);
			intent.putExtra("patientId",patientId);
			intent.putExtra("visited",visited);
			intent.putExtra("inpNo",inp);
			
			startActivity(intent);
		} catch (Exception e) {
			// A piece without "=", a non-numeric vid or a body that is not valid JSON ends up
			// here: a toast is shown and no activity starts.
			e.printStackTrace();
			ToastUtil.showl(getString(R.string.data_erro));
		}
		
	}

	/**
	 * The response data is cast to Boolean; true marks the notice read in memory and writes it to
	 * the local store by message id, while false only shows a failure toast.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		closedLoadingDialog();
		boolean data = (Boolean)response.getData();
		if(data){
			mClinicConversationObj.setCurrentState(ClinicAct.NOTICE_STATUES_READED);
			ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(mClinicConversationObj);
		}else{
			ToastUtil.showl(getString(R.string.notice_update_state_fail));
		}
	}

	/**
	 * On request failure the notice stays unread locally and the message is logged.
	 */
	@Override
	public void onError(String errMsg) {
		ToastUtil.showl(getString(R.string.notice_update_state_fail));
		closedLoadingDialog();
		L.e("getUpdateNoticeState:FAIL"+errMsg);
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		// Each lifecycle override below only notifies the NBS agent and then defers to super;
		// onRestart also reports the end after super returns.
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
