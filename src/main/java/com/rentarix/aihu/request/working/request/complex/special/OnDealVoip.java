/*
 * Takes a voip value passed as an object and asks the server for that user's information through
 * the shared data entrance endpoint, passing the reply to ObtainUserInfo. Nothing is requested
 * when the value is null or empty, or when it equals the identity held by AccountSQLManager.
 */
package com.rentarix.aihu.request.working.request.complex.special;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.request.complex.IDealSpecial;
import com.rentarix.aihu.request.working.version.HandleVersion;

import java.util.HashMap;

/**
 * 当请求本地我的患者信息没得到时，处理上道方式.
 * 如果没患者的信息则联网获取
 */
public class OnDealVoip implements IDealSpecial{
	@Override
	public void onDealSpecial(Object obj) throws Exception {
		// The null check comes first because String.valueOf on a null Object gives the text
		// "null", which is not empty.
		if (obj != null && !TextUtils.isEmpty(String.valueOf(obj))) {
			String interfaceUrl = "icallapi/system/3.0.0/dataEntranceByRedis";
			String foreignKey = String.valueOf(obj);
			// Requests are made only for voips other than the current account identity.
			if (!foreignKey.equals(AccountSQLManager.getInstance().getUserIdentity())) {
				HashMap<String, Object> functionParams = new HashMap<String, Object>();
				functionParams.put("voip", foreignKey);
				functionParams.put("version", 0);// 强制联网获取数据
				
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("functionParams", functionParams);
				// The server step is chosen by stepName, while the voip and version travel nested
				// under functionParams.
				params.put("stepName", "getOtherUserInfo");
				
				HandleVersion.exeRequest(interfaceUrl, params, new ObtainUserInfo());
			}
		}
	}
}
