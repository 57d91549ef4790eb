/*
 * View holder base that keeps one root view and wires click listeners onto its children by id. If
 * the root or the child is missing, the resulting exception is logged instead of thrown.
 */
package com.rentarix.aihu.module.base;

import android.view.View;

import com.rentarix.aihu.util.annotate.IGetBindViewIds;
import com.rentarix.common.log.L;

import java.util.List;

public class HolderBase implements IGetBindViewIds {
    private View sourceView;

    @Override
    public View getSourceView() {
        return sourceView;
    }

    public void setSourceView(View sourceView) {
        this.sourceView = sourceView;
    }

    public void setOnClick(int subViewId, View.OnClickListener mClick) {
        try {
            sourceView.findViewById(subViewId).setOnClickListener(mClick);
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    @Override
    public List<Integer> getBindViewIds() {
        // Returns null, so no ids are reported unless a subclass overrides this.
        return null;
    }
}
