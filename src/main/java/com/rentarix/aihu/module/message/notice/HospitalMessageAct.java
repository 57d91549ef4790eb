package com.rentarix.aihu.module.message.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.notice.adapter.HospitalMessageAdapter;
import com.rentarix.aihu.request.working.request.impl.MessageRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 医院新闻与公告
 */
@BindLayout(id = R.layout.act_msg_notice_list, barId = R.layout.bar)
public class HospitalMessageAct extends AbsActivity {

	@BindView(id = R.id.tv_title, txt = R.string.commfrg_hospital_notice)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.lv_notice)
	private ListView mListView;

	private HospitalMessageAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new HospitalMessageAdapter();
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
		MessageSQLManager.getInstance().setMsgReaded("hospitalNoticeId");
		SessionSQLManager.getInstance().setMsgReadState("hospitalNoticeId", 0);
		MessageRequest.queryMessagesByDesc("hospitalNoticeId", getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		if (response == null) {
			return;
		}
		if (response.isMethodKey("0X006003")) {
			List<Message> list = response.obtainData(List.class);
			mAdapter.setDatas(list);
		}
	}
}
