/*
 * Handles service marking: saving and removing medical records, a clinic lookup relayed through a
 * data-transmission endpoint, fetching on-duty doctors and service items for an order, and
 * starting and ending a service. addMedicalRecord copies a MedicalRecordDetail into the map, then
 * adds the company id and the clinic id. Every method sends its map with a path and parser, and
 * most use a plain ResultParser.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.ClinicInfoParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.DoctorDutyParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.common.log.L;

import java.util.HashMap;

/** @category 服务标记 */
public class ServiceMarkRequest extends BaseRequest {

	/** @category 保存病历 */
	public static void addMedicalRecord(MedicalRecordDetail medical,String clinicId,
			SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// If the copy throws IllegalAccessException, the error is only logged, and the request
		// still goes out with the map as objToMap left it plus the two ids added below.
		try {
			DataUtil.objToMap(medical, map);
		} catch (IllegalAccessException e) {
			L.e(e.toString());
		}
		// These two puts come after the copy, so they overwrite any same-named keys objToMap may
		// have put in the map.
		map.put("companyId", PersonalInfoSQLManager.getInstance().get(
				"comp_id"));
		map.put("dataAuthId", clinicId);
		addTask("icallapi/serviceMark/addMedicalRecord", map,
				new ResultParser(), callback);
	}

	/** @category 移除病历 */
	public static void removeMedicalRecord(int id, SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		addTask("icallapi/serviceMark/removeMedicalRecord", map,
				new ResultParser(), callback);
	}

	/** @category 对接医院信息 */
	public static void clinicInfoQuery(String params, SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// apiName and requestMethod name the relayed call, and params is a preformed string passed
		// through unchanged.
		map.put("apiName", "Clinic/ClinicInfoQuery");
		map.put("requestMethod", "POST");
		map.put("params", params);
		addTask("icallapi/DataTransmissionAPI/1.0/dataTrans", map, new ClinicInfoParser(), callback);
	}

	/** @category 获取医生值班信息 */
	public static void getDoctorDutyList(String orderId, SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The order id is sent under the plain key "id".
		map.put("id", orderId);
		addTask("icallapi/serviceMark/getDoctorsAndServiceItems", map,
				new DoctorDutyParser(), callback);
	}

	/** @category 服务标记 */
	public static void startService(String dutyUPhone, String serviceCode,
			String serviceName, String mId, String dataAuth,
			SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Parameter and key names differ here: dutyUPhone goes as doctorVoip, serviceCode as
		// serviceItemCode, mId as medicalRecordId and dataAuth as dataAuthId.
		map.put("doctorVoip", dutyUPhone);
		map.put("serviceItemCode", serviceCode);
		map.put("serviceItemName", serviceName);
		map.put("medicalRecordId", mId);
		map.put("dataAuthId", dataAuth);
		addTask("icallapi/serviceMark/createService", map, new ResultParser(), callback);
	}

	/** @category 服务结束 */
	public static void endService(int id, SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The int id is converted to a string here, whereas removeMedicalRecord puts its int id as
		// a number.
		map.put("id", String.valueOf(id));
		addTask("icallapi/serviceMark/endServiceMark", map, new ResultParser(),
				callback);
	}
}
