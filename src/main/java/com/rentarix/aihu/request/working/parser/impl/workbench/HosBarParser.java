/*
 * Turns the hospital workshop reply into a sorted list of Menu entries. Each data element gives a
 * name, two URLs, an order and an image id, and both URLs pass through convertNativeSuffixAddr to
 * point at local H5 files when possible. The list is sorted by order before it is stored; an empty
 * or missing data array leaves the response data unset.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.PatientMenuSQLManager;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.SortUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生成医院工坊条目,同时关联ｉｍｇＩｄ
 * 
 * */
public class HosBarParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
		JSONObject jserver = getResponseJson(conn);
		if (isUseable(jserver, response)) {
			JSONArray ary = jserver.optJSONArray("data");
			if (ary != null && ary.length() > 0) {
				List<Menu> list = new ArrayList<Menu>();
				int len = ary.length();
				for (int i = 0; i < len; i++) {
					JSONObject js = ary.getJSONObject(i);
					Menu m = new Menu();
					m.setNavbarName(js.optString("name"));
					m.setSimUrl(convertNativeSuffixAddr(js.optString("simUrl")));
					m.setTraUrl(convertNativeSuffixAddr(js.optString("traUrl")));
					m.setOrder(js.optInt("order"));
					PatientMenuSQLManager.getInstance();
					// The image id is assigned by the database manager using the activity
					// currently on top of the activity stack.
					PatientMenuSQLManager.setImgId(m, ActivityStack.create().topActivity());
					list.add(m);
				}
				SortUtil.sort(list, "order");
				response.setData(list);
			}
		}

		return response;
	}

	private String convertNativeSuffixAddr(String url) {
		if (!TextUtils.isEmpty(url)) {
			if(TextUtils.isEmpty(FolderUtil.getExternalStorePath())){
				ToastUtil.shows(R.string.app_unget_sd);
				return url;
			}
			String suffix = "";
			int index = url.indexOf("Html");
			if (index >= 0) {
				suffix = url.substring(index);
			}
			if (!TextUtils.isEmpty(suffix)) {
				url = "file:///" + FolderUtil.H5_PATH + "mobileRounds/"+ suffix;
			}
		} else {
			url = "";
		}
		L.v(url);
		return url;
	}
}
