/*
 * Parses a "data" array of employee-company records and syncs them to the local tables. An entry
 * with an empty companyId clears that employee's company link and department rows. Otherwise its
 * departments are stored as flat Node rows under the company, the company itself is saved, and
 * each employee-department pair is gathered in departEmployeeIdMap. That map is bulk-inserted once
 * after the loop. Any exception is logged and the response data is set to null.
 */
package com.rentarix.aihu.request.working.parser.impl.user;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.DepartEmployeeSQLManager;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Node;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class UserDepartInfoParser extends BaseParser {

	/**
	 * IdentityHashMap compares keys by reference, so equal voip strings held as different objects
	 * stay separate entries. This lets one employee map to several departments.
	 */
	private Map<String, String> departEmployeeIdMap = new IdentityHashMap<String, String>(

			);

	@Override
	public SLDResponse doParser(HttpRequestParams hrp, SLDResponse response, HttpURLConnection conn) throws Exception {

		try {
			String result = getResponseStr(conn);
			JSONObject json = NBSJSONObjectInstrumentation.init(result);
			JSONArray array = json.optJSONArray("data");
			// A response without a "data" array throws here and ends in the catch block, which
			// clears the data.
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject jj = array.getJSONObject(i);
				parseSingle(jj);
			}
			//插入员工部门数据
			if(departEmployeeIdMap.size()>0) {
				// The pairs from every record go in one batch, and the call is skipped when none
				// were collected.
				DepartEmployeeSQLManager.getInstance().insert(departEmployeeIdMap);
			}

		} catch (Exception e) {
			L.e(e.toString());
			response.setData(null);
		}
		return response;
	}

	private void parseSingle(JSONObject json) throws Exception {
		
		String voip = json.optString("voip");
		String companyId = json.optString("companyId");
		String companyName = json.optString("companyName");
		JSONArray array = json.optJSONArray("departList");
		
		if (TextUtils.isEmpty(companyId)) {
			// An empty companyId means the employee has no company, so their compId is cleared and
			// their department links are deleted.
			EmployeeSQLManager.getInstance().updateEmployeeCompIdEmpty(voip);
			DepartEmployeeSQLManager.getInstance().deleteRowByvoip(voip);
		} else {
			List<Node> nodes = new ArrayList<Node>();
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject jj = array.getJSONObject(i);
				String departId = jj.optString("departId");
				// 新建字符串作为键，使同一员工的多个部门在IdentityHashMap中并存
				departEmployeeIdMap.put(new String(voip),departId);

				String departName = jj.optString("departName");
				Node node = new Node();
				node.setDepartId(departId);
				node.setDepartName(departName);
				// Every department gets an empty parent id, so the stored departments have no
				// hierarchy.
				node.setDepartPId("");
				nodes.add(node);

			}
			// Departments are inserted under the company only after the whole departList is read,
			// and then the company id and name are saved.
			DepartSQLManager.getInstance().insert(nodes, companyId);
			CompanyInfo companyInfo = new CompanyInfo();
			companyInfo.setCompId(companyId);
			companyInfo.setCompanyName(companyName);
			SqlManager.getInstance().save(companyInfo);
		}


	}

}
