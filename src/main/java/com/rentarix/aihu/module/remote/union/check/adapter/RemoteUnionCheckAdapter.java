/*
 * Fills one list row for a union check record. It shows a notice line from the start date and the
 * company name, a time line whose title and value depend on the appointment state, and the
 * patient's name, sex and age. It also shows the type and scope labels, the diagnosis and the
 * purpose. The detail link opens UnionCheckDetailAct with the whole record in a Bundle.
 */
package com.rentarix.aihu.module.remote.union.check.adapter;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.remote.union.check.UnionCheckDetailAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.StringUtil;

public class RemoteUnionCheckAdapter extends AdapterBase<UnionCheckDetail, RemoteUnionCheckHolder> {

	@Override
	protected void process(int position,
			final UnionCheckDetail unionCheckDetail,
			RemoteUnionCheckHolder holder) {
		// The start time string becomes a timestamp, which getClinicDateString formats with mode 1
		// for the notice line.
		long dateToStamp = DateUtil.dateToStamp(unionCheckDetail.getStartTime());
		String noticeDesc = DateUtil.getClinicDateString(dateToStamp, 1)
				+ " " + unionCheckDetail.getCompanyName();
		holder.tvNoticeHint.setText(noticeDesc);
		// Start time and its title are the default. The branches below may replace the time with
		// the appointment time and set another title.
		holder.tvTimeTitle.setText("查房时间:   ");
		holder.tvTime.setText(unionCheckDetail.getStartTime());
		
		// Both appointment branches show the appointment time, but only the first one changes the
		// title. The third branch restores the same defaults set above, so a record of any type
		// other than "0" ends with the start time.
		if(BusinessUtil.isAppointUnionCheck(unionCheckDetail)) {
			holder.tvTimeTitle.setText("预约时间:   ");
			holder.tvTime.setText(unionCheckDetail.getConsulationAppointment());
		}else if(BusinessUtil.isInvalidAppointUnionCheck(unionCheckDetail)) {
			holder.tvTimeTitle.setText("查房时间:   ");
			holder.tvTime.setText(unionCheckDetail.getConsulationAppointment());
		}else if(!"0".equals(unionCheckDetail.getConsulationType())){
			holder.tvTimeTitle.setText("查房时间:   ");
			holder.tvTime.setText(unionCheckDetail.getStartTime());
		}
		
		
		
		String sex = StringUtil.convertSex(unionCheckDetail.getPatientSex());
		String desc = unionCheckDetail.getPatientName() + " " + sex + " "
				+ unionCheckDetail.getPatientAge()+"岁";
		holder.tvName.setText(desc);

		// Only "0" gives the first label of each pair. Any other value, null included, gives the
		// second one.
		String type = "0".equals(unionCheckDetail.getConsulationType()) ? "预约查房"
				: "即时查房";
		String hossType = "0".equals(unionCheckDetail.getConsulationScope()) ? "院内查房"
				: "院间查房";

		holder.tvScope.setText(hossType);
		holder.tvType.setText(type);

		holder.tvBasicDiagnosis.setText(unionCheckDetail.getBasicDiagnosis());
		holder.tvPurpose.setText(unionCheckDetail.getConsultationPurpose());

		// The listener is set again on every bind and captures this row's record, so a recycled
		// row opens the record it shows now.
		holder.tvShowDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Bundle data = new Bundle();
				// The record travels as a Serializable under this key, and the detail screen needs
				// that same key to read it back.
				data.putSerializable("UnionCheckDetailAct.detail", unionCheckDetail);
				ActManager.startAct(data, UnionCheckDetailAct.class);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

	}

}
