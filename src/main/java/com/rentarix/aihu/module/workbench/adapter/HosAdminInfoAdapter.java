/*
 * Lists hospital admin entries as titled rows, colouring the selected row differently and hiding
 * the divider under the last row. The selected index is static, so it is shared by every instance
 * and defaults to 0. setIndex only stores the value, so rows change colour only when they are next
 * bound.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.HosAdminInfo;
import com.rentarix.aihu.module.base.AdapterBase;

public class HosAdminInfoAdapter extends AdapterBase<HosAdminInfo, HosAdminInfoHolder> {

    private static int mIndex;

    @Override
    protected void process(int whichOne, HosAdminInfo item, HosAdminInfoHolder holder) {
        holder.title.setText(item.getName());
        if (whichOne == mIndex) {
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.color_ff74a6f1));
        } else {
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.color_242526));
        }

        // Compares against the adapter's own count, so only the final row loses its divider.
        if (whichOne == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public static void setIndex(int index) {
        mIndex = index;
    }

    public static int getIndex() {
        return mIndex;
    }
}
