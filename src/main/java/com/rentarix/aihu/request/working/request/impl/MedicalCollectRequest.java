/*
 * Builds request maps for case-collection operations and hands each one to the inherited addTask,
 * along with an endpoint path, a parser and the caller's callback. Save and HIS-collect pass the
 * caller's map through untouched and parse "result:id" from the reply. The detail lookup wraps its
 * parameters in a functionParams/stepName envelope for dataEntranceByRedis, and delete sends only
 * the id. Results reach the caller only through the callback, since every method is static and
 * void.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.model.MedicalCollectDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;

import java.util.HashMap;

/** @category 保存病例集 */
public class MedicalCollectRequest extends BaseRequest {

	/** @category 更新或保存病例集 */
	public static void addOrUpdateMedical(HashMap<String, Object> map,
			SLDUICallback callback) {
		addTask("icallapi/medicalCollect/addOrUpdateMedical", map,
				new ResultParser("result:id"), callback);
	}

	/** @category 查询单个病例集详情 */
	public static void obtainSingleMedicalCollect(String id,
			SLDUICallback callback) {
		// The parser is set up to produce MedicalCollectDetail objects; its other constructor
		// arguments are passed as they stand.
		GeneralDataDriverParser parser = new GeneralDataDriverParser(null,
				false, MedicalCollectDetail.class, true);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		// The version is fixed at 0 here rather than read from any stored version.
		map.put("version", 0);
		// The shared data-entrance path routes on stepName, so the real parameters go nested under
		// functionParams instead of at the top level.
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("functionParams", map);
		request.put("stepName", "getMedicalCollectDetail");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", request, parser,
				callback);
	}

	/** @category 收藏HIS病历 */
	public static void getCollectHismedical(HashMap<String, Object> map,
			SLDUICallback callback) {
		addTask("icallapi/medicalCollect/collectHisMedical", map,
				new ResultParser("result:id"), callback);
	}

	/** @category 删除病例集 */
	public static void delMedicalCollect(int medical_id, SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", medical_id);
		addTask("icallapi/medicalCollect/delMedicalCollect", map,
				new ResultParser(), callback);
	}
}
