/*
 * Binds each Service to a row: status "0" shows as closed and any other value as open, then the
 * name, a price line chosen by card type, and a content line built from the service's item ids
 * looked up in the local database.
 */
package com.rentarix.aihu.module.self.service.adapter;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.model.ServiceItem;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.StringUtil;

import java.util.List;

public class ServiceListAdapter extends AdapterBase<Service,ServiceListHolder>{


    @Override
    protected void process(int position, Service item, ServiceListHolder holder) {
        holder.mStateTv.setText("0".equals(item.getStatus()) ? "已关闭" : "已开通");
        holder.mNameTv.setText(item.getServiceName());
        // Card type -1 appends a duration-based suffix from Service.getShowPrice; every other type
        // shows the price per card ("元/张").
        if( item.getCardType()==-1){
            holder.mPriceTv.setText(StringUtil.deletePointChar(item.getPrice())+"元"+ Service.getShowPrice(item.getLongTime()));
        }else {
            holder.mPriceTv.setText(StringUtil.deletePointChar(item.getPrice())+"元/张");
        }
        List<ServiceItem> itemLists =
                ServiceItemSQLManager.getInstance().queryServiceItemByIds(item.getServiceItemIds());
        String servicesName = "";
        if (itemLists != null && itemLists.size() > 0)
        {
            servicesName = StringUtil.splitServices(itemLists);
        }
        // If the lookup returned nothing or splitServices produced an empty string, the line falls
        // back to splitServicesName on the same, possibly null, list.
        if(TextUtils.isEmpty(servicesName)){
            holder.mContentTv.setText(StringUtil.splitServicesName(itemLists));
        }else {
            holder.mContentTv.setText(servicesName);
        }
    }
}
