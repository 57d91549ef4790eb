/*
 * View fields for one enterprise list row, each filled from the view id in its BindView
 * annotation: a catalog text, an avatar image, and name and number texts.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_enterprise_list)
public class EnterpriseListHolder {

    @BindView(id = R.id.tv_catalog)
    public TextView tvCatalog;

    @BindView(id = R.id.iv_avatar)
    public ImageView ivAvatar;

    @BindView(id = R.id.tv_name)
    public TextView tvName;

    @BindView(id = R.id.tv_number)
    public TextView tvNumber;
}
