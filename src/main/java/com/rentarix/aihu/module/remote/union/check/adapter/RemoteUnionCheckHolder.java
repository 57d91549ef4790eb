/*
 * Holds the TextViews of one union check row. BindLayout names the row layout, and each BindView
 * ties a field to a view id. RemoteUnionCheckAdapter then fills these fields and switches
 * tvTimeTitle between its two titles.
 */
package com.rentarix.aihu.module.remote.union.check.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_remote_union_check)
public class RemoteUnionCheckHolder {
	@BindView(id = R.id.tv_time)
	TextView tvTime;

	@BindView(id = R.id.tv_notice_hint)
	TextView tvNoticeHint;

	@BindView(id = R.id.tv_name)
	TextView tvName;

	@BindView(id = R.id.tv_scope)
	TextView tvScope;

	@BindView(id = R.id.tv_type)
	TextView tvType;

	@BindView(id = R.id.tv_basic_diagnosis)
	TextView tvBasicDiagnosis;

	@BindView(id = R.id.tv_purpose)
	TextView tvPurpose;

	@BindView(id = R.id.tv_show_detail)
	TextView tvShowDetail;
	
	@BindView(id = R.id.tv_time_title)
	TextView tvTimeTitle;

}
