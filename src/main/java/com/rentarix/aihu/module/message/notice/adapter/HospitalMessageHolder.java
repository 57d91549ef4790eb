/*
 * Row holder for hospital messages. One layout carries two view groups, a news block and a notice
 * block, each with its own time and text views, and both groups are bound for every row.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_hospital_message)
public class HospitalMessageHolder {

	//医院新闻
	@BindView(id = R.id.ll_hospital_message)
	public LinearLayout llHospitalMessage;

	/**
	 * tvTime2 and tvTimess belong to the news block, while tvTime1 and tvTime belong to the notice
	 * block; the digits only follow the view ids.
	 */
	@BindView(id = R.id.tv_hospital_time2)
	public TextView tvTime2;

	@BindView(id = R.id.tv_hospital_msg)
	public TextView tvMsg;

	@BindView(id = R.id.tv_hospital_timess)
	public TextView tvTimess;

	//医院公告
	@BindView(id = R.id.ll_hospital_notice)
	public LinearLayout llHospitalNotice;

	@BindView(id = R.id.tv_hospital_time1)
	public TextView tvTime1;

	@BindView(id = R.id.tv_hospital_time)
	public TextView tvTime;

	@BindView(id = R.id.tv_hospital_article_content)
	public TextView tvArticleContent;

	@BindView(id = R.id.tv_hospital_read_more)
	public TextView tvReadMore;
}
