/*
 * Binds one MedicalSuggestDetail into a reused notice row, showing the patient, time, illness
 * analysis and total price, and wires the detail area to open that record's detail screen.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.workbench.medicine.suggested.MedicineSuggestedDetailAct;

public class MedicalSuggestNoticeAdapter extends AdapterBase<MedicalSuggestDetail, MedicalSuggestNoticeHolder> {

	@Override
	protected void process(int position, final MedicalSuggestDetail medicalSuggestDetail, MedicalSuggestNoticeHolder holder) {
		String paitentName = medicalSuggestDetail.getPatientName();
		// The patient name is followed directly by the payed_success string resource, with no
		// separator added here.
		holder.paitentName.setText(paitentName + mContext.getString(R.string.payed_success));
		holder.messageTime.setText(medicalSuggestDetail.getCreateTime());
		holder.sickName.setText(medicalSuggestDetail.getIllnessAnalysis());
		// The currency sign and a space come before the raw price value, so a price of 12.5 shows
		// as "¥ 12.5".
		holder.totalMoney.setText("¥ " + medicalSuggestDetail.getTotalPrice());
		
		// The listener is replaced on every bind and captures this call's final item, so a
		// recycled row opens the record it currently shows.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MedicineSuggestedDetailAct.startAct(medicalSuggestDetail.getId());
			}
		});
		
	}
	
}
