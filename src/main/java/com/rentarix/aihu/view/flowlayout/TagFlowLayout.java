/*
 * Turns each adapter item into a child view and keeps the selection in the adapter's set rather
 * than in the views. setAdapter installs a callback, so every data or selection change clears and
 * rebuilds all children. A tap instead flips one position in place and updates only that view
 * before calling the listeners.
 */
package com.rentarix.aihu.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of the tags a TagAdapter gives. Tapping a tag (when the layout was clickable as the
 * adapter was set) tells the OnTagClickListener and toggles the tag's selection, shown as the
 * view's selected state.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is clickable by default; click handlers are attached only while it is
        // clickable when refresh runs.
        setClickable(true);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        refresh();
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the adapter's selection.
        return mTagAdapter == null ? new HashSet<Integer>() : new HashSet<Integer>(mTagAdapter.selected());
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        // Every refresh asks the adapter for fresh views; none are reused.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tag.setSelected(mTagAdapter.selected().contains(i));
            if (isClickable()) {
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per tag, so each handler toggles its own index.
                        onTagTapped(tag, position);
                    }
                });
            }
            addView(tag);
        }
    }

    private void onTagTapped(View tag, int position) {
        Set<Integer> selected = mTagAdapter.selected();
        // remove returns false when the position was not selected, so one tap adds it and the next
        // tap removes it.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        tag.setSelected(selected.contains(position));
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tag, position, this);
        }
        // The select listener always gets a copy taken after the toggle.
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(getSelectedList());
        }
    }
}
