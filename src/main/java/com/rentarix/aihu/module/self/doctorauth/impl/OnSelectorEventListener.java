/*
 * onSelected receives both chosen levels; onItemChanged reports a new first level.
 */
package com.rentarix.aihu.module.self.doctorauth.impl;

/**
 * 两级选择器(SelectorView)的事件
 */
public interface OnSelectorEventListener {
    void onSelected(Object level1, Object level2);

    void onCancel();

    void onItemChanged(String level1);
}
