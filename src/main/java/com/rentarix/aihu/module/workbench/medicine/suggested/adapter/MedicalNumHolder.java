/*
 * Holds the name and amount views of one item_medical_name row, which MedicalNumAdapter fills.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_medical_name)
public class MedicalNumHolder {
	
	@BindView(id = R.id.medical_name)
	public TextView medicalName;
	
	@BindView(id = R.id.tv_num)
	public TextView tvNum;
	
}
