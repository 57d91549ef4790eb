/*
 * Walks the userBook entries of a phone book response. Entries with a phone number are stored
 * together with the matching local contact name. Voip-only entries are collected into a
 * comma-joined string that becomes the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ContactUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPhoneBookParser extends BaseParser {
    @Override
    public SLDResponse doParser(HttpRequestParams params,
                                SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        if (!isUseable(json, response)) {
            return response;
        }
        if (!json.has("userBook")) {
            return response;
        }
        JSONArray array = json.getJSONArray("userBook");
        JSONObject object;
        String phone;
        StringBuffer unRegistVoip = new StringBuffer();// 存储未注册的voip，逗号分隔
        for (int i = 0; i < array.length(); i++) {
            object = array.getJSONObject(i);
            // An entry with a phone is handled here even if it also carries a voip, so it never
            // reaches the voip list.
            if (object.has("phone")) {
                phone = ContactUtil.queryNameByNum(object.optString("phone"), SLDApplication.getInstance());
                UserSQLManager.getInstance().insertOrUpdate(phone, object.optString("phone"));
            } else if (object.has("voip")) {
                // Each voip is appended with a trailing comma, and the data is reset to the buffer
                // minus that last comma, so voips "a" then "b" leave "a,b"; with no voip entries
                // the data stays unset.
                unRegistVoip.append(object.optString("voip")+",");
                if(!TextUtils.isEmpty(unRegistVoip))
                    response.setData(unRegistVoip.subSequence(0, unRegistVoip.length()-1));
            }
        }
        return response;
    }
}
