/*
 * Local handler that counts clinic notices for one notice type over a day value, using a query
 * whose first argument is fixed at 1002. It sends the count to the UI callback under code
 * 0X008001.
 */
package com.rentarix.aihu.request.working.local.impl.clinic;

import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 门诊通知未读消息条数 0X008001
 */
public class QueryLocalNoticeCount extends BaseLocalHandle{

	@Override
	public void handleLocal(LocalThread thread) {
		// Both params must be Integers. A missing key unboxes null and throws.
		int day = (int) thread.getLocalParams().get("day");
		int noticeType = (int) thread.getLocalParams().get("noticeType");
		if(thread.getUICallback() != null){
			SLDResponse response = new SLDResponse("0X008001",
					ClinicSQLManager.getInstance().queryByCondictionAndDay(1002,noticeType,day).size());
			// The type goes back as the description so the receiver can match the count to it.
			response.setRespDesc(""+noticeType);
			thread.getUICallback().onResponse(response);
		}
	}

}
