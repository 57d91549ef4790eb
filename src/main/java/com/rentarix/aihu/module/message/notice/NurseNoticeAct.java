/*
 * Nurse notice list read straight from the local database rather than from a message session.
 * onCreate sets up the adapter with its empty text, registers for the nurse notice update
 * broadcast and loads once; each broadcast reloads the whole table. Unlike AbsMsgNoticeAct, this
 * screen marks nothing as read and sends no request, so it has no onUpdateUI handling.
 */
package com.rentarix.aihu.module.message.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.NurseNotice;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.notice.adapter.NurseNoticeAdapter;
import com.rentarix.aihu.util.SLDIntent;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.Collections;
import java.util.List;

/**
 * 护士通知: 每条通知列出床号与姓名
 */
@BindLayout(id = R.layout.act_msg_notice_list, barId = R.layout.bar)
public class NurseNoticeAct extends AbsActivity {

	@BindView(id = R.id.tv_title, txt = R.string.commfrg_nurse_notice)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.lv_notice)
	private ListView mListView;

	private NurseNoticeAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new NurseNoticeAdapter();
		mAdapter.setShowTxtWhenEmpty(getString(R.string.notice_empty));
		mListView.setAdapter(mAdapter);
		register(SLDIntent.ACTION_UPDATE_NURSE_NOTICE_DATAS);
		loadNotices();
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		loadNotices();
	}

	private void loadNotices() {
		List<NurseNotice> notices = SqlManager.getInstance().findAll(NurseNotice.class);
		// 最新的通知在前
		if (notices != null) {
			// Reversing in place turns a stored order of A, B, C into C, B, A.
			Collections.reverse(notices);
		}
		// A null result from findAll is passed to the adapter unchanged.
		mAdapter.setDatas(notices);
	}
}
