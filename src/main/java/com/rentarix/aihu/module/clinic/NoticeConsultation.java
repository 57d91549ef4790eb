/*
 * Consultation notice detail, drawn with the clinci_consultation_item row layout.
 */
package com.rentarix.aihu.module.clinic;

import com.rentarix.aihu.R;

/**
 * 会诊通知详情
 */
public class NoticeConsultation extends NoticeBody {
	@Override
	public int getLayoutId() {
		return R.layout.clinci_consultation_item;
	}
}
