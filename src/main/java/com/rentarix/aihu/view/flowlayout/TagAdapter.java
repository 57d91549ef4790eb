/*
 * Holds the tag data and the set of selected positions. TagFlowLayout registers a callback through
 * setOnDataChanged and rebuilds its views whenever a data or selection change is announced.
 */
package com.rentarix.aihu.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of a TagFlowLayout and which of them are selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mSelected = new HashSet<Integer>();
    private Runnable mOnDataChanged;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one; a given list is kept, not copied, so later changes to
        // it show after notifyDataChanged.
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        this(new ArrayList<T>(Arrays.asList(datas)));
    }

    void setOnDataChanged(Runnable run) {
        mOnDataChanged = run;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    public void setSelectedList(Set<Integer> positions) {
        mSelected.clear();
        if (positions != null) {
            for (Integer p : positions) {
                // Null, negative and too-large positions are dropped, so the set only holds valid
                // indexes.
                if (p != null && p >= 0 && p < getCount()) {
                    mSelected.add(p);
                }
            }
        }
        notifyDataChanged();
    }

    /** Selects every tag, or none. */
    public void selectAll(boolean all) {
        mSelected.clear();
        for (int i = 0; all && i < getCount(); i++) {
            mSelected.add(i);
        }
        notifyDataChanged();
    }

    public boolean isAllSelected() {
        // An empty adapter never counts as all selected.
        return getCount() > 0 && mSelected.size() == getCount();
    }

    /**
     * This is the live set, not a copy: TagFlowLayout toggles positions in it directly.
     */
    Set<Integer> selected() {
        return mSelected;
    }
}
