/*
 * Holds a menu row's title text and a divider view, both found by id in item_hos_admin_info_name
 * through the BindView annotations.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Row of the dashboard menu in HosAdminInfoAct.
 */
@BindLayout(id = R.layout.item_hos_admin_info_name)
public class HosAdminInfoHolder {
    @BindView(id = R.id.tv_title)
    public TextView title;
    @BindView(id = R.id.v_divider)
    public View divider;
}
