/*
 * Message tab: builds the adapter once the activity exists, shows an offline banner, and reloads
 * sessions from SessionSQLManager at start, on every resume and on each registered broadcast other
 * than the network ones, which only toggle the banner.
 */
package com.rentarix.aihu.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.SLDIntent;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页: 会话列表(置顶在前, 患者常规咨询合并为一行), 收到消息时刷新
 */
@BindLayout(id = R.layout.frg_communication)
public class CommunicationFrg extends AbsFragment {

	@BindView(id = R.id.lv_communication)
	private ListView mListView;
	@BindView(id = R.id.ll_net_status)
	private LinearLayout mNetStatusLl;

	private CommunicationAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new CommunicationAdapter();
		// Text the adapter shows when there are no sessions.
		mAdapter.setShowTxtWhenEmpty(getString(R.string.commfrg_no_session));
		mListView.setAdapter(mAdapter);
		// Initial banner state comes from the current connection; later changes arrive as SDK
		// broadcasts.
		mNetStatusLl.setVisibility(NetworkUtil.isConnected() ? View.GONE : View.VISIBLE);
		register("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE", "com.rentarix.aihu.intent.unreadnum",
				SLDIntent.ACTION_SDK_NET_DISCONNECT, SLDIntent.ACTION_SDK_NET_CONNECT);
		loadSessions();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the reload until onActivityCreated has built the adapter.
		if (mAdapter != null) {
			loadSessions();
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (SLDIntent.ACTION_SDK_NET_DISCONNECT.equals(action)) {
			mNetStatusLl.setVisibility(View.VISIBLE);
		} else if (SLDIntent.ACTION_SDK_NET_CONNECT.equals(action)) {
			mNetStatusLl.setVisibility(View.GONE);
		} else {
			// Covers the IM receive and unread-count actions; both trigger a full reload.
			loadSessions();
		}
	}

	private void loadSessions() {
		List<Session> sessions = new ArrayList<Session>();
		List<Session> normalConsults = new ArrayList<Session>();
		// The call fills the lists passed in; the adapter then replaces its rows with sessions.
		SessionSQLManager.getInstance().obtainSessionsAndNormalConsult(sessions, normalConsults);
		mAdapter.setDatas(sessions);
	}
}
