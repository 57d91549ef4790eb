/*
 * Fills treatment plan rows from JSON objects. Annotation binding sets the row's fields first.
 * Then a usage line is built from dosage, frequency, usage and days and written to the holder's
 * tvUseage.
 */
package com.rentarix.aihu.module.workbench.teleclinic.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.module.base.ABAdapterBase;
import com.rentarix.aihu.util.AnnotateUtil;

import org.json.JSONObject;

public class TreatPlanAdapter extends ABAdapterBase<JSONObject,
        TreatPlanHolder> {

    @Override
    protected void process(int pos, JSONObject info, final TreatPlanHolder holder, View view) {
        AnnotateUtil.bindViewDataValue(info, view);
        /**用法 */
        if (info != null) {
            // Each non-empty part is followed by one space, and empty or missing keys are dropped.
            // For example, dosage 2, empty frequency, usage oral and days 7 give "用法：2 oral 7 "
            // with a trailing space.
            StringBuilder builder = new StringBuilder("用法：");
            builder.append(append(info.optString("dosage")));
            builder.append(append(info.optString("frequency")));
            builder.append(append(info.optString("usage")));
            builder.append(append(info.optString("days")));
            holder.tvUseage.setText(builder.toString());
        }
    }

    private String append(String text) {
        return !TextUtils.isEmpty(text) ? (text + " ") : "";
    }
}
