/*
 * View fields for one row of item_select_people, bound by BindView ids: an avatar image, a name
 * text and a selection icon.
 */
package com.rentarix.aihu.module.book.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_select_people)
public class SelectPeopleHolder {

    @BindView(id = R.id.iv_select_people_avatar)
    public ImageView avatarIv;

    @BindView(id = R.id.tv_select_people_name)
    public TextView nameTv;

    @BindView(id = R.id.iv_select_people_select)
    public ImageView isSelectIv;
}
