/*
 * Gives the multi-item adapter a layout and a view-type slot for each clinic notice. The layout
 * comes from the notice's detail body, or is the schedule item layout when the notice has no
 * detail body.
 */
package com.rentarix.aihu.module.clinic.adapter;

import android.content.Context;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.ClinicNotice;

public class ClinicMultiItemTypeSupport implements
		MultiItemTypeSupport<ClinicNotice> {

	@Override
	public int getLayoutId(int postion, ClinicNotice item) {
		if (item.getDetailBody() == null) {
			return R.layout.clinci_schedule_item;
		} else
			return item.getDetailBody().getLayoutId();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position, ClinicNotice item) {
		// Types 0 to 2 map to themselves and any larger type maps to 1, for example 5 gives 1.
		// This keeps the slots within the three that getViewTypeCount reports.
		return item.getNoticeType() < 3 ? item.getNoticeType()
				: 1;
	}

	public static void dispatchNoticeDetail(ClinicViewHolder helper,
			ClinicNotice item, Context context) {
	}
}
