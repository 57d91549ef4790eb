/*
 * Applies a menu change from the server to the local menu store in PatientMenuSQLManager. After
 * isUseable passes, an "operation" of "del" deletes the menu with the given id. Any other
 * operation value builds a Menu and inserts or updates it. The response data is set to true after
 * a delete or a save, and also when no operation key is present.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.PatientMenuSQLManager;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 获取各个主菜单
 */
public class GetMenuDetailParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject json = getResponseJson(conn);
		boolean isSuccess = isUseable(json, response);
		if (!isSuccess) {
			return response;
		}
		if (json.has("operation")) {
			if ("del".equals(json.optString("operation"))) {// 删除主菜单
				if (json.has("id")) {
					String id = json.optString("id");
					// An empty id deletes nothing, but the response is still marked true.
					if (!TextUtils.isEmpty(id)) {
						PatientMenuSQLManager.getInstance().delMenu(id);
					}
				}
			} else {// 新增或修改
				Menu menu = new Menu();
				if (json.has("id")) {
					menu.setId(json.optString("id"));
				}
				if (json.has("navbarName")) {
					menu.setNavbarName(json.optString("navbarName"));
				}
				if (json.has("traUrl")) {
					menu.setTraUrl(json.optString("traUrl"));
				}
				if (json.has("simUrl")) {
					menu.setSimUrl(json.optString("simUrl"));
				}
				// 服务版本，为空时记为 "0"
				if (json.has("newVersion")) {
					if (TextUtils.isEmpty(json.optString("newVersion"))) {
						menu.setNewVersion("0");
					} else {
						menu.setNewVersion(json.optString("newVersion"));
					}
				}
				// Without an id nothing is saved, and the method returns before data is set to
				// true.
				if(TextUtils.isEmpty(menu.getId())){
					return response;
				}
				PatientMenuSQLManager.getInstance().insertOrUpdateService(menu);
			}
		}
		
		response.setData(new Boolean(true));
		return response;
	}

}
