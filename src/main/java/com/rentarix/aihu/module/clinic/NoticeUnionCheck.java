/*
 * Built directly from its body and data strings, and reuses the consultation row layout
 * clinci_consultation_item.
 */
package com.rentarix.aihu.module.clinic;

import com.rentarix.aihu.R;

/**
 * 联合查房通知详情，body 为查房详情json
 */
public class NoticeUnionCheck extends NoticeBody {

	public NoticeUnionCheck(String body, String data) {
		setBody(body);
		setData(data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.clinci_consultation_item;
	}
}
