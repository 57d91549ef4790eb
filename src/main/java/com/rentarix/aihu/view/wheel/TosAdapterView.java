/*
 * Base for adapter views that have one selected position. Subclasses set mSelectedPosition and
 * call checkSelectionChanged, which reports only when the position differs from the last one
 * reported. resetNotified forces the next check to report even if the position is unchanged.
 */
package com.rentarix.aihu.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup showing an adapter's items with one selected item, reported to an
 * OnItemSelectedListener.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    /**
     * Starts at 0 and is set directly by subclasses.
     */
    protected int mSelectedPosition = 0;
    /**
     * -1 means nothing has been reported yet, so the first check reports unless the selection is
     * also -1.
     */
    private int mNotifiedPosition = -1;
    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        // Having no adapter, or a position outside 0..count-1, gives null rather than an
        // exception.
        return (adapter == null || position < 0 || position >= adapter.getCount()) ? null : adapter.getItem(position);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public Object getSelectedItem() {
        return getItemAtPosition(mSelectedPosition);
    }

    /** Tells the listener about the current selection. */
    protected void selectionChanged() {
        if (mOnItemSelectedListener == null) {
            return;
        }
        // A position outside the items, such as 0 with an empty adapter, is reported as nothing
        // selected.
        if (mSelectedPosition >= 0 && mSelectedPosition < getCount()) {
            // getAdapter is non-null here because getCount was above zero.
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
                    getAdapter().getItemId(mSelectedPosition));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }

    /** Calls selectionChanged once for each new selected position. */
    protected void checkSelectionChanged() {
        // Example: positions 2, 2, 3 in a row report 2 and then 3; the repeated 2 is skipped.
        if (mNotifiedPosition != mSelectedPosition) {
            mNotifiedPosition = mSelectedPosition;
            selectionChanged();
        }
    }

    /** Makes the next check report the selection again, e.g. after the data changed. */
    protected void resetNotified() {
        mNotifiedPosition = -1;
    }
}
