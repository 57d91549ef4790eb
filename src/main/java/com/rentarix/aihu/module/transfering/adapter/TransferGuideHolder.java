/*
 * Holds the views of one referral-guide row, bound by id from item_transfer_guide: an index
 * letter, the type, and a keyword text view together with the LinearLayout bound as KeyWordLl.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 转诊指南行
 */
@BindLayout(id = R.layout.item_transfer_guide)
public class TransferGuideHolder {

    @BindView(id = R.id.tv_transfer_guide_letter)
    public TextView Letter;

    @BindView(id = R.id.tv_transfer_guide_type)
    public TextView Type;

    @BindView(id = R.id.ll_transfer_guide_keyword)
    public LinearLayout KeyWordLl;

    @BindView(id = R.id.tv_transfer_guide_keyword)
    public TextView KeyWordTv;
}
