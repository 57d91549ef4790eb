/*
 * Labels a doctor as on duty or off duty by checking whether the doctor's doctorVoip text occurs
 * anywhere in the parent's dutyList text. A null parent is read as empty duty text.
 */
package com.rentarix.aihu.module.workbench.teleclinic.util;

import com.rentarix.aihu.util.annotate.IConvertSingleValue;

import org.json.JSONObject;

/**
 * desc: 是否值班
 */
public class BeOnDutyConvert implements IConvertSingleValue<String> {
    @Override
    public String convert(JSONObject selfInfo, JSONObject parent) {
        String beOnDuty = parent != null ? parent.optString("dutyList") : "";
        String doctorVoip = selfInfo.optString("doctorVoip");
        return beOnDuty.contains(doctorVoip) ? "值班" : "未值班";
    }
}
