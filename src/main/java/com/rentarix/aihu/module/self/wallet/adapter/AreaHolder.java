/*
 * Row holder for an area: one text view, bound by id from the item_area layout.
 */
package com.rentarix.aihu.module.self.wallet.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_area)
public class AreaHolder {

    @BindView(id = R.id.tv_area)
    public TextView mTxtTv;
}
