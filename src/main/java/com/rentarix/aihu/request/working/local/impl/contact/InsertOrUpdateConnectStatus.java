/*
 * Writes a connect status for one voip, keeps that voip's stored version, and reports success as a
 * boolean under 0X001003.
 */
package com.rentarix.aihu.request.working.local.impl.contact;

import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 保存与某人的联系状态，版本不变
 */
public class InsertOrUpdateConnectStatus extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		String voip = (String) task.getLocalParams().get("voip");
		// The connectStatus param must be present as an Integer for this cast and unboxing.
		int connectStatus = (Integer) task.getLocalParams().get("connectStatus");
		ConnectSQLManager manager = ConnectSQLManager.getInstance();
		// The current version is read first and written back, so only the status changes; a result
		// of -1 counts as failure.
		long result = manager.insertOrUpdateConnectStatus(voip, connectStatus, manager.queryVersion(voip));
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X001003", result != -1));
		}
	}
}
