/*
 * Notice screen whose rows are MedicalSuggestDetail records instead of messages. Loading stays in
 * AbsMsgNoticeAct under this screen's own session id, and showMessages replaces each message with
 * the record stored locally under its userdata id.
 */
package com.rentarix.aihu.module.message.notice;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.message.notice.adapter.MedicalSuggestNoticeAdapter;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药建议支付通知, 点击查看详情
 */
public class MedicalSuggestNoticeAct extends AbsMsgNoticeAct {

	@BindView(id = R.id.tv_title, txt = R.string.commfrg_payed)
	private TextView mTitleTv;

	@Override
	protected String sessionId() {
		return "payedMsgId";
	}

	@Override
	protected AdapterBase createAdapter() {
		return new MedicalSuggestNoticeAdapter();
	}

	@Override
	protected void showMessages(List<Message> list) {
		List<MedicalSuggestDetail> details = new ArrayList<MedicalSuggestDetail>();
		if (list != null) {
			for (Message msg : list) {
				// 消息的 userData 存的是用药建议 id
				MedicalSuggestDetail detail = SqlManager.getInstance().findById(msg.getUserdata(), MedicalSuggestDetail.class);
				// Messages with no stored record are dropped, and a null list becomes an empty
				// one. The adapter therefore always receives a non-null list, which can be shorter
				// than the message list.
				if (detail != null) {
					details.add(detail);
				}
			}
		}
		mAdapter.setDatas(details);
	}
}
