/*
 * Extracts selected values from a JSON response into the data and a HashMap. The outer doParser
 * decides whether the body is used, and the private overload chooses among three modes based on
 * filedNames. With no field names it becomes a boolean from "result", with one name it holds the
 * single value, and with names joined by ":" it holds a map of them.
 */
package com.rentarix.aihu.request.working.parser.impl;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.AnnotateUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果解析出来HashMap<String,Object>形式，如需保存请自行处理<br>
 * <p/>
 * 标题: 解析结果类.
 * </p>
 */
public class ResultParser extends BaseParser {


    public ResultParser() {
        super();
    }

    public ResultParser(String filedNames) {
        super();
        this.filedNames = filedNames;
    }

    /**
     * When true, the body is extracted even after isUseable rejects it.
     */
    private boolean isTouChuan = false;

    public ResultParser(String filedNames, boolean isTouChuan) {
        super();
        this.filedNames = filedNames;
        this.isTouChuan = isTouChuan;
    }


    //需要取结果的字段，如果是多个，以:为分割，如果不传值则判断result=1结果
    private String filedNames;

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws Exception {
        JSONObject root = getResponseJson(connection);
        if (isUseable(root, generateResponse)) {
            doParser(generateResponse, root);
        } else if (isTouChuan) {
            doParser(generateResponse, root);
        }
        return generateResponse;
    }

    private void doParser(SLDResponse generateResponse, JSONObject root) throws JSONException {
        if (TextUtils.isEmpty(filedNames)) {
            String result_key = "result";
            String isSuccess = "0";
            // A missing "result" keeps the default "0". So {"result":"1"} gives true, while {} or
            // {"result":"0"} gives false.
            if (root.has(result_key)) {
                isSuccess = root.getString(result_key);
            }
            if ("1".equals(isSuccess)) {
                generateResponse.setData(new Boolean(true));
            } else {
                generateResponse.setData(new Boolean(false));
            }
        } else {
            HashMap<String, Object> map = new HashMap<>();
            // A single name sets the raw value as the data and also puts it in a one-entry map.
            // Dotted names such as "a.b" go through AnnotateUtil.obtainValue instead of a
            // top-level lookup.
            if (!filedNames.contains(":")) {
                Object obj = null;
                if (filedNames.contains(".")) {
                    obj = AnnotateUtil.obtainValue(root, filedNames);
                } else {
                    obj = root.opt(filedNames);
                }
                generateResponse.setData(obj);
                map.put(filedNames, obj);
                generateResponse.setDataHashMap(map);
            } else if (filedNames.contains(":")) {
                String[] fileds = filedNames.split(":");
                // For "id:info.name", "id" is added only if root has it, while "info.name" is
                // always put, even when obtainValue finds nothing.
                for (String str : fileds) {
                    if (str.contains(".")) {
                        Object obj = AnnotateUtil.obtainValue(root, str);
                        map.put(str, obj);
                    } else if (root.has(str)) {
                        map.put(str, root.opt(str));
                    }
                }
                generateResponse.setData(map);
                generateResponse.setDataHashMap(map);
            }
        }
    }
}
