/*
 * Plain holder for the recommendation row layout, with picture, title, time and view-count views
 * bound by annotation. RecommendAdapter fills all four.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_recommends)
public class RecommendHolder {
    @BindView(id = R.id.iv_pic)
    public ImageView ivPic;
    @BindView(id = R.id.tv_introduce)
    public TextView tvIntroduce;
    @BindView(id = R.id.tv_time)
    public TextView tvTime;
    @BindView(id = R.id.tv_watch)
    public TextView tvWatch;
}
