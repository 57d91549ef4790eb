/*
 * Asks the server for a hospital's departments, passing the hospital ID as companyId and decoding
 * the reply with AllDepartInfoParser.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.enterprise.AllDepartInfoParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 科室请求控制类
 */
public class DepartRequest extends BaseRequest{
	
	/**
	 * 根据医院，查询科室的属性
	 * @param comp_id 医院ID
	 * @param listener
	 */
	public static void getCompanyDeparts(String comp_id, SLDUICallback listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("companyId", comp_id);
		// The listener gets the parsed result, or the failure, from the task queued through the
		// inherited addTask.
		addTask("icallapi/company/3.0.0/getCompanyDeparts", map, new AllDepartInfoParser(),listener);
	}

}
