/*
 * Lists the exam messages for the fixed id "examId" and keeps the list current. onCreate registers
 * for the INTENT_IM_RECIVE action, marks the exam messages read and sends that same broadcast. It
 * then sets up the adapter and requests the messages. The reply arrives in onUpdateUI and fills
 * the list, and each INTENT_IM_RECIVE broadcast that handleReceive later gets requests the list
 * again.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.dk.adapter.ExamMessageAdapter;
import com.rentarix.aihu.request.working.request.impl.MessageRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

@BindLayout(id = R.layout.activity_exam_message, barId = R.layout.bar)
@NBSInstrumented
public class ExamMessageAct extends AbsActivity implements View.OnClickListener {

	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.tv_title, txt = R.string.exam_message)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, click = true)
	private RelativeLayout mBackIv;
	@BindView(id = R.id.exam_listview )
	private ListView mListView;
	/**适配器*/
	private ExamMessageAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// Registers the same action that is broadcast below and matched in handleReceive, where a
		// received one triggers a reload.
		register("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		
		// Marks the stored exam messages read and sets the session's read state to 0 before
		// broadcasting the message action.
		MessageSQLManager.getInstance().setMsgReaded("examId");
		SessionSQLManager.getInstance().setMsgReadState("examId", 0);
		BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		
		initUI();
		loadExamMessages();
		NBSTraceEngine.exitMethod();
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(action)){
			loadExamMessages();
		}
	}
	
	private void initUI(){
		// The adapter must exist before loadExamMessages, because the reply is passed straight
		// into it by refreshListview.
		adapter=new ExamMessageAdapter();
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 加载考试消息记录
	 */
	private void loadExamMessages(){
		MessageRequest.queryMessagesByDesc("examId",getCallback());
	}
	
	/**
	 * UI刷新
	 */
	private void refreshListview(List<Message> list){
		// Replaces the adapter data and scrolls to the last row, e.g. a 5-item list selects
		// position 4; a null or empty list still goes to the adapter, but nothing is selected.
		adapter.setDatas(list);
		if(null!=list&&list.size()>0){
			mListView.setSelection(list.size()-1);
		}
		
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		if(response == null){
			return ;
		}
		// Only replies with the message-query key used here are handled, and their data is taken
		// as a list of Message without a type check.
		if(response.isMethodKey("0X006003")){
			refreshListview(response.obtainData(List.class));
		}
	}

	
	@Override
	public void onClick(View v) {
		// Only the back area is handled, and it finishes the activity; the instrumentation calls
		// bracket the handling.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if(v.getId() == R.id.rl_left){
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * This override and the following lifecycle overrides only report events to the tracing
	 * library around the superclass call.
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
