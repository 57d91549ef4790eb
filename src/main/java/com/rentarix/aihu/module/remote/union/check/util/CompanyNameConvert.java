/*
 * Turns a JSON record into a company name. It reads applicantVoip and looks that voip up in the
 * local employee database.
 */
package com.rentarix.aihu.module.remote.union.check.util;

import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.util.annotate.IConvertSingleValue;

import org.json.JSONObject;

public class CompanyNameConvert implements IConvertSingleValue<String>{

	@Override
	public String convert(JSONObject jsonObject, JSONObject extra) {

		// optString gives an empty string when the key is missing.
		String voip = jsonObject.optString("applicantVoip");
		return EmployeeSQLManager.getInstance().queryCompNameByVoip(voip);
	}

}
