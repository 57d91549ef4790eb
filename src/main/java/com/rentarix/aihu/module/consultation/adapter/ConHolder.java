/*
 * Holds the avatar image view and five text views of one consultation-doctor row, each tagged with
 * a view id from the item layout; CondetailAdapter fills these fields in process.
 */
package com.rentarix.aihu.module.consultation.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_consultation_detail)
public class ConHolder {

    @BindView(id = R.id.iv_head)
    ImageView ivHead;

    @BindView(id = R.id.tv_name)
    TextView tvName;

    @BindView(id = R.id.tv_duty)
    TextView tvDuty;

    @BindView(id = R.id.tv_hos)
    TextView tvHos;

    @BindView(id = R.id.tv_depart)
    TextView tvDepart;

    @BindView(id = R.id.tv_introduct)
    TextView tvIntroduct;
}
