/*
 * Syncs dean management entries from the reply into the local database. The reply text may be one
 * JSON object or an array of objects; each goes through parseSingle, which files it as an id to
 * delete or a HosAdminInfo record to save. Afterwards deletions run first and inserts or updates
 * second, and the response holds true when parsing finished or false when it threw.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.DeanManagerSQLManager;
import com.rentarix.aihu.model.HosAdminInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class QueryDeanManageParser extends BaseParser {

	/**
	 * Records to insert or update and ids to delete, filled by parseSingle and handed to
	 * DeanManagerSQLManager at the end of doParser.
	 */
	private List<HosAdminInfo> mHosAdminInfos = new ArrayList<HosAdminInfo>();
	private List<String> mIds = new ArrayList<String>();

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
		String data = getResponseStr(conn);
		if (data.trim().startsWith("{")) {
			JSONObject obj = NBSJSONObjectInstrumentation.init(data);
			try {
				parseSingle(obj);
				response.setData(new Boolean(true));
			} catch (Exception e) {
				L.e(e.toString());
				response.setData(new Boolean(false));
			}
		} else if (data.trim().startsWith("[")) {
			JSONArray jserver = NBSJSONArrayInstrumentation.init(data);
			int len = jserver.length();
			// If entry i throws, the entries before it are already collected and are still written
			// to the database, while the response reports false.
			try {
				for (int i = 0; i < len; i++) {
					parseSingle(jserver.getJSONObject(i));
				}
				response.setData(new Boolean(true));
			} catch (Exception e) {
				L.e(e.toString());
				response.setData(new Boolean(false));
			}
		}
		// 删除待删除数据
		DeanManagerSQLManager.getInstance().deleteById(mIds);
		// 添加List<HosAdminInfo> 数据
		DeanManagerSQLManager.getInstance().insertOrUpdate(mHosAdminInfos);
		return response;
	}

	/**
	 * An entry with operation "del" and a non-empty id only queues that id; a "del" entry without
	 * a usable id falls through and is saved like any other record.
	 */
	private void parseSingle(JSONObject json) throws Exception {
		if (json.has("operation")) {
			if ("del".equals(json.optString("operation"))) {
				if (json.has("id")) {
					String id = json.optString("id");
					if (!TextUtils.isEmpty(id)) {
						mIds.add(id);// 删除的ID
						return;
					}
				}
			}
		}
		// 添加变更数据
		HosAdminInfo info = new HosAdminInfo();
		if (json.has("id")) {
			info.setId(json.optString("id"));
		}
		if (json.has("companyId")) {
			info.setCompanyId(json.optString("companyId"));
		}
		if (json.has("name")) {
			info.setName(json.optString("name"));
		}
		if (json.has("sort")) {
			info.setSort(json.optInt("sort"));
		}
		if (json.has("type")) {
			info.setType(json.optInt("type"));
		}
		if (json.has("url")) {
			info.setUrl(json.optString("url"));
		}
		if (json.has("newVersion")) {
			// An empty newVersion is stored as 0; otherwise optLong parses it, also giving 0 if it
			// is not a number.
			if (TextUtils.isEmpty(json.optString("newVersion"))) {
				info.setVersion(0L);
			} else {
				info.setVersion(json.optLong("newVersion"));
			}
		}
		mHosAdminInfos.add(info);
	}

}
