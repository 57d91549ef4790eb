/*
 * Lists the drug rows that belong to one prescription whose "type" is the string "2", taken from
 * the full case response. The host calls setData with the whole response and one prescription
 * object. After the superclass call, entries of result.drugList are kept when their prescId
 * matches the prescription id, and they go to the adapter created in onActivityCreated. The list
 * starts hidden and is shown only once some entry matches.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.os.Bundle;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.workbench.teleclinic.adapter.TreatPlanAdapter;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.XListView;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@BindLayout(id = R.layout.frg_teleclinic_traditional)
public class TraditionalFrg extends PrescBaseFrg {

    @BindView(id = R.id.xlv)
    private XListView mXlv;

    private TreatPlanAdapter treatPlanAdapter;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        treatPlanAdapter = new TreatPlanAdapter();
        mXlv.setAdapter(treatPlanAdapter);
        // Hidden until setData finds at least one matching drug entry.
        mXlv.setVisibility(View.GONE);
    }

    @Override
    public void setData(JSONObject data, JSONObject presc) {
        super.setData(data, presc);

        try{
            // A missing list view or response ends the call right after the superclass has
            // received the data.
            if(mXlv == null || null == data){
                return;
            }
            
            // A prescription without "type", or with any type other than "2", leaves the list
            // untouched.
            if(null != presc && presc.has("type")){
                String type = presc.optString("type");
                // optInt gives 0 when "id" is missing, so such a prescription matches drug entries
                // that also lack prescId.
                int prescId = presc.optInt("id");

                if("2".equals(type)) {
                    JSONArray plan = AnnotateUtil.obtainJSONArray(data, "result.drugList");
                    List<JSONObject> datas = new ArrayList<>();
                    if (null != plan) {
                        for (int i = 0; i < plan.length(); i++) {
                            JSONObject jsonObject = plan.optJSONObject(i);
                            // Example: id 7 and drugList prescIds [7, 3, 7] keep the first and
                            // third rows. Null array slots are skipped.
                            if(null!= jsonObject && jsonObject.optInt("prescId") == prescId) {
                                datas.add(jsonObject);
                            }
                        }
                    }
                    // With no match the visibility is left as it was, but the adapter still
                    // receives the empty list.
                    if(datas.size() > 0){
                        mXlv.setVisibility(View.VISIBLE);
                    }
                    if(null != treatPlanAdapter){
                        treatPlanAdapter.setDatas(datas);
                    }
                }
            }
        } catch (Exception e){
            // Failures are only logged, and the list keeps whatever state it had reached.
            L.e(e.toString());
        }
    }
}
