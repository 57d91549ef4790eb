/*
 * Holds the checkbox, title and content views of one service row; the BindLayout annotation names
 * the row layout and each BindView names the view id that belongs in each public field.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_family_doctor_service)
public class ServiceConsultationItemHolder {
    @BindView(id = R.id.cb)
    public CheckBox isSelect;
    @BindView(id=R.id.tv_service_title)
    public TextView serviceTitle;
    @BindView(id=R.id.tv_sevice_content)
    public TextView content;
}
