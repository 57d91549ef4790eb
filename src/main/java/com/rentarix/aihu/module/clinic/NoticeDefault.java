/*
 * Shares the clinci_schedule_item row layout with NoticeSchedule.
 */
package com.rentarix.aihu.module.clinic;

import com.rentarix.aihu.R;

/**
 * 出入转死等通知详情
 */
public class NoticeDefault extends NoticeBody {
	@Override
	public int getLayoutId() {
		return R.layout.clinci_schedule_item;
	}
}
