/*
 * Binds one remote-clinic doctor row. Annotation-driven binding first fills the views from the
 * TeleClinicDoctor. The on-duty badge and the appointment text color are then set from the duty
 * value. The appointment button opens the appointment application screen with the doctor's voip,
 * name and, when present, company id.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.os.Bundle;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TeleClinicDoctor;
import com.rentarix.aihu.module.base.ABAdapterBase;
import com.rentarix.aihu.module.workbench.teleclinic.TeleclinicAppointApplyAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.ToastUtil;

/**
 * 远程问诊adapter
 *
 */
public class TeleClinicAdapter extends
		ABAdapterBase<TeleClinicDoctor, TeleClinicHolder> {

	@Override
	protected void process(int position, final TeleClinicDoctor data,
			TeleClinicHolder holder, View contentView) {
		AnnotateUtil.bindViewDataValue(data, contentView);

		// Resets to the off-duty look first, so a reused row does not keep the previous doctor's
		// highlight; only the exact value "值班" turns it on.
		holder.tvOnDuty.setSelected(false);
		holder.tvAppointment.setTextColor(contentView.getResources().getColor(
				R.color.color_999999));

		if ("值班".equals(data.getBeOnDuty())) {
			holder.tvOnDuty.setSelected(true);
			holder.tvAppointment.setTextColor(contentView.getResources()
					.getColor(R.color.color_2996CC));
		}

		holder.tvAppointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only "未值班" blocks; any other duty value, null included, goes on to start the
				// screen.
				if ("未值班".equals(data.getBeOnDuty())) {
					ToastUtil.shows("医生未值班，暂不可预约");
					return;
				}

				Bundle b = new Bundle();
				b.putString("TeleclinicAppointApplyAct.doctorvoip",
						data.getDoctorVoip());
				b.putString("TeleclinicAppointApplyAct.doctorname",
						data.getDoctorName());

				// When the company id is null the key is left out of the bundle instead of being
				// unboxed.
				if (data.getCompId() != null) {
					b.putInt("TeleclinicAppointApplyAct.doctorcompid",
							data.getCompId());
				}
				ActManager.startAct(b, TeleclinicAppointApplyAct.class);
			}
		});
	}
}
