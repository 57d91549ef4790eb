/*
 * Hospital news and notice screen: it supplies a fixed session id and a HospitalMessageAdapter to
 * AbsMsgNoticeAct, which loads the list, marks it read and refreshes it.
 */
package com.rentarix.aihu.module.message.notice;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.message.notice.adapter.HospitalMessageAdapter;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 医院新闻与公告
 */
public class HospitalMessageAct extends AbsMsgNoticeAct {

	@BindView(id = R.id.tv_title, txt = R.string.commfrg_hospital_notice)
	private TextView mTitleTv;

	@Override
	protected String sessionId() {
		return "hospitalNoticeId";
	}

	@Override
	protected AdapterBase createAdapter() {
		return new HospitalMessageAdapter();
	}
}
