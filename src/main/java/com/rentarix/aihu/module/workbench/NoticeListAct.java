/*
 * Lists every stored hospital notice from the local database, scrolled to the last entry. onCreate
 * sets a bar with a back area and title, binds NoticeListAdapter to the ListView, loads the list
 * once through NoticeSQLManager and, when it is not empty, resets the notices' read state and
 * moves the selection to the final row. Nothing in the class reloads the list after onCreate, so
 * the screen does not refresh on resume.
 */
package com.rentarix.aihu.module.workbench;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.NoticeSQLManager;
import com.rentarix.aihu.model.NoticeInHos;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.adapter.NoticeListAdapter;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

@BindLayout(id=R.layout.act_notice_list)
@NBSInstrumented
public class NoticeListAct extends AbsActivity {
	
	public NBSTraceUnit _nbs_trace;
	
	@BindView(id=R.id.lv_notices)
	private ListView mLv;
	
	/**
	 * Adapter filled once in onCreate; nothing else in this class updates it.
	 */
	private NoticeListAdapter mAdapter;
	
	
	public void onCreate(android.os.Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		View baseView=View.inflate(this,R.layout.bar_retransmission,null);
		baseView.findViewById(R.id.rl_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					finish();
					NBSActionInstrumentation.onClickEventExit();
				}
		});
				
		TextView tvTitle=(TextView)ViewUtil.findView(baseView, R.id.tv_title);
		tvTitle.setText(R.string.notice_title);
		setBar(baseView);
		
		
		mAdapter=new NoticeListAdapter();
		mLv.setAdapter(mAdapter);
		// The adapter receives the list even when it is null or empty; only the steps after it are
		// guarded.
		List<NoticeInHos> list=NoticeSQLManager.getInstance().queryNotices();
		mAdapter.setDatas(list);
		if(list!=null&&list.size()>0){
			// The read state is reset only when there is at least one notice, and the selection
			// goes to index size-1, so with 5 notices row 4 is selected.
			NoticeSQLManager.getInstance().resetNoticeReadState();
			mLv.setSelection(list.size()-1);
		}
		NBSTraceEngine.exitMethod();
	};

	/**
	 * The lifecycle overrides below only report events to the instrumentation library and call
	 * super.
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
