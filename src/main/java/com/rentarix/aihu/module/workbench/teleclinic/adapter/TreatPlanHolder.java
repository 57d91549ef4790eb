/*
 * Holds the usage TextView of the treatment plan row, located by its BindView id inside the layout
 * named by BindLayout.
 */
package com.rentarix.aihu.module.workbench.teleclinic.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_treatplan_west) public class TreatPlanHolder {

    /**方案详情内容*/
    @BindView(id = R.id.tv_usage)
    public TextView tvUseage;

}
