/*
 * View fields for one row of the item_my_por_d layout, each bound by the id in its BindView
 * annotation: an outer RelativeLayout, photo and identity images, name and status texts, and a
 * phone image for an adapter to fill per row.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_my_por_d)
public class MyPorDHolder {

    @BindView(id = R.id.rl_my_por_d)
    public RelativeLayout mEntiretyRl;

    @BindView(id = R.id.iv_my_por_d_photo)
    public ImageView mPhotoIv;

    @BindView(id = R.id.tv_my_por_d_name)
    public TextView mNameTv;

    @BindView(id = R.id.iv_my_por_d_identity)
    public ImageView mIdentityIv;

    @BindView(id = R.id.tv_my_por_d_status)
    public TextView mStatusTv;

    @BindView(id = R.id.iv_my_por_d_phone)
    public ImageView mPhoneIv;
}
