/*
 * Syncs local service item records with a reply that is one JSON object or an array of them.
 * parseSingle queues each object either as an id to delete or as a ServiceItem to save. The
 * deletions and then the inserts or updates are applied through ServiceItemSQLManager. The
 * response data reports whether every object parsed.
 */
package com.rentarix.aihu.request.working.parser.impl.service;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.model.ServiceItem;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetServiceItemDetailParser extends BaseParser {

	/**
	 * Pending saves and deletions; nothing in this class clears them, so they hold everything this
	 * instance has parsed.
	 */
	private List<ServiceItem> mServiceItems = new ArrayList<ServiceItem>();
	private List<String> mIds = new ArrayList<String>();

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {

		String jsonString = getResponseStr(connection);

		if (jsonString.trim().startsWith("{")) {
			// Malformed JSON throws here, outside the try, rather than setting false.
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
				for (int i = 0; i < size; i++) {
					// Items parsed before a failing object stay queued and are still written
					// below.
					parseSingle(jsonArray.getJSONObject(i));
				}
				response.setData(new Boolean(true));
			} catch (Exception e) {
				L.e(e.toString());
				response.setData(new Boolean(false));
			}
		}
		ServiceItemSQLManager.getInstance().deleteById(mIds);
		ServiceItemSQLManager.getInstance().insertOrUpdate(mServiceItems);
		return response;
	}

	private void parseSingle(JSONObject jo) throws Exception {
		// operation del with a non-empty id only queues a deletion; an empty id falls through and
		// the built item is later dropped.
		if (jo.has("operation") && "del".equals(jo.optString("operation")) && jo.has("id")) {
			String id = jo.optString("id");
			if (!TextUtils.isEmpty(id)) {
				mIds.add(id);
				return;
			}
		}
		ServiceItem mServiceItem = new ServiceItem();
		if (jo.has("id")) {
			mServiceItem.setServiceItemId(jo.optString("id"));
		}

		// The doctor voip comes from AccountSQLManager's user identity, not from the reply, so
		// each saved item is tied to that identity.
		mServiceItem.setDoctorVoip(AccountSQLManager.getInstance().getUserIdentity());
		if (jo.has("serviceItemName")) {
			mServiceItem.setServiceItemName(jo.optString("serviceItemName"));
		}
		if (jo.has("description")) {
			mServiceItem.setDescription(jo.optString("description"));
		}
		if (jo.has("newVersion")) {
			if (TextUtils.isEmpty(jo.optString("newVersion"))) {
				// An empty newVersion becomes 0, a present one is parsed as a long, and an absent
				// one leaves the version unset.
				mServiceItem.setVersion(0L);
			} else {
				mServiceItem.setVersion(TypeParseUtil.parseLong(jo.optString("newVersion")));
			}
		}
		// An item is kept only when both the identity and the item id are non-empty.
		if (!TextUtils.isEmpty(mServiceItem.getDoctorVoip()) && !TextUtils.isEmpty(mServiceItem.getServiceItemId())) {
			mServiceItems.add(mServiceItem);
		}
	}
}
