/*
 * Row holder for the service list: name, state, price and content text views, each matched by its
 * BindView id in the item_service_list layout. The same ids appear in ServiceProductHolder, and
 * each holder resolves them in its own layout.
 */
package com.rentarix.aihu.module.self.service.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_service_list)
public class ServiceListHolder {

    @BindView(id = R.id.tv_service_name)
    public TextView mNameTv;

    @BindView(id = R.id.tv_service_state)
    public TextView mStateTv;

    @BindView(id = R.id.tv_service_price)
    public TextView mPriceTv;

    @BindView(id = R.id.tv_service_content)
    public TextView mContentTv;
}
