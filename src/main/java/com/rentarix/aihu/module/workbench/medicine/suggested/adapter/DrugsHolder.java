/*
 * Holds the views of one item_drug_history row, which DrugsAdapter fills. Each field carries the
 * view id it is bound to through BindView.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_drug_history)
public class DrugsHolder {

	@BindView(id = R.id.iv_drug)
	public ImageView drugIv;
	
	@BindView(id = R.id.tv_drug_name)
	public TextView drugName;
	
	@BindView(id = R.id.tv_product)
	public TextView drugProduct;
	
	/**
	 * Shows only the short type label that DrugsAdapter picks, either "非药品", "OTC" or blank.
	 */
	@BindView(id = R.id.tv_drug_type)
	public TextView drugType;
	
	@BindView(id = R.id.tv_specification)
	public TextView drugSpecification;
}
