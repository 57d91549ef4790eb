/*
 * Reads the HosAdminInfo records from local storage and, when a UI callback is registered, sends
 * them sorted by their sort value; with no callback nothing is queried.
 */
package com.rentarix.aihu.request.working.local.impl.workbench;

import com.rentarix.aihu.db.manager.DeanManagerSQLManager;
import com.rentarix.aihu.model.HosAdminInfo;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryHosAdminInfos extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		if (local.getUICallback() != null) {
			List<HosAdminInfo> infos = DeanManagerSQLManager.getInstance().queryHosAdminInfos();
			// A null or empty list is sent as is, without sorting.
			if (infos == null || infos.size() <= 0) {
				local.getUICallback().onResponse(new SLDResponse("0X002004", infos));
				return;
			}
			Collections.sort(infos, new HosAdminInfosComparator());
			local.getUICallback().onResponse(new SLDResponse("0X002004", infos));
		}
	}

	/**
	 * Orders ascending by getSort(), with null entries before non-null ones; sort values 3, 1,
	 * null come out as null, 1, 3, and ties keep their order because Collections.sort is stable.
	 */
	private class HosAdminInfosComparator implements Comparator<HosAdminInfo> {

		@Override
		public int compare(HosAdminInfo lhs, HosAdminInfo rhs) {
			if (lhs == null || rhs == null) {
				if (lhs == rhs) return 0;
				return lhs != null ? 1 : -1;
			}
			return lhs.getSort() > rhs.getSort() ? 1 : (lhs.getSort() < rhs.getSort() ? -1 : 0);
		}

	}

}
