/*
 * Sizes a GridView to fit all its rows by summing the measured height of the first item in each
 * row, then sets that total as its layout height. The column count is read by reflection. The
 * adapter must already be set, and the height is fixed at the time of the call.
 */
package com.rentarix.aihu.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

/**
 * 解决 GridView 在 ScrollView 中只显示第一行的问题
 * <p/>
 * 用法：<br/>
 * <pre>
 *      GridView mGridView = (GridView) mGridLayout.findViewById(R.id.main_grid);
 *      // Should be done after calling mGridView.setAdapter
 *      // 修复GridView 在 ScrollView 中无法显示多行的问题
 *      GridViewUtil.setListViewHeightBasedOnChildren(mGridView);
 *      mGridView.setOnItemClickListener(loginOnItemClickListener);
 *      mGridView.setBackgroundResource(R.drawable.sub_bg);
 * </pre>
 */

public class GridViewUtil {
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int columns = getRequestedNumColumns(listView);
        // 取不到有效列数时按每行一项计算, 避免死循环
        if (columns <= 0) {
            columns = 1;
        }
        int totalHeight = 0;
        int horizontalBorderHeight = 0;
        // 每行取第一个item累加高度
        for (int i = 0; i < listAdapter.getCount(); i += columns) {
            View listItem = listAdapter.getView(i, null, listView);
            // Zero specs are UNSPECIFIED, so each item reports its own wanted height regardless of
            // the grid's width.
            listItem.measure(0, 0); // 计算item子项的宽高

            //每个item的最大高度显示（基本相差不大）
            if(horizontalBorderHeight == 0){
                horizontalBorderHeight = listItem.getMeasuredHeight();
            }
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds a third of the first row's height as margin: three rows of 120 give 360 + 40 = 400.
        // Vertical spacing between rows is not counted.
        params.height = totalHeight + (horizontalBorderHeight / 3);
        listView.setLayoutParams(params);//重新设置布局参数
    }
    private static int getRequestedNumColumns(GridView listView){
        Class clazz = GridView.class;
        try {
            //利用反射，取得每行显示的个数
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            // The field is private to GridView, so it is read reflectively; any failure gives 0,
            // which the caller treats as one column.
            return Integer.parseInt(column.get(listView).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
