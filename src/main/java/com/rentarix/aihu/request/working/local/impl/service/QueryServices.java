/*
 * Returns the service list for the "voip" param; when the current user is a family doctor, card
 * entries built from the stored GxCardInfo rows are first placed at the head of that list, with
 * open status taken from DataUtil's state map.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.GxCardInfo;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.util.HashMap;
import java.util.List;

public class QueryServices extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		String voip = (String) local.getLocalParams().get("voip");
		List<Service> services = ServiceSQLManager.getInstance().queryServices(voip);
		boolean isDoctor = UserSQLManager.getInstance().isFamilyDoctor();
		// 判断是否为家庭医生
		if (isDoctor) {
			HashMap<String, Integer> serviceCardOpenState = DataUtil.getServiceCardOpenState();
			// gx服务项目
			List<GxCardInfo> gxList = SqlManager.getInstance().findAll(GxCardInfo.class);
			if (gxList != null && gxList.size() > 0) {
				boolean isAdd = false;
				for (GxCardInfo info : gxList) {
					if (info == null) continue;
					Service service = new Service();
					service.setCardId(info.getCardId());
					service.setServiceName(info.getCardName());
					service.setCardType(info.getCardType());
					service.setDescription(info.getRemark());
					service.setPrice(String.valueOf(info.getCardPrice()));
					
					// Status is left unset for cards the open-state map does not contain.
					if (serviceCardOpenState.containsKey(info.getCardId())) {
						service.setStatus(String.valueOf(serviceCardOpenState.get(info.getCardId())));
					}
					// Only the first type-0 card is kept, at index 0; each type-1 card goes to
					// index 1 behind it, or to index 0 if none was added yet, and other types are
					// dropped. Cards [1A, 0B, 1C] give B, C, A, then the stored services.
					if (service.getCardType() == 0) {
						if (!isAdd) {
							services.add(0, service);
							isAdd = true;
						}
					} else if(service.getCardType() == 1){
						if (isAdd) {
							services.add(1, service);
						} else {
							services.add(0, service);
						}
					}
				}
			}
		}

		if (local.getUICallback() != null) {
			local.getUICallback().onResponse(new SLDResponse("0X004001", services));
		}
	}

}
