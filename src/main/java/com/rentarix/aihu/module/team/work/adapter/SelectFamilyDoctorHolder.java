/*
 * Views of one item_select_family_doctor row, bound by id: avatar, name, hospital, phone and
 * selection icon.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id= R.layout.item_select_family_doctor)
public class SelectFamilyDoctorHolder {
	@BindView(id= R.id.iv_avatar)
	public ImageView mHeadIv;

	@BindView(id= R.id.tv_name)
	public TextView mNameTv;

	@BindView(id= R.id.tv_hospital_name)
	public TextView mHosNameTv;

	@BindView(id = R.id.tv_phone)
	public TextView mPhoneTv;

	@BindView(id = R.id.select)
	public ImageView mSelectIv;

}
