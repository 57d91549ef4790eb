/*
 * Builds a titled dialog on the activity at the top of ActivityStack, with one row per map entry.
 * addItem wires each row so it dismisses the dialog before running the entry's listener. An
 * optional trailing cancel row only dismisses.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;

import java.util.Map;

/**
 * 带标题的菜单对话框: 每项点击先关闭对话框再执行对应事件
 */
public class MenusUtil {

	public static Dialog createMenuList(String title, Map<String, View.OnClickListener> menus) {
		return createMenuList(title, menus, true, true);
	}

	/**
	 * @param cancelable 点击外部或返回键可关闭
	 * @param showCancel 末尾加"取消"项
	 */
	public static Dialog createMenuList(String title, Map<String, View.OnClickListener> menus, boolean cancelable, boolean showCancel) {
		Activity act = ActivityStack.create().topActivity();
		View content = LayoutInflater.from(act).inflate(R.layout.dialog_menu_list, null);
		((TextView) content.findViewById(R.id.tv_menu_title)).setText(title);
		LinearLayout items = (LinearLayout) content.findViewById(R.id.ll_menu_items);
		final Dialog dialog = DialogUtil.getCustomDialog(content, 1, cancelable, act);
		dialog.setCancelable(cancelable);
		// Rows follow the map's iteration order, so a LinkedHashMap keeps the caller's order.
		for (Map.Entry<String, View.OnClickListener> e : menus.entrySet()) {
			addItem(items, e.getKey(), dialog, e.getValue());
		}
		if (showCancel) {
			// A null listener gives a row that only closes the dialog.
			addItem(items, act.getString(R.string.util_cancel), dialog, null);
		}
		return dialog;
	}

	private static void addItem(LinearLayout items, String text, final Dialog dialog, final View.OnClickListener listener) {
		// Inflating against items without attaching gives the row the list's layout params;
		// addView attaches it once its text and listener are set.
		TextView item = (TextView) LayoutInflater.from(items.getContext()).inflate(R.layout.item_menu_list, items, false);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means a listener that opens another dialog or screen doesn't
				// leave this menu showing.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		items.addView(item);
	}
}
