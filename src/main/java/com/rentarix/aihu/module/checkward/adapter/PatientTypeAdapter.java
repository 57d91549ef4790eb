/*
 * Feeds a ListView with patient type rows, each showing the type name, plus a check image and blue
 * text when that item's own select flag is set. getView inflates item_patient_type only when no
 * row is recycled and caches its two views in a ViewHolder tag. setDataList swaps the backing list
 * and asks the ListView to redraw.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.PatientType;

import java.util.ArrayList;
import java.util.List;

public class PatientTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<PatientType> mList;
    private Boolean isSelectedFlag;

    public PatientTypeAdapter(Context mContext, List<PatientType> mList) {
        super();
        this.isSelectedFlag = false;
        this.mList = new ArrayList<PatientType>();
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setSelectedPatietFlag(Boolean flag) {
        this.isSelectedFlag = flag;
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it appear on the
     * next redraw.
     */
    public void setDataList(List<PatientType> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public List<PatientType> getDataList() {
        return this.mList;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when the ListView passes one back, reading the cached holder from its tag
     * instead of calling findViewById again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_patient_type, null);
            holder = new ViewHolder();
            holder.mPatientTypeTv = (TextView) convertView.findViewById(R.id.patient_item_text);
            holder.mPatientSelectedImg = (ImageView) convertView.findViewById(R.id.patient_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PatientType item = (PatientType) getItem(position);
        // Both branches set visibility and colour, because a recycled row may still carry the
        // selected look of the item it showed before.
        if (item.getIsSelectFlag()) {
            holder.mPatientSelectedImg.setVisibility(View.VISIBLE);
            holder.mPatientTypeTv.setTextColor(Color.parseColor("#33a7cb"));
        } else {
            holder.mPatientSelectedImg.setVisibility(View.GONE);
            holder.mPatientTypeTv.setTextColor(Color.parseColor("#000000"));
        }
        holder.mPatientTypeTv.setText(item.getPatientTypeName());
        return convertView;
    }

    private static class ViewHolder {
        TextView mPatientTypeTv;
        ImageView mPatientSelectedImg;
    }
}
