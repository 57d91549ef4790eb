/*
 * Critical-value notice detail with its own layout; besides the shared JSON text it carries a test
 * id, read-only here, and a handled flag that can be updated.
 */
package com.rentarix.aihu.module.clinic;

import com.rentarix.aihu.R;

/**
 * 危急值通知详情：tid 为检验单号，isHandle 为是否已处理
 */
public class NoticeEmergency extends NoticeBody {
	private String tid;
	private boolean isHandle;

	public String getTid() {
		return tid;
	}

	public boolean getIsHandle() {
		return isHandle;
	}

	public void setIsHandle(boolean isHandle) {
		this.isHandle = isHandle;
	}

	@Override
	public int getLayoutId() {
		return R.layout.clinci_emergency_item;
	}
}
