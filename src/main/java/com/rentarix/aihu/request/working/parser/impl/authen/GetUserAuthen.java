/*
 * Turns the permission-and-menu response into local state. The department permission array is
 * stored twice: once as a raw JSON string in the personal-info store, and once as DepartInfo rows
 * bound through DataUtil. An optional clinic array and the new version number are also stored. The
 * menu list then replaces every stored UserAuthen row, and a refresh broadcast tells listeners to
 * reload. Whatever the parse result, the launcher's loading step is then marked finished, and a
 * hospital-unit request follows when the stored permissions pass hasYLT.
 */
package com.rentarix.aihu.request.working.parser.impl.authen;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.model.UserAuthen;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.LauncherDataLoadingUtil;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取权限菜单解析模块
 * 权限和菜单同时获取
 */
@NBSInstrumented
public class GetUserAuthen extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject result = this.getResponseJson(connection);
        // authInfo and its two arrays are read with get* calls, so a usable response that lacks
        // any of them throws out of doParser before the steps below run.
        if (isUseable(result, response)) {
            JSONObject obj = result.getJSONObject("authInfo");
            JSONArray dataAuthentications = obj.getJSONArray("dataAuthentications");
            String dataAuthenticationsStr = !(dataAuthentications instanceof JSONArray) ? dataAuthentications.toString() : NBSJSONArrayInstrumentation.toString(dataAuthentications);
            if (!TextUtils.isEmpty(dataAuthenticationsStr)) {
                PersonalInfoSQLManager.getInstance().insert("setting_depart_authen", dataAuthenticationsStr);
            }
            // The same array already stored as a string is bound here into DepartInfo objects,
            // with the full result passed along, and saved.
            List<DepartInfo> list = DataUtil.bindData(DepartInfo.class, dataAuthentications, result);
            SqlManager.getInstance().save(list);
            // The clinic array is optional. When it is absent, nothing is written under
            // data_authentications_clinic and any earlier value is left as it was.
            if (result.has("authInfo") && result.getJSONObject("authInfo").has("dataAuthenticationsClinic")) {
                JSONArray dataAuthenticationsClinic = result.getJSONObject("authInfo").getJSONArray("dataAuthenticationsClinic");
                String dataAuthenticationsClinicStr = !(dataAuthenticationsClinic instanceof JSONArray) ? dataAuthenticationsClinic.toString() : NBSJSONArrayInstrumentation.toString(dataAuthenticationsClinic);
                if (!TextUtils.isEmpty(dataAuthenticationsClinicStr)) {
                    PersonalInfoSQLManager.getInstance().insert("data_authentications_clinic", dataAuthenticationsClinicStr);
                }
            }
            if (result.has("newVersion")) {
                // optLong gives 0 when newVersion is present but not numeric, and 0 is then stored
                // as authVersion.
                VersionSQLManager.getInstance().insertOrUpdateVersion("authVersion", result.optLong("newVersion"));
            }
            JSONArray appAuthentications = obj.getJSONArray("menuAuthentications");
            // Every stored menu entry is removed before the loop, so entries missing from the new
            // list do not survive. An empty menuAuthentications array leaves the table empty. If
            // an element is not an object, getJSONObject throws after this delete, and only the
            // entries inserted before it remain.
            UserAuthenSQLManager.getInstance().deleteAuthen();
            for (int i = 0; i < appAuthentications.length(); i++) {
                JSONObject appObj = appAuthentications.getJSONObject(i);
                UserAuthen app = new UserAuthen();
                app.setPid(appObj.optString("pid"));
                app.setAppIconUrl(appObj.optString("appIconCode"));
                app.setName(appObj.optString("name"));
                // nodeOrder is read with optInt, so a missing or non-numeric value yields 0.
                app.setNodeOrder(appObj.optInt("nodeOrder"));

                app.setApiUrl(appObj.optString("apiUrl"));
                app.setDefIconUrl(appObj.optString("defIconCode"));
                app.setMenuType(appObj.optString("menuType"));
                app.setMenuCode(appObj.optString("menuCode"));
                app.setAppId(appObj.optString("id"));
                app.setForwardLocation(appObj.optString("forwardLocation"));
                app.setIsOpened(appObj.optInt("isOpened"));
                app.setNeedSignPwd(appObj.optInt("needSignPwd"));
                // 数据库操作
                UserAuthenSQLManager.getInstance().insertOrUpdateUserAuthen(app);
            }
            // The broadcast is sent only after the whole menu list has been written.
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.refreshService");
            response.setData(Boolean.TRUE);
        }
        // This runs even when isUseable rejected the result, so the loading step completes on a
        // failed response too. It does not run when one of the get* calls above threw.
        LauncherDataLoadingUtil.getUserAuthenInfoOver();
        if (UserAuthenSQLManager.getInstance().hasYLT()) {
            AddressBookRequest.getHosUnitList(null);
        }
        return response;
    }
}
