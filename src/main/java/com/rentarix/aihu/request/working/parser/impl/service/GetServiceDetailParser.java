/*
 * Syncs local service records with a reply that is one JSON object or an array of them.
 * parseSingle either queues an object's id for deletion or builds a Service and queues it for
 * saving. After parsing, the queued ids are deleted and the queued services inserted or updated
 * through ServiceSQLManager. The response data is true if every object parsed and false if one
 * threw.
 */
package com.rentarix.aihu.request.working.parser.impl.service;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetServiceDetailParser extends BaseParser {
	/**
	 * Pending saves and deletions; nothing in this class clears them, so they hold everything this
	 * instance has parsed.
	 */
	private List<Service> mServices = new ArrayList<Service>();
	private List<String> mIds = new ArrayList<String>();

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {

		String jsonString = getResponseStr(connection);
		if (jsonString.trim().startsWith("{")) {
			// Parsing the text is outside the try, so malformed JSON throws out of doParser
			// instead of giving false.
			JSONObject jo = new JSONObject(jsonString);
			try {
				parseSingle(jo);
				response.setData(new Boolean(true));
			} catch (Exception e) {
				L.e(e.toString());
				response.setData(new Boolean(false));
			}
		} else if (jsonString.trim().startsWith("[")) {
			JSONArray jsonArray = new JSONArray(jsonString);
			int size = jsonArray.length();
			try {
				// Objects parsed before a failing one stay queued and are still written below.
				for (int i = 0; i < size; i++) {
					parseSingle(jsonArray.getJSONObject(i));
				}
				response.setData(new Boolean(true));
			} catch (Exception e) {
				L.e(e.toString());
				response.setData(new Boolean(false));
			}
		}
		ServiceSQLManager.getInstance().deleteById(mIds);
		ServiceSQLManager.getInstance().insertOrUpdate(mServices);
		return response;
	}

	private void parseSingle(JSONObject jo) throws Exception {
		// A delete entry needs operation del and a non-empty id; with an empty id it falls through
		// and the Service built from it is dropped for lacking an id.
		if (jo.has("operation") && "del".equals(jo.optString("operation")) && jo.has("id")) {
			String id = jo.optString("id");
			if (!TextUtils.isEmpty(id)) {
				mIds.add(id);
				return;
			}
		}
		Service mService = new Service();
		if (jo.has("id")) {
			mService.setServiceId(jo.optString("id"));
		}
		if (jo.has("doctorVoip")) {
			mService.setDoctorVoip(jo.optString("doctorVoip"));
		}
		if (jo.has("serviceName")) {
			mService.setServiceName(jo.optString("serviceName"));
		}
		if (jo.has("description")) {
			mService.setDescription(jo.optString("description"));
		}
		if (jo.has("price")) {
			mService.setPrice(jo.optString("price"));
		}
		if (jo.has("status")) {
			mService.setStatus(jo.optString("status"));
		}
		if (jo.has("longTime")) {
			mService.setLongTime(jo.optString("longTime"));
		}
		if (jo.has("serviceItemIds")) {
			mService.setServiceItemIds(jo.optString("serviceItemIds"));
		}
		// An empty newVersion is stored as "0"; an absent one leaves the version unset.
		if (jo.has("newVersion")) {
			if (TextUtils.isEmpty(jo.optString("newVersion"))) {
				mService.setVersion("0");
			} else {
				mService.setVersion(jo.optString("newVersion"));
			}
		}
		if (!TextUtils.isEmpty(mService.getServiceId())) {
			mServices.add(mService);
		}
	}
}
