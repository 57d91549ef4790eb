/*
 * Schedule notice detail; shares clinci_schedule_item with NoticeDefault.
 */
package com.rentarix.aihu.module.clinic;

import com.rentarix.aihu.R;

/**
 * 排班通知详情
 */
public class NoticeSchedule extends NoticeBody {
	@Override
	public int getLayoutId() {
		return R.layout.clinci_schedule_item;
	}
}
