/*
 * Appointment list restricted to consultationStatus 1, with its own empty-state message. Loading
 * and the adapter come from AllFrg.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * @FileName: WaitFrg.java
 * @Packag: com.rentarix.aihu.module.workbench.teleclinic
 * @Title: 远程门诊等待接诊页面
 */
@BindLayout(id = R.layout.frg_teleclinic_all)
public class WaitFrg extends AllFrg {

    @Override
    protected void initParams() {
        // Only adds the status filter to the params map inherited from the superclass.
        params.put("consultationStatus", 1);
    }

    @Override
    protected void setNoDateView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data_with_icon,
                null);
        TextView tvTips = (TextView) ViewUtil.findView(emptyView, R.id.tv_tips);
        // The message says there are no queued outpatient records yet.
        tvTips.setText("您还没有排队中的门诊记录");
        appointAdapter.setEmptyView(emptyView);
    }
}
