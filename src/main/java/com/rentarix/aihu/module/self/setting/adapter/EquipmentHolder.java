/*
 * Row holder for equipment: a name text view and a time text view, matched by id to the
 * item_equipment layout.
 */
package com.rentarix.aihu.module.self.setting.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_equipment)
public class EquipmentHolder {

    @BindView(id = R.id.tv_equipment_name)
    public TextView mNameTv;

    @BindView(id = R.id.tv_equipment_time)
    public TextView mTimeTv;
}
