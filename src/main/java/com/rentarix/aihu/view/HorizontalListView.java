/*
 * Inflates a layout holding a GridView into this LinearLayout and passes adapter and item-click
 * calls straight through to that grid. setGridViewParams sizes the grid for a given column count,
 * using one R.dimen.dp_58 of width per column. The grid is looked up once in init, which every
 * constructor calls, so all other methods can use gv.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.rentarix.aihu.R;

/**
 * 水平gridview
 * @包名： com.rentarix.aihu.view
 */
public class HorizontalListView extends LinearLayout {

    private GridView gv;

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化,导入布局
     *
     * @param context
     */
    private void init(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so gv has to be
        // looked up afterwards from the returned view.
        View selectedView = inflate(context, R.layout.view_import_sicks_top, this);
        gv = (GridView) selectedView.findViewById(R.id.gv_selected);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
       gv.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        gv.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return gv.getAdapter();
    }

    /**
     * 设置gridview的一些属性
     *
     * @param num
     */
    public void setGridViewParams(int num) {
        // The cast requires the grid's parent in the layout to be a FrameLayout, otherwise a
        // ClassCastException is thrown; the width is changed on the existing params object.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gv.getLayoutParams();
        // Width is num times the dimension, truncated to int: num = 4 gives 4 × dp_58 pixels, so
        // each column gets one dp_58 cell.
        lp.width = (int) (num * gv.getResources().getDimension(R.dimen.dp_58));
        gv.setNumColumns(num);
    }


}
