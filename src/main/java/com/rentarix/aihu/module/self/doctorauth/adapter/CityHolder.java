/*
 * Row holder for a city: one text view, matched by id to the item_city layout.
 */
package com.rentarix.aihu.module.self.doctorauth.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_city)
public class CityHolder {

    @BindView(id = R.id.tv_city)
    public TextView mCityTv;
}
