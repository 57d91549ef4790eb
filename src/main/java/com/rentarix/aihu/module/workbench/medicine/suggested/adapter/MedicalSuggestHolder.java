/*
 * Holds the views of one item_medical_suggest row, which MedicalSuggestAdapter fills. Each field
 * is tied to a view id through BindView.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.workbench.medicine.suggested.view.MedicineStateView;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.XListView;

@BindLayout(id = R.layout.item_medical_suggest)
public class MedicalSuggestHolder {

	@BindView(id = R.id.tv_age)
	public TextView tvAge;

	@BindView(id = R.id.tv_name)
	public TextView tvName;

	@BindView(id = R.id.tv_time)
	public TextView tvTime;

	@BindView(id = R.id.sick_name)
	public TextView tvSickName;
	
	@BindView(id = R.id.iv_head)
	public ImageView ivHead;
	
	@BindView(id = R.id.iv_sex)
	public ImageView ivSex;
	
	/**
	 * Gets a fresh MedicalNumAdapter on each bind to list the suggested drugs and their amounts.
	 */
	@BindView(id = R.id.lv_medical)
	public XListView lvMedical;
	
	@BindView(id = R.id.msv)
	public MedicineStateView stateView;
	
	/**
	 * Marked click = true in its binding. MedicalSuggestAdapter sets its listener, which opens the
	 * detail screen.
	 */
	@BindView(id = R.id.ll_medical, click = true)
	public LinearLayout llMedical;
}
