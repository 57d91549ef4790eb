/*
 * Turns a JSON array of consultation members into ConsultationDoctorDetail objects. Each item's
 * memberVoip is looked up in the local advice database, and a found record takes the item's
 * consultation id, suggestion and voip.
 */
package com.rentarix.aihu.module.remote.union.check.util;

import com.rentarix.aihu.db.manager.ConsultationAdviceSQLManager;
import com.rentarix.aihu.model.ConsultationDoctorDetail;
import com.rentarix.aihu.util.annotate.IConvertList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnionCheckConvert implements IConvertList<ConsultationDoctorDetail> {

	@Override
	public List<ConsultationDoctorDetail> convert(JSONArray jsonArray, JSONObject extra) {

		List<ConsultationDoctorDetail> data = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonItem = jsonArray.optJSONObject(i);
			String voip = jsonItem.optString("memberVoip");
			String consultationId = jsonItem.optString("consultationId");
			String advice = jsonItem.optString("consultationSuggestion");

			ConsultationDoctorDetail doctor = ConsultationAdviceSQLManager.getInstance().queryAllByVoips(voip);
			// Items whose voip has no local record are dropped, so the list can be shorter than
			// the array. An empty array gives an empty list.
			if (doctor != null) {
				doctor.setConsultationId(consultationId);
				doctor.setConsultationAdvice(advice);
				doctor.setVoip(voip);
				data.add(doctor);
			}
		}

		return data;
	}

}
