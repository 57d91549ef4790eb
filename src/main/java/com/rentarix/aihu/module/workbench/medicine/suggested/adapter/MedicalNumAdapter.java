/*
 * Fills one row of a suggestion's drug list with the drug name and amount text held in a
 * MedicalNum.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.adapter;

import com.rentarix.aihu.model.MedicalNum;
import com.rentarix.aihu.module.base.AdapterBase;

public class MedicalNumAdapter extends AdapterBase<MedicalNum, MedicalNumHolder> {

	@Override
	protected void process(int pos, MedicalNum data, MedicalNumHolder holder) {
		holder.medicalName.setText(data.getMedicalName());
		holder.tvNum.setText(data.getMedicalNum());
	}

}
