/*
 * System message screen: it supplies a fixed session id and a SystemMessageAdapter to
 * AbsMsgNoticeAct, which loads the list, marks it read and refreshes it.
 */
package com.rentarix.aihu.module.message.notice;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.message.notice.adapter.SystemMessageAdapter;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 系统消息: 关注申请可同意或拒绝
 */
public class SystemMessageAct extends AbsMsgNoticeAct {

	@BindView(id = R.id.tv_title, txt = R.string.commfrg_system_notice)
	private TextView mTitleTv;

	@Override
	protected String sessionId() {
		return "systemNoticeId";
	}

	@Override
	protected AdapterBase createAdapter() {
		return new SystemMessageAdapter();
	}
}
