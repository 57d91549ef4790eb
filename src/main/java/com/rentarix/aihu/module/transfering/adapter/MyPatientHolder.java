/*
 * Row holder for a patient list: the annotations name the item_my_patient layout and bind the
 * letter header and name text views by id.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 *
 * 类描述：我的患者列表项
 */
@BindLayout(id = R.layout.item_my_patient)
public class MyPatientHolder {

	@BindView(id = R.id.contactitem_letter)
	public TextView Letter;

	@BindView(id = R.id.tv_name)
	public TextView name;

}
