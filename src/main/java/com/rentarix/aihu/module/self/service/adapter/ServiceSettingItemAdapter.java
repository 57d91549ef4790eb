/*
 * Shows service items for a settings screen as plain text rows with a delete icon and no selection
 * or delete mode. An item whose id equals ServiceItemAdapter.HANDLE_ADD_AND_DELETE is always drawn
 * as a plain add button. setData keeps its own copy of the given list, and add and delete taps go
 * to the same listener interface that ServiceItemAdapter uses.
 */
package com.rentarix.aihu.module.self.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项设置适配器
 */
public class ServiceSettingItemAdapter extends BaseAdapter{

    private List<ServiceItem> services;
    private Context mContext;
    /**
     * Shares the listener type with ServiceItemAdapter, so one handler can serve both adapters.
     */
    private ServiceItemAdapter.OnServiceItemOnClickListener mListener;

    public ServiceSettingItemAdapter(Context context, ServiceItemAdapter.OnServiceItemOnClickListener listener) {
        this.mContext = context;
        mListener = listener;
    }

    /**
     * Only the adapter's own copy is cleared, so the caller's list is left intact; a null or empty
     * list leaves services null and getCount returns 0.
     */
    public void setData(List<ServiceItem> list) {
        if (this.services != null)
        {
            this.services.clear();
            this.services = null;
        }

        if (list != null && list.size() > 0)
        {
            // Copying decouples the adapter from later changes to the caller's list until setData
            // is called again.
            services = new ArrayList<ServiceItem>();
            for (ServiceItem item : list)
            {
                services.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (services == null)
        {
            return 0;
        }
        return services.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	if (services == null || services.size()<=0)
    	{
    		return parent;
    	}
        // The sentinel row is inflated fresh each time and left untagged, so it is never reused as
        // a text row.
        if (ServiceItemAdapter.HANDLE_ADD_AND_DELETE.equals(getItem(position).getServiceItemId()))
        {
            View view = View.inflate(mContext, R.layout.item_service_item_add, null);
            // The same btnAdd view is cast to CheckBox in ServiceItemAdapter; a Button cast covers
            // it because CheckBox extends Button.
            Button addButton = (Button) view.findViewById(R.id.btnAdd);
            addButton.setBackgroundResource(R.drawable.bg_service_item_add);
            addButton.setText(null);

            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mListener != null) {
                        mListener.onAddClick();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return view;
        }

        View view = null;
        ViewHolder holder = null;

        // Reuses only views carrying a ViewHolder tag; anything else gets a new item_service_item2
        // inflate.
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        else
        {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_service_item2, null);
            holder.mItemTv = (TextView) view.findViewById(R.id.txtName);
            holder.mDeleteIv = (ImageView) view.findViewById(R.id.imgDelete);
            view.setTag(holder);
        }
        // Final so the delete listener captures this position's item; a recycled view gets a new
        // listener on each bind, replacing the stale one.
        final ServiceItem itemObj = getItem(position);
        
        holder.mItemTv.setText(itemObj.getServiceItemName());

        // Only reports the id; the row stays until the caller passes a new list to setData.
        holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mListener != null)
                {
                    mListener.onRemove(itemObj.getServiceItemId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return view;
    }

    /**
     * Holds the name text and delete icon on the view tag to avoid repeated lookups on recycled
     * rows.
     */
    class ViewHolder
    {
        TextView mItemTv;
        ImageView mDeleteIv;
    }

}
