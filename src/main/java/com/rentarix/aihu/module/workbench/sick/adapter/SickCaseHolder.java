/*
 * Row holder for the case folder list: title, tag flow layout and time text, each annotated with
 * the view id it maps to in item_struct_sick_case.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout;

/**
 * 病例夹列表界面
 */

@BindLayout(id = R.layout.item_struct_sick_case)
public class SickCaseHolder {
    @BindView(id = R.id.tv_title)
    public TextView title;

    @BindView(id = R.id.fl_information)
    public TagFlowLayout mTagFlowLayout;

    @BindView(id = R.id.tv_time)
    public TextView mSickTime;

}
