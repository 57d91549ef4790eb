/*
 * Shows completed teleclinic records by setting consultationStatus to 3 in the AllFrg request
 * params, with its own empty view.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

@BindLayout(id = R.layout.frg_teleclinic_all)
public class DoneFrg extends AllFrg {

    @Override
    protected void initParams() {
        params.put("consultationStatus", 3);
    }

    @Override
    protected void setNoDateView() {
        // Uses the icon empty-state layout with text for having no completed records.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data_with_icon, null);
        TextView tv = (TextView) ViewUtil.findView(view, R.id.tv_tips);
        tv.setText("您还没有已完成的门诊记录");
        appointAdapter.setEmptyView(view);
    }

}
