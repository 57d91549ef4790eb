/*
 * View fields for one row of item_group_char, bound by the ids in their BindView annotations: a
 * photo, a name text and a consultation icon.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_group_char)
public class GroupCharHolder {

    @BindView(id = R.id.item_gc_photo)
    public ImageView mGroupCharIv;

    @BindView(id = R.id.item_gc_name)
    public TextView mGroupCharTv;

    @BindView(id = R.id.iv_gc_consultation)
    public ImageView mConsultationIv;
}
