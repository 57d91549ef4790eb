/*
 * Flattens the department tree from the reply's company array into a list of Node objects. The
 * nodes are saved through DepartSQLManager under the request's companyId and then returned as the
 * response data. When the array is empty or absent nothing is saved and the data stays unset.
 */
package com.rentarix.aihu.request.working.parser.impl.transfer;

import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Node;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析科室树并保存 返回Data:科室节点列表
 */
public class GetDepartmentParser extends BaseParser {
	/**
	 * Flat output of parseNode. It is shared across recursive calls and is not reset between
	 * doParser calls.
	 */
	private List<Node> allNodes = new ArrayList<Node>();

	@Override
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject data = getResponseJson(connection);
		JSONArray jsonArray = null;
		if (isUseable(data, response)) {
			if (data.has("company")) {
				jsonArray = data.getJSONArray("company");
				// An empty tree skips both the save and the setData call.
				if (jsonArray.length() > 0) {
					parseNode(jsonArray);
					// The hospital key comes from the request parameters, not from the reply, and
					// it throws if companyId was not sent.
					String hosId = params.getJsonParams().get("companyId").toString();
					DepartSQLManager.getInstance().insert(allNodes, hosId);
					response.setData(allNodes);
				}
			}
		}
		return response;
	}

	/**
	 * Depth-first walk that appends each parent before its children. A root R with children A and
	 * B, where A has child C, gives R, A, C, B.
	 */
	private void parseNode(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Node node = new Node();
			JSONArray subNodeArr = null;
			// An entry without an id is skipped together with its whole subtree.
			if (jsonObject.has("id")) {
				node.setDepartId(jsonObject.optString("id"));
				node.setDepartPId(jsonObject.optString("pid"));
				node.setDepartName(jsonObject.optString("name"));
				allNodes.add(node);
				if (jsonObject.has("subNodeList")) {
					subNodeArr = jsonObject.getJSONArray("subNodeList");
					parseNode(subNodeArr);
				}
			}
		}
	}

}
