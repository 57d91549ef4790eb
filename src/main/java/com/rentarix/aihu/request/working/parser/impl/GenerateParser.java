/*
 * Binds a JSON object body onto a new instance of cls through DataUtil.bindData and sets that
 * instance as the data, optionally saving it with SqlManager. The source object is either the
 * whole root or the nested object under key.
 */
package com.rentarix.aihu.request.working.parser.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 用于将响应类转化为对象类形式<br>.
 * <p/>
 * 标题: 将响应类转化为对象类形式.
 * </p>
 */
public class GenerateParser extends BaseParser {

    private boolean isSave = false;
    private String key = "";
    private Class cls;

    public GenerateParser(Class cls, String key, boolean isSave) {
        super();
        this.cls = cls;
        this.isSave = isSave;
        this.key = key;
    }

    /**
     * Leaves key as "", so the root object itself is bound.
     */
    public GenerateParser(Class cls, boolean isSave) {
        super();
        this.cls = cls;
        this.isSave = isSave;
    }

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws Exception {
        JSONObject root = getResponseJson(connection);
        if (isUseable(root, generateResponse)) {
            // Class.newInstance needs an accessible no-argument constructor on cls. Otherwise it
            // throws out of doParser.
            Object obj = cls.newInstance();
            // A null or empty key binds root directly. Otherwise the nested object is used, which
            // is null if the key is absent.
            DataUtil.bindData(obj, TextUtils.isEmpty(key)?root:root.optJSONObject(key), root);
            generateResponse.setData(obj);
            if (isSave)
                SqlManager.getInstance().save(obj);
        }
        return generateResponse;
    }
}
