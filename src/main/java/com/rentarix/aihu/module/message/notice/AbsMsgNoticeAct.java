/*
 * Base screen for one notice session's messages; a subclass names the session and builds the
 * adapter. onCreate sets up the list, registers for the incoming IM broadcast and loads once, and
 * each broadcast reloads. A load marks the session read in both the message table and the session
 * table, then queries its messages. The answer arrives in onUpdateUI and goes to showMessages.
 */
package com.rentarix.aihu.module.message.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.request.working.request.impl.MessageRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 通知会话的消息列表: 打开即标为已读, 收到新消息时刷新
 */
@BindLayout(id = R.layout.act_msg_notice_list, barId = R.layout.bar)
public abstract class AbsMsgNoticeAct extends AbsActivity {

	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.lv_notice)
	private ListView mListView;

	protected AdapterBase mAdapter;

	/** 通知会话的 id */
	protected abstract String sessionId();

	protected abstract AdapterBase createAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = createAdapter();
		mAdapter.setShowTxtWhenEmpty(getString(R.string.notice_empty));
		mListView.setAdapter(mAdapter);
		register("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		loadMessages();
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		loadMessages();
	}

	private void loadMessages() {
		// Read state is cleared before every query, so messages that arrive while the screen is
		// open count as seen.
		MessageSQLManager.getInstance().setMsgReaded(sessionId());
		SessionSQLManager.getInstance().setMsgReadState(sessionId(), 0);
		MessageRequest.queryMessagesByDesc(sessionId(), getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		if (response == null) {
			return;
		}
		// Other responses are left to the base class call above.
		if (response.isMethodKey("0X006003")) {
			showMessages(response.obtainData(List.class));
		}
	}

	/**
	 * Override point for subclasses that show something other than Message rows.
	 */
	protected void showMessages(List<Message> list) {
		mAdapter.setDatas(list);
	}
}
