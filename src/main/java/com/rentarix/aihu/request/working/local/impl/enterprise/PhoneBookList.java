/*
 * Reads the device contacts through ContactUtil.getPhoneContact and hands them to the callback
 * under 0X001005, only when a callback is set.
 */
package com.rentarix.aihu.request.working.local.impl.enterprise;

import com.rentarix.aihu.util.ContactUtil;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 读取手机通讯录
 */
public class PhoneBookList extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X001005", ContactUtil.getPhoneContact()));
		}
	}
}
