/*
 * Routes AdapterBase's per-row binding to a four-argument process that also receives the row view.
 * The three-argument process is final and empty, so subclasses implement only the four-argument
 * form.
 */
package com.rentarix.aihu.module.base;

import android.view.View;

/**
 * AdapterBase whose process also gets the row view, for rows filled by
 * AnnotateUtil.bindViewDataValue.
 */
public abstract class ABAdapterBase<D, H> extends AdapterBase<D, H> {

    @Override
    void onBind(int position, D item, H holder, View view) {
        process(position, item, holder, view);
    }

    @Override
    protected final void process(int position, D item, H holder) {
    }

    protected abstract void process(int position, D item, H holder, View view);

    /**
     * Looks up viewId inside the row and sets the listener only when the view is found, so a
     * missing id is silently skipped.
     */
    protected void setOnClick(View row, int viewId, View.OnClickListener listener) {
        View v = row.findViewById(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }
}
