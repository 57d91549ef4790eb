/*
 * Adapter for the guide gallery shown by NavigationAct, serving one full-screen image per entry of
 * a fixed three-drawable array. Position is used directly as both the item and its id.
 */
package com.rentarix.aihu.module.login.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.login.NavigationAct;

/**
 * 初始引导页-Adapter
 *
 */
public class PageControlAdapter extends BaseAdapter {
    private NavigationAct mContext;

    /**
     * Array order is the display order, and its length sets getCount.
     */
    private int[] mWizzard = new int[] {R.drawable.guidance_one,
            R.drawable.guidance_two, R.drawable.guidance_three };

    public PageControlAdapter(NavigationAct context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mWizzard.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is created on every call. The position indexes mWizzard directly, so it
        // must fall in 0..2.
        ImageView i = new ImageView(mContext);
        if (convertView == null) {
            i.setBackgroundResource(mWizzard[position]);
            i.setScaleType(ImageView.ScaleType.CENTER_CROP);
            i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        }
        return i;
    }
}
