/*
 * Shows hospital levels as a list, marking each level whose own select flag is set with a check
 * image and blue text, and drawing the others in black. The adapter keeps the list it is given
 * rather than a copy. Callers change the selection by editing items from getDataList and then
 * calling notifyDataSetChanged, or by passing a new list to setDataList, which notifies by itself.
 * Rows are inflated once and reused through a ViewHolder stored in the view's tag.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.HospitalLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 类描述：转诊医院层级的显示列表适配器
 */
public class HospitalLevelAdapter extends BaseAdapter {
    private Context mContext;
    private List<HospitalLevel> mList = new ArrayList<>();
    private Boolean isSelectedFlag = false;

    public HospitalLevelAdapter(Context context,List<HospitalLevel> hospitalLevelList) {
        mContext=context;
        // The list is stored by reference, so a null list makes getCount throw.
        mList=hospitalLevelList;
    }
    public void setSelectedPatietFlag(Boolean selectedFlag){
        isSelectedFlag=selectedFlag;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    public void setDataList(List<HospitalLevel> dataList) {
        this.mList = dataList;
        this.notifyDataSetChanged();
    }

    // 得到itemList
    public List<HospitalLevel> getDataList() {
        return mList;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int viewPosition, View contertView, ViewGroup viewgroup) {
        ViewHolder itemViewHolder;
        // A null convertView means there is no row to recycle: item_hospital_level is inflated and
        // both views are looked up once and stored in the tag. Otherwise the holder is taken back
        // from the tag.
        if (contertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contertView = inflater.inflate(R.layout.item_hospital_level, null);
            itemViewHolder = new ViewHolder();
            itemViewHolder.mHospitalLevelTv = ((TextView) contertView.findViewById(R.id.hospital_item_text));
            itemViewHolder.mHospitalSelectedImg = ((ImageView) contertView.findViewById(R.id.hospital_item_img));
            contertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ViewHolder) contertView.getTag();
        }

        HospitalLevel hospital = (HospitalLevel) this.getItem(viewPosition);
        // Both branches set the image visibility and the text colour, since a recycled row keeps
        // whatever its previous item set.
        if(hospital.getIsSelectFlag()) {
            itemViewHolder.mHospitalSelectedImg.setVisibility(View.VISIBLE);
            itemViewHolder.mHospitalLevelTv.setTextColor(Color.parseColor("#33a7cb"));
        }else{
            itemViewHolder.mHospitalSelectedImg.setVisibility(View.GONE);
            itemViewHolder.mHospitalLevelTv.setTextColor(Color.parseColor("#000000"));
        }
        itemViewHolder.mHospitalLevelTv.setText(hospital.getHospitalLevelName());


        return contertView;
    }

    /**
     * Caches the two views of a row so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView mHospitalLevelTv;
        ImageView mHospitalSelectedImg;
    }

}
