/*
 * Feeds the medical service grid with the same cell layout and selected or unselected styling as
 * the doctor grid, and passes each click to a ClickServiceListener that owns the state changes.
 * Each item's name and state are read directly, so every item must be non-null. The holder tag is
 * set at the end of each bind rather than right after inflation.
 */
package com.rentarix.aihu.module.record.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TreamentService;

import java.util.List;

/**
 * 问诊 -- 治疗   医疗服务GridView
 */
public class TreamentServiceAdapter extends BaseAdapter {

    private Context mContext;
    private List<TreamentService> services;
    private ClickServiceListener mListener;

    public TreamentServiceAdapter(Context context, ClickServiceListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
    }

    /**
     *
     * 列表刷新
     * @param datas
     */
    public void setData(List<TreamentService> datas) {
        // Clears the previously held list before switching, so callers must not keep using a list
        // after passing a new one. Passing the same list again keeps its contents.
        if (services != null && services != datas) {
            services.clear();
        }
        this.services = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid can be attached before the first setData.
        return services == null ? 0 : services.size();
    }

    @Override
    public TreamentService getItem(int i) {
        return services.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (services == null || services.size() <= 0) {
            return viewGroup;
        }
        // A tagged recycled view is reused; an untagged one is replaced by a freshly inflated
        // cell, whose holder gets tagged after binding.
        ViewHolder viewHodler;
        //避免重复生成Holder
        if (view != null && view.getTag() != null) {
            viewHodler = (ViewHolder) view.getTag();
        } else {
            viewHodler = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_treament_item, null);
            viewHodler.mServiceName = (TextView) view.findViewById(R.id.tv_name);
        }
        viewHodler.mServiceName.setText(services.get(position).getServiceItem());

        // State 0 is unselected and any other value uses the selected style; after one click on a
        // service its state becomes 1, and the next redraw shows white text on the selected
        // background.
        if(services.get(position).getState() == 0){
            viewHodler.mServiceName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            viewHodler.mServiceName.setBackgroundResource(R.drawable.unselected_item);
        }else{
            viewHodler.mServiceName.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            viewHodler.mServiceName.setBackgroundResource(R.drawable.selected_item);
        }

        // Set again on every bind so a recycled cell forwards the item now at its position.
        viewHodler.mServiceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //医疗服务点击
                mListener.onServiceClick(services.get(position));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Tagging here, after binding, is what lets the next getView call reuse this cell's
        // holder.
        view.setTag(viewHodler);

        return view;
    }

    class ViewHolder {
        TextView mServiceName;
    }

    public interface ClickServiceListener {
        public void onServiceClick(TreamentService mode);
    }
}
