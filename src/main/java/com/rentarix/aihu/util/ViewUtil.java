/*
 * Static helpers for Android views: typed findViewById lookups on a View, Activity or Dialog,
 * sizing an ExpandableListView to its whole content, setting margins, capping text length and
 * stripping whitespace from a TextView's text.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 控件帮助类
 */
public class ViewUtil {

    /**
     * 获取View
     *
     * @param v
     * @param res
     * @return
     */
    public static <T> T findView(View v, int res) {
        // The cast is unchecked, so a wrong target type only fails with ClassCastException where
        // the result is assigned.
        return (T) v.findViewById(res);
    }

    /**
     * 获取View
     *
     * @param activity
     * @param res
     * @return
     */
    public static <T> T findView(Activity activity, int res) {

        return (T) activity.findViewById(res);
    }

    /**
     * 动态计算ExpandListView高度
     *
     * @param listView
     */
    public static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        // 获取listview的adapter
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        if (listAdapter == null) {
            return;
        }
        // Counts every group and every child, whether expanded or not, and adds a divider only
        // between groups. Example: two 40px groups, each with one 30px child, and a 2px divider
        // give 140 + 2 = 142.
        int totalHeight = 0;
        // listAdapter.getGroupCount()获取分组的个数
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // A null convert view asks the adapter for a view to measure instead of reusing one.
            View listItem = listAdapter.getGroupView(i, true, null, listView);
            //measure()方法的参数 0 的意思是 明确或则任意的尺寸
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                View childListItem = listAdapter.getChildView(i, j, false, null, listView);
                //measure()方法的参数 0 的意思是 明确或则任意的尺寸
                childListItem.measure(0, 0);
                totalHeight += childListItem.getMeasuredHeight();
            }
        }
        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // 设置参数
        listView.setLayoutParams(params);
    }

    /*计算第一个子项的高度*/
    public static int getItemHeight(ExpandableListView listView) {
        // 获取listview的adapter
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        if (listAdapter == null) {
            return 0;
        }
        View parentView = listAdapter.getGroupView(0, true, null, listView);
        //measure()方法的参数 0 的意思是 明确或则任意的尺寸
        parentView.measure(0, 0);
        // Returns the measured height of child 0 of group 0, so the adapter needs at least one
        // group with one child.
        View childView = listAdapter.getChildView(0, 0, false, null, listView);
        //measure()方法的参数 0 的意思是 明确或则任意的尺寸
        childView.measure(0, 0);
        return childView.getMeasuredHeight();
    }


    public static <T> T findView(Dialog v, int res) {

        return (T) v.findViewById(res);
    }

    /**
     * 设置View顶点位置
     *
     * @param v      View
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 下
     */
    public static void setMargins(View v, int left, int top, int right, int bottom) {
        // Margins can only be set on MarginLayoutParams; other views are left unchanged.
        // requestLayout makes the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /**
     * 限制一个TextView最大字数
     */
    public static void limitTextViewMaxLength(TextView view, int maxLength) {
        // Replaces any filters already on the view with this single length cap.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 获取去掉所有空白字符后的文本
     *
     * @param phoneTv
     * @return
     */
    public static String get344Phone(TextView phoneTv) {
        // A null TextView yields an empty string. The regex removes spaces, tabs and line breaks
        // anywhere, so "12 34 5" becomes "12345".
        String phone = "";
        if (phoneTv != null) {
            phone = phoneTv.getText().toString();
            phone = phone.replaceAll("\\s*", "");
        }
        return phone;
    }


}
