/*
 * Replaces the locally stored device list with the one in the server reply, then tags the response
 * with its method key.
 */
package com.rentarix.aihu.request.working.parser.impl.login;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * 常用设备列表
 *
 */
public class DeviceListParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		// Header queuing is switched off on every parse, before the reply is read.
		setPutHeaderInQuene(false);
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo,response)){
			if(jo.has("list")){
				List<EquipmentInfo> infos = DataUtil.bindData(EquipmentInfo.class,jo.optJSONArray("list"),jo);
				// Old rows are deleted before the new list is saved, so the table mirrors the
				// reply; a reply without list leaves the table untouched.
				SqlManager.getInstance().deleteAll(EquipmentInfo.class);
				SqlManager.getInstance().save(infos);
			}
		}
		// The method key is set even when isUseable rejects the reply.
		response.setMethodKey("tyfzqq_device_list");
		return response;
	}

}
