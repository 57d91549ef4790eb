/*
 * Holds the name, quantity and description text views of one read-only drug row, filled by
 * TreatDrugsAdapter.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_treat_detail_item)
public class TreatDrugsHolder {

    @BindView(id = R.id.drug_name)
    public TextView drugName;
    @BindView(id = R.id.drug_num)
    public TextView drugNum;
    @BindView(id = R.id.tv_introduct)
    public TextView drugIntroduce;
}
