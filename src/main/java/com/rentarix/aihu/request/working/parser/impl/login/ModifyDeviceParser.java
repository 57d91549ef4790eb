/*
 * Packs the device id, status and used flag from an accepted reply into a FrequentDeviceInfo and
 * returns it as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.login;

import com.rentarix.aihu.model.FrequentDeviceInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 增加或删除常用设备
 *
 */
public class ModifyDeviceParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo, response)){
			// Each field is read with optString, so a field absent from the reply is stored as an
			// empty string rather than null.
			String deviceStatus = jo.optString("deviceStatus");
			String isUsedDevice = jo.optString("isUsedDevice");
			String id = jo.optString("id");
			FrequentDeviceInfo info = new FrequentDeviceInfo();
			info.setId(id);
			info.setDeviceStatus(deviceStatus);
			info.setIsUsedDevice(isUsedDevice);
			response.setData(info);
		}
		return response;
	}

}
