/*
 * RecyclerView holder for the same recommendation row layout, with annotation-bound picture, title
 * and time views but no view-count view. The constructor only passes the row view to the base
 * holder.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_recommends)
public class RecommendRecycleHolder extends RecyclerView.ViewHolder {
    public RecommendRecycleHolder(View itemView) {
        super(itemView);
    }

    @BindView(id = R.id.iv_pic)
    public ImageView ivPic;
    @BindView(id = R.id.tv_introduce)
    public TextView tvIntroduce;
    @BindView(id = R.id.tv_time)
   public  TextView tvTime;
}
