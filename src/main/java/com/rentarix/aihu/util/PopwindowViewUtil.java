/*
 * Builds the content view for a unit-selection popup: one row per map entry showing the key, with
 * a divider under every row except the last. Clicking a row passes "key,value" as one string to
 * the TypeDataRunnable and runs it synchronously inside the click handler. The view is inflated
 * through the current top activity and is returned without being put into a window.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.thread.thdswtch.TypeDataRunnable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:popwindow的view
 */
public class PopwindowViewUtil {
    /**
     * 生成单位选择列表的view，点击条目时把"键,值"传给dsr并执行
     * @param param 遍历初始化
     * @param dsr 条目点击回调
     * @return 列表的根view
     */
    public static View getUnitView(LinkedHashMap<String, String> param, final TypeDataRunnable dsr) {
        // Requires a top activity, because the inflater is taken from it.
        LayoutInflater inflater = (LayoutInflater) ActivityStack.create().topActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.view_popwindow_service_unit_list, null);

        // A null map gives the bare list layout with no rows.
        if (param == null) {
            return convertView;
        }

        //大小
        int size = param.size();
        //键名
        final List<String> keyList = new ArrayList<String>();
        //键值
        final List<String> valList = new ArrayList<String>();

        // Keys and values are copied into parallel lists in the map's iteration order, so index i
        // refers to the same entry in both lists.
        for (String key : param.keySet()) {
            String val = param.get(key);
            keyList.add(key);
            valList.add(val);
        }

        LinearLayout ll_pop_content = (LinearLayout) ViewUtil.findView(convertView, R.id.ll_pop_content);

        //加载的view
        for (int i = 0; i < size; i++) {
            //加载一个view
            View view = inflater.inflate(R.layout.item_popwindow_service_unit, null);
            //设置宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
            //设置text
            TextView tv = (TextView) ViewUtil.findView(view, R.id.tv);

            //view的底部线
            View v_line = (View) ViewUtil.findView(view, R.id.v_line);

            //设置底部线
            if (i == size - 1) {//最后一个线不显示
                v_line.setVisibility(View.GONE);
            } else {
                v_line.setVisibility(View.VISIBLE);
            }

            //设置text
            tv.setText(keyList.get(i));
            ll_pop_content.addView(view, params);
            // A final copy of the row index, so each click handler reads its own entry.
            final int index = i;
            //设置条目点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (dsr != null) {
                        // An entry "kg" with value "1" sends "kg,1"; a null value becomes the text
                        // "null".
                        dsr.setData(keyList.get(index) + "," + valList.get(index));
                        dsr.run();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }

        return convertView;
    }
}
