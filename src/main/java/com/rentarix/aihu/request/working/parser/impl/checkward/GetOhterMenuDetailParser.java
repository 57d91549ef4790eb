/*
 * Reads a single menu's fields from a useable response and returns the Menu as data, without
 * writing it to the database. Before returning, it passes the menu and the activity at the top of
 * ActivityStack to PatientMenuSQLManager.setImgId. A "del" operation or a missing operation key
 * leaves the response without data.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import com.rentarix.aihu.db.manager.PatientMenuSQLManager;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 解析主菜单详情
 */
public class GetOhterMenuDetailParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject json = getResponseJson(conn);
		boolean isSuccess = isUseable(json, response);
		if(!isSuccess){
			return response;
		}
		if(json.has("operation")){
			if ("del".equals(json.optString("operation"))){//删除主菜单
				return response;
			}
			// Keys missing from the body leave the matching Menu fields unset. No id check is
			// made, so a Menu without an id can be returned.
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
			ActivityStack activity = ActivityStack.create();
			PatientMenuSQLManager.getInstance().setImgId(menu,activity.topActivity());		
			response.setData(menu);
		}
		return response;
	}

}
