/*
 * Shows one critical-value lab notice passed in the intent under "clinic": a header with item,
 * specimen and test number, and a list of test items coloured by their result. If the notice's
 * detail data is already a full payload it is rendered at once; otherwise the detail is requested
 * by tid, and onUpdateUI stores the dataTrans reply, persists the notice and posts UPDATE_UI to
 * SafeHandle, which renders it. The two handle buttons send a status update; a true
 * modifymessagestatus reply marks the notice handled and read, saves it and swaps the buttons for
 * the handled label. The patient link builds a PatientInfoAct launch from the notice url and body.
 */
package com.rentarix.aihu.module.clinic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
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
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.view.CustomProgressDialog;
import com.rentarix.common.log.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * @description  临床结果页面
 */
@BindLayout(id=R.layout.activity_emergency_notice)
@NBSInstrumented
public class ClinicEmergencyAct extends AbsActivity implements View.OnClickListener {
	/**
	 * Trace unit slot for the NBS instrumentation; it is not read in this class.
	 */
	public NBSTraceUnit _nbs_trace;
	private TextView mInspectionProTv; //检验项目
	private TextView mDohandleTv;//已处理
	private TextView mProcessing_state_Tv;// 未处理
	private TextView mDonthandleTv;//去处理
	private TextView mShowHandleTv;//有处理按钮
	private TextView mPatientCasesTv;//患者病例病历
	private TextView mInspectionNumbersTv;//检验号
	private TextView mSpecimenTv;//标本
	private ListView mEmergencyLv;
	/**
	 * Detail body of the notice, cast to NoticeEmergency; holds the handled flag, the tid and the
	 * raw result data that doLoadData parses.
	 */
	private NoticeEmergency mEmergencyObj;
	/**
	 * Message codes for SafeHandle; of the three, only UPDATE_UI is sent here, from the dataTrans
	 * reply in onUpdateUI.
	 */
	public final static int SHOW_ERRO = 0X01;
	public final static int START_LOADING = 0X03;
	public final static int UPDATE_UI = 0X07;
	
