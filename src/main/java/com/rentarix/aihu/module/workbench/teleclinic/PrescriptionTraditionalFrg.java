/*
 * Fills one herbal-pieces prescription page: a usage line built from the prescription's own
 * fields, and a tag for each drug that belongs to that prescription. The parent screen calls
 * setData with the full response and the matching prescription object; entries of any type other
 * than "1" are ignored.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.flowlayout.FlowLayout;
import com.rentarix.aihu.view.flowlayout.TagAdapter;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@BindLayout(id = R.layout.frg_teleclinic_prescription_traditional)
public class PrescriptionTraditionalFrg extends PrescBaseFrg {

    @BindView(id = R.id.tfl)
    private TagFlowLayout mTfl;

    // 用法
    @BindView(id = R.id.tv_chinese)
    private TextView mChnTv;

    @Override
    public void setData(JSONObject json, JSONObject presc) {
        super.setData(json, presc);
        try {
            // Returns until the tag layout is bound, and also when the response is null.
            if (mTfl == null) {
                return;
            }
            if (json == null) {
                return;
            }
            if (presc != null && presc.has("type")) {
                String type = presc.optString("type");
                // optInt yields 0 when "id" is missing, and that value is then used to match
                // drugs.
                int prescId = presc.optInt("id");
                if ("1".equals(type)) {
                    StringBuilder fp = new StringBuilder();
                    // Fields are joined with single spaces in a fixed order; a missing field
                    // becomes an empty string and leaves a double space.
                    mChnTv.setText(fp.append("用法：").append(presc.optString("totalAgent")).append(" ").append(presc.optString("perDayAgent"))
                            .append(" ").append(presc.optString("agentType")).append(" ").append(presc.optString("takeTimes"))
                            .append(" ").append(presc.optString("takeRequirement")).append(" ").append(presc.optString("usage")));
                    // Drugs come from the whole response, not from presc, so the prescId filter
                    // below keeps only this prescription's drugs.
                    JSONArray drugs = AnnotateUtil.obtainJSONArray(json,
                            "result.drugList");
                    if (drugs != null) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < drugs.length(); i++) {
                            JSONObject drug = drugs.optJSONObject(i);
                            // Entries without a drugName are skipped.
                            if (drug != null && drug.opt("drugName") != null) {
                                if (drug.optInt("prescId") == prescId) {
                                    String remark = "";
                                    if (!TextUtils.isEmpty(drug.optString("remark"))) {
                                        remark = "(" + drug.optString("remark") + ")";
                                    }
                                    // Tag text joins name, count, unit and remark without
                                    // separators: name "A", count 10, unit "g", remark "B" gives
                                    // "A10g(B)". A missing or non-numeric count shows as 0.
                                    list.add(new StringBuilder()
                                            .append(drug.optString("drugName"))
                                            .append(drug.optInt("count"))
                                            .append(drug.optString("unit"))
                                            .append(remark).toString());
                                }
                            }
                        }
                        if (mTfl != null) {
                            // The adapter is replaced on every call; an empty list leaves the
                            // layout with no tags.
                            mTfl.setAdapter(new TagAdapter<String>(list) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    TextView childView = (TextView) LayoutInflater
                                            .from(getActivity())
                                            .inflate(R.layout.item_flow_tv, mTfl, false);
                                    childView.setText(s);
                                    // The inflated item's background is removed, so each tag shows
                                    // as plain text.
                                    childView.setBackground(null);
                                    return childView;
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e(e.toString());
        }

    }

}
