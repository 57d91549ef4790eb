/*
 * Backs a list of service items shown as checkboxes, where any item whose id equals
 * HANDLE_ADD_AND_DELETE is drawn as an add button instead. Checking a box writes the selection
 * straight back into that ServiceItem. A long press on any item sets the shared deleteFlag and
 * redraws, so every item row shows its delete icon and the add row turns into a "取消删除" button;
 * tapping that button clears the flag again. Add and delete taps go to the
 * OnServiceItemOnClickListener given at construction, and the adapter never changes its own list
 * in response.
 */
package com.rentarix.aihu.module.self.service.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.ServiceItem;

import java.util.List;

/**
 * 服务项适配器
 */
public class ServiceItemAdapter extends BaseAdapter{

    /**
     * Sentinel id: an item carrying it is rendered as the add/cancel button, not a checkbox;
     * ServiceSettingItemAdapter checks the same value.
     */
    public static final String HANDLE_ADD_AND_DELETE = "handle_add_and_delete";
    private List<ServiceItem> services;
    private Context mContext;
    private OnServiceItemOnClickListener mListener;
    /**
     * Delete mode shared by all rows: set by a long press, cleared by tapping the add row, and
     * read on every getView.
     */
    private boolean deleteFlag = false;

    public ServiceItemAdapter(Context context, OnServiceItemOnClickListener listener) {
        this.mContext = context;
        mListener = listener;
    }

    /**
     * The previous list is cleared in place before the reference is replaced, so passing the same
     * instance again empties it before it is stored.
     */
    public void setData(List<ServiceItem> list) {
        if (this.services != null)
        {
            this.services.clear();
        }
        this.services = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for items before setData.
        if (services == null)
        {
            return 0;
        }
        return services.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        // No bounds or null check; callers rely on getCount for the valid range.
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
        // The add row is inflated fresh on each call and never tagged, so it is not recycled and
        // is never mistaken for an item row below.
        if (HANDLE_ADD_AND_DELETE.equals(getItem(position).getServiceItemId()))
        {
            View view = View.inflate(mContext, R.layout.item_service_item_add, null);
            CheckBox addButton = (CheckBox) view.findViewById(R.id.btnAdd);
            // In delete mode the add row becomes a labelled cancel button; otherwise it shows only
            // the add background with no text.
            if (deleteFlag)
            {
                addButton.setBackgroundResource(R.drawable.bg_service_item);
                addButton.setText("取消删除");
            }
            else
            {
                addButton.setBackgroundResource(R.drawable.bg_service_item_add);
                addButton.setText(null);
            }

            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //取消删除状态
                    if (deleteFlag)
                    {
                        // Clearing the flag and notifying redraws every row, hiding all delete
                        // icons and restoring the add button.
                        deleteFlag = false;
                        notifyDataSetChanged();
                    }
                    else
                    {
                        if (mListener != null) {
                            mListener.onAddClick();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return view;
        }
        View view = null;
        ViewHolder holder = null;

        // Only views tagged with a ViewHolder are reused; an untagged view, such as an add row, is
        // replaced by a new inflate.
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        else
        {
            view = View.inflate(mContext, R.layout.item_service_item, null);
            holder = new ViewHolder();
            holder.mItemCb = (CheckBox) view.findViewById(R.id.checkBox);
            holder.mDeleteIv = (ImageView) view.findViewById(R.id.imgDelete);
            view.setTag(holder);
        }
        final ServiceItem itemObj = services.get(position);
        holder.mItemCb.setText(itemObj.getServiceItemName());
        // The old listener is removed first so that restoring checked state on a recycled view
        // does not fire the previous row's listener and overwrite that item's isSelect.
        holder.mItemCb.setOnCheckedChangeListener(null);
        //选中，文字颜色白色
        if (itemObj.isSelect())
        {
            holder.mItemCb.setChecked(true);
            holder.mItemCb.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }
        //未选中，字体颜色绿色
        else
        {
            holder.mItemCb.setChecked(false);
            holder.mItemCb.setTextColor(mContext.getResources().getColor(R.color.color_28ccb1));
        }

        // Writes the new state into the item captured for this position, white text when checked
        // and green otherwise.
        holder.mItemCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked())
                {
                    buttonView.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                    itemObj.setSelect(true);
                }
                else
                {
                    buttonView.setTextColor(mContext.getResources().getColor(R.color.color_28ccb1));
                    itemObj.setSelect(false);
                }
            }
        });

        // A long press puts every row into delete mode. It vibrates once for 80 ms with no delay,
        // and -1 means no repeat. Returning true consumes the long press.
        holder.mItemCb.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                //震动，表明为删除状态
                ((Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0,80}, -1);
                deleteFlag = true;
                notifyDataSetChanged();
                return true;
            }
        });

        // Only reports the id to the listener; the row stays in the list until the caller supplies
        // new data via setData.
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

        //处理是否展示删除标识
        if (deleteFlag)
        {
            holder.mDeleteIv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mDeleteIv.setVisibility(View.GONE);
        }
        return view;
    }

    public interface OnServiceItemOnClickListener
    {
        /**
         * 服务项添加点击
         */
        void onAddClick();
        /**
         * 删除该服务项
         */
        void onRemove(String id);
    }

    /**
     * Caches the row's checkbox and delete icon on the view tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder
    {
        CheckBox mItemCb;
        ImageView mDeleteIv;
    }

}
