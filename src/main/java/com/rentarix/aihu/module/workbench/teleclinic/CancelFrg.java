/*
 * Reuses AllFrg's list, paging and refresh logic, but sends consultationStatus 4 with each query
 * and shows its own message when no records come back.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * 已取消问诊记录列表
 * @ClassName: CancelFrg 
 */
@BindLayout(id = R.layout.frg_teleclinic_all)
public class CancelFrg extends AllFrg {

    @Override
    protected void initParams() {
        // Replaces AllFrg's value of 0 in the shared map before the first query is sent.
        params.put("consultationStatus", 4);
    }

    @Override
    protected void setNoDateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data_with_icon, null);
        TextView tv_tips = (TextView) ViewUtil.findView(view, R.id.tv_tips);
        tv_tips.setText("您还没有已取消的门诊记录");
        // Attached to the adapter that AllFrg.initView created, so this method runs after that
        // setup.
        appointAdapter.setEmptyView(view);
    }
}
