/*
 * View fields for one row of item_new_group, bound by BindView ids: a title text, a head image, a
 * name text and a selection icon.
 */
package com.rentarix.aihu.module.book.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_new_group)
public class NewGroupHolder {

    @BindView(id = R.id.tv_new_group_title)
    public TextView mTitleTv;

    @BindView(id = R.id.iv_new_group_head)
    public ImageView mHeadIv;

    @BindView(id = R.id.tv_new_group_name)
    public TextView mNameTv;

    @BindView(id = R.id.iv_new_group_select)
    public ImageView mSelectIv;
}
