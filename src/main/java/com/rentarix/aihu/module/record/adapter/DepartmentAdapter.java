/*
 * Binds department rows, showing each name plus a point icon that marks at most one row as
 * selected.
 */
package com.rentarix.aihu.module.record.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.module.base.AdapterBase;

public class DepartmentAdapter extends AdapterBase<DepartInfo, DepartmentHolder> {

    /**
     * -1 matches no index, so no row is marked until setSelectedPos is called.
     */
    private int selectedPos = -1;

    @Override
    protected void process(int index, DepartInfo item, DepartmentHolder holder) {

        holder.mDepartmentNameTv.setText(item.getDepartName());

        if (selectedPos == index) {
            holder.mSelectedPOintIv.setImageResource(R.drawable.ic_point_selected);
        } else {

            holder.mSelectedPOintIv.setImageResource(R.drawable.ic_point_unselected);
        }
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }


}
