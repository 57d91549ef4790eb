/*
 * Row holder for a service product: name, content, price and time text plus a modify button, found
 * by id in item_service_product. The text ids are the same as ServiceListHolder's, and each one
 * resolves separately within this holder's own layout.
 */
package com.rentarix.aihu.module.self.service.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_service_product)
public class ServiceProductHolder {

    @BindView(id = R.id.tv_service_name)
    public TextView name;

    @BindView(id = R.id.tv_service_content)
    public TextView content;

    @BindView(id = R.id.tv_service_price)
    public TextView price;

    @BindView(id = R.id.tv_service_time)
    public TextView time;

    @BindView(id = R.id.bt_service_modify)
    public Button modifyBt;
}