	/**
	 * Shown before status requests and dismissed in onUpdateUI, onError or by SafeHandle.
	 */
	public CustomProgressDialog mCustomProgressDialog;
	private SafeHandle mSafeHandleObj;
	/**
	 * Notice read from the intent; it is what gets persisted through ClinicSQLManager and supplies
	 * the message id, url and current state.
	 */
	private ClinicNotice mNoticeEmergencyObj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// startTracing and exitMethod bracket the whole of onCreate, so initView runs inside the
		// trace.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initView();
		NBSTraceEngine.exitMethod();
	}
	protected void initView() {
		//基础布局
		initActionBar();
		
		mInspectionProTv = (TextView) findViewById(R.id.InspectionPro);
		mSpecimenTv = (TextView) findViewById(R.id.biaoben);
		mInspectionNumbersTv = (TextView) findViewById(R.id.InspectionNumbers);
		mEmergencyLv = (ListView) findViewById(R.id.clinci_emergency_listview);
		
		mDohandleTv = (TextView) findViewById(R.id.emergency_dohandle);
		mProcessing_state_Tv = (TextView)findViewById(R.id.processing_state_text);
		mDohandleTv.setOnClickListener(this);
		mDonthandleTv = (TextView) findViewById(R.id.emergency_donthandle);
		mDonthandleTv.setOnClickListener(this);
		
		
		mShowHandleTv = (TextView) findViewById(R.id.emergency_showhandle);
		mPatientCasesTv = (TextView) findViewById(R.id.patient_cases);
		mPatientCasesTv.setOnClickListener(this);
		
		// The handler and dialog are created before any request is sent, because a reply may post
		// to the handler or close the dialog.
		mSafeHandleObj = new SafeHandle(this);
		mCustomProgressDialog = CustomProgressDialog.createDialog(this);
		
		//数据初始化
		Intent intentExtra = getIntent();
		mNoticeEmergencyObj = (ClinicNotice) intentExtra.getSerializableExtra("clinic");
		// A missing notice leaves mEmergencyObj null, which falls to the final else below and
		// finishes the activity, so code after the branches always has a non-null notice.
		if (null != mNoticeEmergencyObj)
		mEmergencyObj = (NoticeEmergency) mNoticeEmergencyObj.getDetailBody();
		//是否处理过检验指标数据
		if (null != mEmergencyObj && mEmergencyObj.getIsHandle()) {
			mShowHandleTv.setVisibility(View.VISIBLE);
			mDonthandleTv.setVisibility(View.INVISIBLE);
			mDohandleTv.setVisibility(View.INVISIBLE);
			mProcessing_state_Tv.setVisibility(View.INVISIBLE);
		}else {
			mShowHandleTv.setVisibility(View.INVISIBLE);
			mProcessing_state_Tv.setVisibility(View.VISIBLE);
			mDonthandleTv.setVisibility(View.VISIBLE);//去处理
			mDohandleTv.setVisibility(View.VISIBLE); //已处理
		}
		// Data longer than 5 characters is a detail payload already held and is rendered at once.
		// Shorter data is fetched by tid.
		if (null != mEmergencyObj && null != mEmergencyObj.getData() && mEmergencyObj.getData().length() > 5) {
			// The payload is parsed here only to check its title; doLoadData parses it again and
			// fills the views.
			EmergencyDetail objectFromData = EmergencyDetail.objectFromData(mEmergencyObj.getData());
			if (!TextUtils.isEmpty(objectFromData.getTitle())) {
				doLoadData();
			}
		}else if (null != mEmergencyObj && null != mEmergencyObj.getData() && mEmergencyObj.getData().length() <= 5) {
			try {
				String userIdentity = AccountSQLManager.getInstance().getUserIdentity();
				JsonObject jsonObject = new JsonObject();
				// The request body carries the notice tid as id, a fixed mid and the current user
				// identity; the reply comes back under the dataTrans method key.
				jsonObject.addProperty("id", mEmergencyObj.getTid());
				jsonObject.addProperty("mid", "android-merserker");
				jsonObject.addProperty("uid", userIdentity);
				ClinicRequest.getEmergencyDetail(jsonObject.toString(), getCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else {
			ToastUtil.showl(getString(R.string.emergency_data_erro));
			ClinicEmergencyAct.this.finish();;
			return;
		}
		if (ClinicAct.NOTICE_STATUES_READED != mNoticeEmergencyObj.getCurrentState()) {
			if (!TextUtils.isEmpty(mNoticeEmergencyObj.getMessageId())) {
			}
		}
	}
	
	/**
	 * 加载临床结果数据
	 */
	public void doLoadData() {
		// Each header text is set only when its field is non-empty, so an empty field keeps the
		// layout's default text.
		EmergencyDetail objectFromData = EmergencyDetail.objectFromData(mEmergencyObj.getData());
		if (!TextUtils.isEmpty(objectFromData.getTitle())) {
			mInspectionProTv.setText(objectFromData.getTitle());
		}
		if (!TextUtils.isEmpty(objectFromData.getSpecimen())) {
			mSpecimenTv.setText(objectFromData.getSpecimen());
		}
		if (!TextUtils.isEmpty(objectFromData.getId())) {
			mInspectionNumbersTv.setText(objectFromData.getId());
		}
		List<EmergencyDetail.ItemsEntity> itemsEmptyList = new ArrayList<EmergencyDetail.ItemsEntity>();
		List<EmergencyDetail.ItemsEntity> items = null;
		// A null or empty item list is replaced by an empty list, so the adapter always gets a
		// non-null list and the ListView shows no rows.
		if (null == objectFromData.getItems() || objectFromData.getItems().size() < 1) {
			items = itemsEmptyList;
		}else {
			items = objectFromData.getItems();
		}
		CommonAdapter<EmergencyDetail.ItemsEntity> clinicAdapter = new CommonAdapter<EmergencyDetail.ItemsEntity>(
				this, items, R.layout.emergency_item) {
			@Override
			public void convert(final ClinicViewHolder holder,final EmergencyDetail.ItemsEntity t) {
				// Black with no suffix is kept for any result text outside the six matched values.
				int color = 0xFF000000;
				String mask = "";
				// The match uses the RESULT field while the shown text uses getResult(). Low
				// values get teal, high and abnormal get red, and extreme values get three arrows
				// instead of one. For example value "6.8" with result "高" shows "6.8高 ↑" in red.
				if (t.RESULT.equals("正常")) {
					color = Color.parseColor("#c4c5c6");
					mask = "";
				}else if (t.RESULT.equals("超低")) {
					color = Color.parseColor("#2ac6b7");
					mask = " ↓ ↓ ↓";
				}else if (t.RESULT.equals("低")) {
					color = Color.parseColor("#2ac6b7");
					mask = " ↓";
				}else if (t.RESULT.equals("异常")) {
					color = Color.parseColor("#f04335");
					mask = "";
				}else if (t.RESULT.equals("超高")) {
					color = Color.parseColor("#f04335");
					mask = " ↑ ↑ ↑";
				}else if (t.RESULT.equals("高")) {
					color = Color.parseColor("#f04335");
					mask = " ↑";
				}
				
				// Each row's four texts are blanked before being set again.
				holder.setText(R.id.emergency_proname, "");
				holder.setText(R.id.emergency_value, "");
				holder.setText(R.id.emergency_result, "");
				holder.setText(R.id.emergency_company, "");
				
				holder.setText(R.id.emergency_proname, t.getName());
				holder.setTextColor(R.id.emergency_proname, color);
				holder.setText(R.id.emergency_result, t.getValue() + t.getResult() + mask);
				holder.setTextColor(R.id.emergency_result, color);
				holder.setText(R.id.emergency_company, t.getUnit());
				holder.setTextColor(R.id.emergency_company, color);
				// The emergency_value view shows the reference range, not the measured value,
				// which is joined into emergency_result.
				holder.setText(R.id.emergency_value, t.getReference());
				holder.setTextColor(R.id.emergency_value, color);
				
			}
		};
		mEmergencyLv.setAdapter(clinicAdapter);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.emergency_dohandle: //已处理
			// 1 and 2 are the process status codes that doHandleStatus sends; both buttons go
			// through the same request.
			doHandleStatus(1);
			break;
		case R.id.emergency_donthandle: //未处理
			doHandleStatus(2);
			break;
		case R.id.patient_cases:
			// After showPatientDetail control falls into default, which only breaks.
			showPatientDetail();
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		// The dialog is closed first, whatever reply this is.
		closedLoadingDialog();
		if ("icallapi/messageChannel/1.0/modifymessagestatus".equals(response.getMethodKey())) {
			// The reply data for this key is cast to Boolean; true means the server accepted the
			// new status.
			boolean data = (Boolean) response.getData();
			if (data) {
				mEmergencyObj.setIsHandle(true);
				// Marking the notice read and saving it keeps the stored copy in step with the
				// handled flag; the view then shows the same state that initView shows for a
				// handled notice.
				mNoticeEmergencyObj.setCurrentState(ClinicAct.NOTICE_STATUES_READED);
				ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(mNoticeEmergencyObj);
				mDohandleTv.setVisibility(View.INVISIBLE);
				mDonthandleTv.setVisibility(View.INVISIBLE);
				mShowHandleTv.setVisibility(View.VISIBLE);
				mProcessing_state_Tv.setVisibility(View.INVISIBLE);
			}else {
				ToastUtil.showl(getString(R.string.notice_update_state_fail));
			}
		}
		if ("icallapi/DataTransmissionAPI/1.0/dataTrans".equals(response.getMethodKey())) {
			String data = (String) response.getData();
			// The null check comes before TextUtils.isEmpty, so the inner isEmpty test always
			// passes when reached.
			if (null == data || TextUtils.isEmpty(data)) {
				ToastUtil.showl("未获取到危急值数据");
			}else {
				if (!TextUtils.isEmpty(data)) {
					// The fetched payload replaces the short data, so a later open of this notice
					// from the database takes the direct-render path in initView.
					mEmergencyObj.setData(data);
					ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(mNoticeEmergencyObj);
					// Rendering goes through the handler's UPDATE_UI case, which also dismisses
					// the dialog.
					mSafeHandleObj.sendEmptyMessage(UPDATE_UI);
				}
			}
		}
	}
	
	@Override
	public void onError(String msg) {
		// Every request failure shows the status-update failure text, including a failed detail
		// fetch.
		ToastUtil.showl(getString(R.string.notice_update_state_fail));
		closedLoadingDialog();
		L.e("getUpdateNoticeState:FAIL" + msg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the weak reference makes any message still queued for SafeHandle find null and
		// return without touching the destroyed activity.
		if (null != mSafeHandleObj && mSafeHandleObj.weakReference != null) {
			mSafeHandleObj.weakReference.clear();
		}
	}
	
	/**
	 * @description  初始化bar
	 */
	public void initActionBar() {
		View barView = View.inflate(this,
				R.layout.bar_retransmission, null);
		// The left area of the bar closes this screen.
		barView.findViewById(R.id.rl_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						ClinicEmergencyAct.this.finish();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		((TextView) ViewUtil.findView(barView, R.id.tv_title))
				.setText(R.string.clinci_emergency);
		setBar(barView);
	}
	
	public void showPatientDetail() {
		// A null notice shows a toast and calls finish.
		if (null == mNoticeEmergencyObj) {
			ToastUtil.showl("危急值数据异常");
			this.finish();
		}
		Intent intent = new Intent(this,PatientInfoAct.class);
		NoticeEmergency detailBody = (NoticeEmergency) mNoticeEmergencyObj.getDetailBody();
		String body = detailBody.getBody();
		try {
			String url = mNoticeEmergencyObj.getUrl();
			// The url is split on "&" and each part is checked for all three keys, taking the text
			// after "=". For example "x?pid=P1&vid=3&inp=Z9" gives pid "P1", vid 3 and inpNo "Z9".
			String str[] = url.split("&");
			String patientTitle = "";
			String pid = "";
			int vid=0;
			String inpNo = "";
			for (int i = 0; i < str.length; i++) {
				if (str[i].contains("pid")) {
					String[] split = str[i].split("=");
					pid = split[1];
				}
				if (str[i].contains("vid")) {
					String[] split = str[i].split("=");
					// A non-numeric vid throws NumberFormatException, which the catch below turns
					// into the data-error toast.
					vid = Integer.valueOf(split[1]);
				}if (str[i].contains("inp")) {
					String[] split = str[i].split("=");
					inpNo = split[1];
				}
			}
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(body);
			// The bed number prefers 床号 and uses 床位号 only when 床号 is absent or empty.
			if (jsonObject.has("床号") && !TextUtils.isEmpty(jsonObject.getString("床号"))) {
				patientTitle += jsonObject.getString("床号")+"床-";
			}
			else if (jsonObject.has("床位号") && !TextUtils.isEmpty(jsonObject.getString("床位号"))) {
				patientTitle += jsonObject.getString("床位号")+"床-";
			}
			if (jsonObject.has("患者姓名") && !TextUtils.isEmpty(jsonObject.getString("患者姓名"))) {
				patientTitle += jsonObject.getString("患者姓名")+"-";
			}
			if (jsonObject.has("性别") && !TextUtils.isEmpty(jsonObject.getString("性别"))) {
				patientTitle += jsonObject.getString("性别") + "-";
			}
			if (jsonObject.has("住院号") && !TextUtils.isEmpty(jsonObject.getString("住院号"))) {
				patientTitle += jsonObject.getString("住院号");
			}
			// Only one trailing "-" is dropped. For example 床号 "12", a name, 性别 "男" and no 住院号
			// give "12床-name-男-", which becomes "12床-name-男".
			if (patientTitle.endsWith("-")) {
				patientTitle = patientTitle.substring(0, patientTitle.length()-1);
			}
			// An empty title falls back to "患者详情".
			intent.putExtra("PatientTitle",TextUtils.isEmpty(patientTitle) ?  "患者详情"  :  patientTitle);
			intent.putExtra("patientId", pid);
			intent.putExtra("visited", vid);
			intent.putExtra("inpNo", inpNo);	
			// Asks PatientInfoAct to require the signing password.
			intent.putExtra("NEED_SIGN_PASSWORD", 1);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showl("危急值数据异常");
		}
	}
	
	/**
	 * The state goes out as the process status: 1 for 已处理, 2 for 去处理. An empty user
	 * identity returns without showing the dialog.
	 */
	public void doHandleStatus(int state) {
		String userIdentity = AccountSQLManager.getInstance().getUserIdentity();
		if (TextUtils.isEmpty(userIdentity)) {
			return;
		}
		// The dialog is shown only after the identity check, so an empty identity leaves no dialog
		// open; onUpdateUI or onError closes it.
		showLoadingDialog();
		// The third argument is a constant "1"; the state goes as its decimal string.
		ClinicRequest.updateNoticeStatus(userIdentity, mNoticeEmergencyObj.getMessageId(), "1", String.valueOf(state), getCallback());
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// These lifecycle overrides only report start, resume, restart and stop events to the NBS
		// agent around the normal super calls.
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
	
	/**
	 * Static and holding the activity only through a WeakReference, so queued messages do not keep
	 * a finished activity in memory; each case returns early once the reference is empty.
	 */
	static class SafeHandle extends Handler{
		WeakReference<ClinicEmergencyAct> weakReference;
		SafeHandle(ClinicEmergencyAct activity){
			weakReference = new WeakReference<ClinicEmergencyAct>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_LOADING:
				if (null == weakReference.get()) {
					return;
				}
				if (null == weakReference.get().mCustomProgressDialog) {
					return;
				}
				weakReference.get().mCustomProgressDialog.show();
				break;

			case UPDATE_UI:
				if (null == weakReference.get()) {
					return;
				}
				if (null != weakReference.get().mCustomProgressDialog) {
					weakReference.get().mCustomProgressDialog.dismiss();
				}
				// After rendering, the reference is cleared, so any later message to this handler
				// does nothing.
				weakReference.get().doLoadData();
				weakReference.clear();
				break;
				
			// Only dismisses the dialog; no error text is shown here.
			case SHOW_ERRO:
				if (null == weakReference.get()) {
					return;
				}
				if (null == weakReference.get().mCustomProgressDialog) {
					return;
				}
				weakReference.get().mCustomProgressDialog.dismiss();
				
				break;
			default:
				break;
			}
		}
	}
}
