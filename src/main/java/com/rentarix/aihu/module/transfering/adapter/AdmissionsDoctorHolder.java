/*
 * Row holder for the admissions doctor list: the annotations name the row layout and the view id
 * for each public field, and AdmissionsDoctorAdapter fills those fields per row.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_admissions_doctor)
public class AdmissionsDoctorHolder {

	@BindView(id = R.id.iv_portrait)
	public ImageView portrait;

	@BindView(id = R.id.tv_name)
	public TextView name;

	@BindView(id = R.id.tv_duty)
	public TextView duty;

	@BindView(id = R.id.tv_hospital)
	public TextView hospital;

	@BindView(id = R.id.tv_depart)
	public TextView depart;

	@BindView(id = R.id.tv_skill)
	public TextView skill;
}
