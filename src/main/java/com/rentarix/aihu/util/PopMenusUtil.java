/*
 * Builds PopupWindows that the caller then shows: createPop wraps a supplied view, and
 * createMenuList inflates a vertical menu with one row per map entry. Both windows are focusable
 * and outside-touchable and have a background drawable, so a touch outside the window closes it.
 */
package com.rentarix.aihu.util;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;

import java.util.Map;

/**
 * 创建pop菜单工具类
 */
public class PopMenusUtil {

    /**
     * 拿到pop-view.
     * @param view 单个ViewItem的根view
     * @param width
     * @param height
     */
    public static PopupWindow createPop(View view, int width, int height) {
        view.setBackgroundResource(R.drawable.shape_corner_long_sick);
        PopupWindow popMenu = new PopupWindow(view, width, height, true);
        // A non-null background is what lets outside touches and the back key dismiss the window
        // on older Android versions.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setOutsideTouchable(true);
        return popMenu;
    }

    /**
     * 创建菜单pop.
     * @param param 菜单文字与对应的点击事件
     */
    public static PopupWindow createMenuList(Map<String, View.OnClickListener> param) {
        LayoutInflater inflater = LayoutInflater.from(SLDApplication.getInstance());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pop_create, null);
        layout.setBackgroundResource(R.drawable.lbtk);
        final PopupWindow mPopWin = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.setOutsideTouchable(true);
        // A null map gives an empty menu.
        if (param != null) {
            int index = 0;
            // Rows follow the map's iteration order, so a LinkedHashMap keeps the order in which
            // entries were added.
            for (String key : param.keySet()) {
                // Counts every entry, including skipped ones, so the divider is hidden only on a
                // row built from the map's last entry; if that entry is skipped, every shown row
                // keeps its divider.
                index ++;
                final View.OnClickListener listener = param.get(key);
                if (!TextUtils.isEmpty(key) && listener != null) {
                    View item = inflater.inflate(R.layout.pop_item_create, null);
                    // Dismisses the popup before running the caller's listener.
                    item.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            mPopWin.dismiss();
                            listener.onClick(v);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    if (index == param.size()) {
                        item.findViewById(R.id.v_line).setVisibility(View.GONE);
                    }
                    ((TextView) item.findViewById(R.id.tv_txt)).setText(key);
                    layout.addView(item);
                }
            }
        }
        return mPopWin;
    }
}
