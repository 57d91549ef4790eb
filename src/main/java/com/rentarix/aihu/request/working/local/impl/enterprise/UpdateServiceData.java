/*
 * Stores the member list from the infos param through VipSQLManager.insertOrUpdate, then reports
 * true under 0X003001 once the write returns.
 */
package com.rentarix.aihu.request.working.local.impl.enterprise;

import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.List;

/**
 * 保存服务（会员）列表
 */
public class UpdateServiceData extends BaseLocalHandle {

	/**
	 * The params map holds Object values, so this cast to List<MemberInfo> cannot be checked at
	 * runtime.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleLocal(LocalThread task) {
		List<MemberInfo> infos = (List<MemberInfo>) task.getLocalParams().get("infos");
		VipSQLManager.getInstance().insertOrUpdate(infos);
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X003001", true));
		}
	}
}
