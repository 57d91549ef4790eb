/*
 * Feeds the on-duty doctor grid: each cell shows a doctor name, styled as unselected when its
 * state is 0 and selected otherwise, and passes clicks to a ClickDoctorListener. The adapter keeps
 * no selection of its own; the listener changes the item states and calls setData, which redraws
 * the grid.
 */
package com.rentarix.aihu.module.record.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TreamentDoctor;

import java.util.List;

/**
 * 问诊 -- 治疗   值班医生gridView
 */
public class TreamentDoctorAdapter extends BaseAdapter {

    private Context mContext;
    private List<TreamentDoctor> doctors;
    private ClickDoctorListener mListener;

    public TreamentDoctorAdapter(Context context, ClickDoctorListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
    }

    /**
     *
     * 列表刷新
     * @param datas
     */
    public void setData(List<TreamentDoctor> datas) {
        // Clears the previously held list before switching, so callers must not keep using a list
        // after passing a new one. Passing the same list again keeps its contents.
        if (doctors != null && doctors != datas) {
            doctors.clear();
        }
        this.doctors = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid can be attached before the first setData.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public TreamentDoctor getItem(int i) {
        return doctors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so ids are not stable when the list is replaced.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        if (doctors == null || doctors.size() <= 0) {
            return viewGroup;
        }

        // A recycled view is reused only if it carries a holder tag; otherwise the cell layout is
        // inflated without a parent and tagged.
        ViewHolder viewHolder;
        //避免重复生成Holder
        if (view == null || view.getTag() == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_treament_item, null);
            viewHolder.mServiceName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //条目不为空时才设置显示和点击
        if(doctors.get(position) != null){

            // Only state 0 is drawn unselected; any other value, not just 1, gets the white text
            // and selected background.
            if(doctors.get(position).getState() == 0){
                viewHolder.mServiceName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                viewHolder.mServiceName.setBackgroundResource(R.drawable.unselected_item);
            }else{
                viewHolder.mServiceName.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                viewHolder.mServiceName.setBackgroundResource(R.drawable.selected_item);
            }
            viewHolder.mServiceName.setText(doctors.get(position).getDoctorName());
            // The listener captures the position at bind time and reads the item at click time
            // from whatever list the adapter holds then.
            viewHolder.mServiceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //值班医生点击
                    mListener.onClickDoctor(doctors.get(position));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        return view;
    }

    class ViewHolder {
        TextView mServiceName;
    }


    public interface ClickDoctorListener {
        public void onClickDoctor(TreamentDoctor mode);
    }
}
