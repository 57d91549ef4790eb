/*
 * Holds the check box, icon image and name text of one item_del_people row, each bound by id
 * through BindView.
 */
package com.rentarix.aihu.module.workbench.select_people.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Row of DelAdapter: a selected person who can be unchecked.
 */
@BindLayout(id = R.layout.item_del_people)
public class DelPeopleHolder {
    @BindView(id = R.id.cb)
    public CheckBox cb;
    @BindView(id = R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(id = R.id.tv_name)
    public TextView tvName;
}
