/*
 * Reuses AllFrg's list, paging and refresh logic and changes only two things: the
 * consultationStatus filter, which is set to 2 here, and the text shown when the list is empty.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * 问诊中问诊记录列表
 * @ClassName: AskingFrg 
 */
@BindLayout(id = R.layout.frg_teleclinic_all)
public class AskingFrg extends AllFrg {

    @Override
    protected void initParams() {
        // Replaces AllFrg's value of 0 in the shared map before the first query is sent.
        params.put("consultationStatus", 2);
    }

    @Override
    protected void setNoDateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data_with_icon, null);
        TextView tv_tips = (TextView) ViewUtil.findView(view, R.id.tv_tips);
        // The empty view is attached to the adapter that AllFrg.initView created, so this method
        // must run after that setup.
        tv_tips.setText("您还没有问诊中的门诊记录");
        appointAdapter.setEmptyView(view);
    }
}
