/*
 * Declares the row layout for a remote-clinic doctor and the views it holds, each tied to its view
 * id by BindView. tvName also carries the BindValue key "userName", so value binding can fill it
 * from the data object's field. getBindViewIds hands the base class a fixed list of view ids.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.HolderBase;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindValue;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(id = R.layout.item_teleclinic_doctor)
public class TeleClinicHolder extends HolderBase {

	@BindView(id = R.id.iv_head)
	public ImageView ivPortrait;

	@BindValue(bindKey = "userName")
	@BindView(id = R.id.tv_name)
	public TextView tvName;

	@BindView(id = R.id.tv_duty)
	public TextView tvDuty;

	@BindView(id = R.id.tv_hospital)
	public TextView tvHospital;

	@BindView(id = R.id.tv_depart)
	public TextView tvDepart;

	@BindView(id = R.id.tv_tobe_treated)
	public TextView tvToBeTreated;

	@BindView(id = R.id.tv_skill)
	public TextView tvSkill;

	@BindView(id = R.id.tv_appointment)
	public TextView tvAppointment;

	@BindView(id = R.id.tv_onduty)
	public TextView tvOnDuty;

	/**
	 * Builds a new list on each call, in field order from the head image down to the appointment
	 * button.
	 */
	@Override
	public List<Integer> getBindViewIds() {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(R.id.iv_head);
		ids.add(R.id.tv_name);
		ids.add(R.id.tv_duty);
		ids.add(R.id.tv_hospital);
		ids.add(R.id.tv_depart);
		ids.add(R.id.tv_tobe_treated);
		ids.add(R.id.tv_skill);
		ids.add(R.id.tv_appointment);
		return ids;
	}
}
