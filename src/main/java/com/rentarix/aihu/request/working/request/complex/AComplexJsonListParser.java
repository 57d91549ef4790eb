/*
 * Base for parsers of JSON list responses: the default list is empty, and getNewVersion reads the
 * newVersion field.
 */
package com.rentarix.aihu.request.working.request.complex;

import android.text.TextUtils;

import com.rentarix.aihu.util.TypeParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AComplexJsonListParser {
    public List<String> getListData(JSONObject obj) throws Exception {
        return new ArrayList<String>();
    }

    /**
     * A missing or empty newVersion gives 0; any other text goes to TypeParseUtil.parseInt.
     */
    public int getNewVersion(JSONObject obj) {
        if (obj.has("newVersion")) {
            if (!TextUtils.isEmpty(obj.optString("newVersion"))) {
                return TypeParseUtil.parseInt(obj.optString("newVersion"));
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
