/*
 * View fields for one row of item_new_person_recommend, each bound by its BindView id: a title
 * text, the row's RelativeLayout, photo, name and status views, and a CheckBox. The CheckBox is
 * bound to the plain id checkBox, so that id must stay in the layout.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_new_person_recommend)
public class NewPersonRecommendHolder {

    @BindView(id = R.id.tv_new_person_title)
    public TextView tvTitle;

    @BindView(id = R.id.rl_new_person)
    public RelativeLayout mTotalLayoutRl;

    @BindView(id = R.id.iv_new_person_photo)
    public ImageView mNewPersonPhotoIv;

    @BindView(id = R.id.tv_new_person_name)
    public TextView mNewPersonNameTv;

    @BindView(id = R.id.tv_new_person_status)
    public TextView mNewPersonStatusTv;

    @BindView(id = R.id.checkBox)
    public CheckBox mNewPersonCb;
}
