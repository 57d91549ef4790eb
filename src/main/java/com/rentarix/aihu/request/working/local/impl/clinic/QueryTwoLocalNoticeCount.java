/*
 * Local handler that counts clinic notices matching either of two notice types over a day value.
 * It reports the count under the same code 0X008001 as the single-type handler.
 */
package com.rentarix.aihu.request.working.local.impl.clinic;

import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 门诊通知未读消息条数
 */
public class QueryTwoLocalNoticeCount extends BaseLocalHandle{

	@Override
	public void handleLocal(LocalThread thread) {
		// The day, noticeType1 and noticeType2 params must be Integers, or the unboxing casts
		// throw.
		int day = (int) thread.getLocalParams().get("day");
		int noticeType1 = (int) thread.getLocalParams().get("noticeType1");
		int noticeType2 = (int) thread.getLocalParams().get("noticeType2");
		if(thread.getUICallback() != null){
			SLDResponse response = new SLDResponse("0X008001",ClinicSQLManager.getInstance().queryByCondictionAndDay(1002,noticeType1,noticeType2,day).size());
			// Only the first type is returned as the description.
			response.setRespDesc(""+noticeType1);
			thread.getUICallback().onResponse(response);
		}
	}

}
