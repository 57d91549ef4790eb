/*
 * RecyclerView holder for one case photo; its image view field is annotated with the id it maps to
 * in item_sick_case_photo.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_sick_case_photo)
public class SickCasePhotoHolder extends RecyclerView.ViewHolder {

    public SickCasePhotoHolder(View itemView) {
        super(itemView);
    }

    @BindView(id = R.id.sick_item_imageview)
    public ImageView ivSickCase;
}
