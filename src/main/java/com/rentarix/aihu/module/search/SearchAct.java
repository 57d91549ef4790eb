/*
 * Search screen. Text from SearchEnterView is sent with this activity's callback through
 * ContactRequest.loadSearchByKey, and replies come back in onUpdateUI. A non-empty result list
 * fills SearchAdapter and shows the list. An empty query, a cleared field or an empty result hides
 * the list and shows the empty view with a tip. Tapping a result opens ChattingAct for that
 * result's voip. The lifecycle overrides only wrap their super calls in NBS monitoring hooks.
 */
package com.rentarix.aihu.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.rentarix.aihu.model.Search;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.search.adapter.SearchAdapter;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;

import java.util.List;

@BindLayout(barId=R.layout.bar, id = R.layout.act_search )
@NBSInstrumented
public class SearchAct extends AbsActivity {

	public NBSTraceUnit _nbs_trace;

	@BindView(id=R.id.tv_title, txt=R.string.top_item_desc_search)
	private TextView 				mTitleTv;
	
	@BindView(id=R.id.rl_left)
	private RelativeLayout 			mBackRl;

	@BindView(id=R.id.mSearchEnterView)
	private SearchEnterView 		mSearchEnterView;
	
	@BindView(id=R.id.action_bar_search_content_empty)
	private View 			        mEmptyView;
	
	@BindView(id=R.id.action_bar_search_empty_tip)
	private TextView 				mTipsTv;

	@BindView(id=R.id.action_bar_search_listview)
	private ListView 				mResultLv;
	
	private SearchAdapter 	mAdapter;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super and ends after both init methods, so all setup falls inside
		// one trace.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);

		// initView must run first because it creates mAdapter, which the listeners set in
		// initEvent use.
		initView();
		initEvent();
		NBSTraceEngine.exitMethod();
	}

	
	private void initView() {
		mSearchEnterView.setHint("查询信息");
		mSearchEnterView.setImmediately();

		mTipsTv.setText("搜索更多内容");
		
		mAdapter = new SearchAdapter();
		mResultLv.setAdapter(mAdapter);

		mBackRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The keyboard is hidden before finish so it does not stay open over the previous
				// screen.
				hideSoftKeyboard();
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	
	private void initEvent() {
		mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
			
			@Override
			public void onSearch(String val) {
				// An empty query sends no request and puts the screen back in its first state.
				if (TextUtils.isEmpty(val)) {

					updateListViewVisibility(false);

					mTipsTv.setText("搜索更多内容");

				} else {
					// 搜索
					loadSessionByKey(val);
				}
				
			}

			@Override
			public void onClear() {

				updateListViewVisibility(false);

				mTipsTv.setText("搜索更多内容");
			}
		});
		
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);

				// Both checks guard the position before the voip is read from the item.
				if (mAdapter.getCount() > 0) {
					
					if(mAdapter.getItem(position) != null) {

						Intent i = new Intent(SearchAct.this, ChattingAct.class);
						// The chat screen reads the other side's voip from this extra key.
						i.putExtra("opposite.side.voip.contactid", mAdapter.getItem(position).getVoip());
						startActivity(i);
					}
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}


	private void loadSessionByKey(String key) {
		// The adapter gets the key before the request is sent, so it already holds it when the
		// results arrive.
		mAdapter.setSearchContent(key);
		ContactRequest.loadSearchByKey(key, getCallback());
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateUI(SLDResponse response) {
		// Replies with any other method key are ignored and leave the views unchanged.
		if(response!=null &&  "0X001004".equals(response.getMethodKey())){

			// Only a non-empty list shows results. Null or empty data goes to the else branch and
			// shows the no-results tip.
			if(response.getData()!=null && ((List<Search>)response.getData()).size() > 0) {
				
				List<Search> datas = (List<Search>) response.getData();

				if (datas != null && datas.size() > 0) {

					updateListViewVisibility(true);
					
					mAdapter.setDatas(datas);

				} 

			} else {

				updateListViewVisibility(false);

				mTipsTv.setText("暂无相关搜索结果");
				
			}

        }
	}
	
	@Override
	public void onError(String msg) {
		// Errors only show the empty view. The list's visibility and the tip text stay as they
		// were.
		mEmptyView.setVisibility(View.VISIBLE);
	}

	
	/**
	 * true shows the list and hides the empty view, and false does the reverse, so only one of the
	 * two is visible after each call.
	 */
	private void updateListViewVisibility(boolean isSuccess) {

		if (isSuccess) {

			mResultLv.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);

		} else {

			mResultLv.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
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
		// The begin and end hooks bracket super.onRestart so its work is measured between them.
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
