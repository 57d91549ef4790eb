/*
 * View fields for one dial record row, bound by BindView ids: photo, name, relation, a call type
 * icon, call time, a detail icon, and a group time text in the same item layout.
 */
package com.rentarix.aihu.module.dial.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_dials)
public class DialsHolder {

	@BindView(id = R.id.dials_photo_iv)
	public ImageView photoIv;

	@BindView(id = R.id.dials_name_tv)
	public TextView nameTv;

	@BindView(id = R.id.dials_relation_tv)
	public TextView relationTv;

	@BindView(id = R.id.dials_call_type_iv)
	public ImageView callTypeIv;

	@BindView(id = R.id.dials_call_time_tv)
	public TextView callTimeTv;

	@BindView(id = R.id.dials_detail_iv)
	public ImageView detailIv;

	@BindView(id = R.id.dials_group_time_tv)
	public TextView groupTimeTv;
}
