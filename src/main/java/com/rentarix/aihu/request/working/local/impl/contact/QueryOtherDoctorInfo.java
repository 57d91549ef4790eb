/*
 * Looks up the stored Doctor for the voip param and hands it to the callback under 0X001002.
 */
package com.rentarix.aihu.request.working.local.impl.contact;

import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询本地保存的医生信息，没有时返回 null
 */
public class QueryOtherDoctorInfo extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		String voip = (String) task.getLocalParams().get("voip");
		// The lookup runs before the callback check, so it happens even when no callback receives
		// it.
		Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(voip);
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X001002", doctor));
		}
	}
}
