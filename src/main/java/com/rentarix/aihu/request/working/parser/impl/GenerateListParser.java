/*
 * Parses a JSON body into a list of cls objects through DataUtil.bindData, optionally saving the
 * list with SqlManager. A body starting with "{" must pass isUseable, and its array is read under
 * key. A body starting with "[" is wrapped first and skips isUseable. Any other text leaves the
 * response unchanged.
 */
package com.rentarix.aihu.request.working.parser.impl;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于将响应类转化为对象类形式,且转化的是列表对象数据<br>.
 * <p>
 * 标题: 将响应类转化为对象类形式.
 * </p>
 */
@NBSInstrumented
public class GenerateListParser extends BaseParser {

    /**
     * When true, every bound list is also passed to SqlManager's save.
     */
    private boolean isSave = false;
    /**
     * Name of the JSON array to bind, and also the wrapper key used for top-level arrays.
     */
    private String key;

    private Class cls;

    public GenerateListParser(Class cls, String key, boolean isSave) {
        super();
        this.cls = cls;
        this.key = key;
        this.isSave = isSave;
    }

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws Exception {
		String jsonContent = getResponseStr(connection);
		JSONObject root = null;
		if (jsonContent.trim().startsWith("{")) {
			root = NBSJSONObjectInstrumentation.init(jsonContent);
			if (isUseable(root, generateResponse)) {
				// optJSONArray returns null when key is missing or not an array. The full root is
				// passed alongside it.
				List ret = DataUtil.bindData(cls, root.optJSONArray(key),
						root);
				generateResponse.setData(ret);
				if (isSave)
					SqlManager.getInstance().save(ret);
			}
		} else if (jsonContent.trim().startsWith("[")) {
			// 顶层为数组时包装成以key为键的对象
			root = new JSONObject();
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonContent);
			// For example, with key "items", the body "[{...},{...}]" becomes
			// {"items":[{...},{...}]}, so both branches hand bindData the same shape.
			root.put(key, array);
			List ret = DataUtil
					.bindData(cls, root.optJSONArray(key), root);
			generateResponse.setData(ret);
					if (isSave) {
						SqlManager.getInstance().save(ret);
					}
		}
		return generateResponse;
    }
}
