/*
 * Sends prescription requests. Creating one passes the caller's map directly to
 * createMedicineAdvice. Fetching a prescription or a renewal message wraps the parameters as
 * functionParams with a stepName for dataEntranceByRedis. Each call pairs its request with its own
 * parser: ResultParser reading "result:id", a GeneralDataDriverParser bound to
 * MedicalSuggestDetail, or RenewMsgParser.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.workbench.RenewMsgParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;

import java.util.HashMap;

/** @category 保存处方单 */
public class MedicineSuggestedRequest extends BaseRequest {

	/** @category 保存处方单 */
	public static void createTransfer(HashMap<String, Object> map,
			SLDUICallback callback) {
		// The caller's map is sent as given, so it must already hold every field the create
		// endpoint expects.
		addTask("icallapi/medicineAdvice/createMedicineAdvice", map,
				new ResultParser("result:id"), callback);
	}

	/** @category 查询单个处方单 */
	public static void obtainSingleSuggested(String id,
			SLDUICallback callback) {
		GeneralDataDriverParser parser = new GeneralDataDriverParser(null,
				false, MedicalSuggestDetail.class, true);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("version", 0);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("functionParams", map);
		// This uses the same envelope as the case-collection detail lookup; only the stepName and
		// the model class differ.
		request.put("stepName", "getMedicineAdviceDetail");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", request, parser,
				callback);
	}

	/** @category 根据消息ID获取续方消息详情 */
	public static void getRenewMsgDetailById(String msgId,SLDUICallback callback) {
		// This uses the getMsgById step, like MessageRequest.getMessageById, but sends no isNull
		// flag and parses with RenewMsgParser.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("msgId", msgId);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("functionParams", map);
		request.put("stepName", "getMsgById");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", request, new RenewMsgParser(), callback);
	}
}
