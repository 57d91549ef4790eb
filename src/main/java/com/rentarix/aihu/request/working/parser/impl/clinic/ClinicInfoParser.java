/*
 * Reads the connection's JSON reply and turns each entry of its DATA array into a
 * MedicalRecordDetail by copying fifteen fields one to one, then sets the resulting list as the
 * response data.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClinicInfoParser extends BaseParser {
	@Override
	public SLDResponse doParser(HttpRequestParams request, SLDResponse response, HttpURLConnection conn) throws Exception {
		JSONObject result = getResponseJson(conn);
		List<MedicalRecordDetail> medicalRecordDetailsList = new ArrayList<MedicalRecordDetail>();
		// A reply with no CODE, or with any CODE other than 200, leaves the list empty, so the
		// response still gets an empty list rather than no data.
		if(result.has("CODE")&&result.optInt("CODE")==200){
			JSONArray array = result.optJSONArray("DATA");
		// A missing or non-array DATA makes optJSONArray return null, which gives zero iterations
		// instead of an exception.
		int	length = array == null ? 0 : array.length();
		for (int i = 0; i < length; i++) {
			// getJSONObject throws if an element is not an object, and that exception ends the
			// whole parse and leaves doParser.
			JSONObject resultSet =array.getJSONObject(i);
			MedicalRecordDetail mrd = new MedicalRecordDetail();
			// optString yields an empty string for an absent key, so a missing field becomes ""
			// rather than failing the record.
			mrd.setPatientId(resultSet.optString("PATIENT_ID"));
			mrd.setTimes(resultSet.optString("TIMES"));
			mrd.setJytId(resultSet.optString("JYT_ID"));
			mrd.setInsuranceNo(resultSet.optString("INSURANCE_NO"));
			mrd.setIdNo(resultSet.optString("ID_NO"));
			mrd.setName(resultSet.optString("NAME"));
			mrd.setSex(resultSet.optString("SEX"));
			mrd.setPhoneNumber(resultSet.optString("PHONE_NUMBER"));
			mrd.setDateOfBirth(resultSet.optString("DATE_OF_BIRTH"));
			mrd.setDiagnosis(resultSet.optString("DIAGNOSIS"));
			mrd.setDoctorId(resultSet.optString("DOCTOR_ID"));
			mrd.setDoctorName(resultSet.optString("DOCTOR_NAME"));
			mrd.setVisitDeptId(resultSet.optString("VISIT_DEPT_ID"));
			mrd.setVisitDeptName(resultSet.optString("VISIT_DEPT_NAME"));
			mrd.setVisitDateTime(resultSet.optString("VISIT_DATE_TIME"));
			medicalRecordDetailsList.add(mrd);
			}
		}
		response.setData(medicalRecordDetailsList);
		return response;
	}
}
