/*
 * Variant of HorizontalLinearView built from a layout with no search field; the strip's width is
 * left as the layout defines it.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.rentarix.aihu.R;

public class HorizontalLinearViewWithNoEt extends HorizontalLinearView {

    // the super constructors already call the overridden init(Context)
    public HorizontalLinearViewWithNoEt(Context context) {
        super(context);
        mContext = context;
    }

    public HorizontalLinearViewWithNoEt(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HorizontalLinearViewWithNoEt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Binds only the scroll view and the list, so getSearchEditText() returns null and no search
     * listener is ever called.
     */
    protected void init(Context context) {
        View view = inflate(context, R.layout.view_horizontal_linear_withno_edittext, this);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_container);
        mLinearListView = (LinearLayout) view.findViewById(R.id.linear_list);
    }

    /**
     * Left empty, so setAdapter never changes the strip's width.
     */
    protected void setGridViewParams(int count) {
    }
}
