/*
 * Lists ServiceConsultationItem rows with a title, a description and a check box. canOpt decides
 * whether the boxes follow each item's status or all show checked and disabled. Two query methods
 * read mDatas and return the items whose status is 1 or 0.
 */
package com.rentarix.aihu.module.team.work.adapter;

import com.rentarix.aihu.model.ServiceConsultationItem;
import com.rentarix.aihu.module.base.AdapterBase;

import java.util.ArrayList;
import java.util.List;

public class ServiceConsultationItemAdapter extends AdapterBase<ServiceConsultationItem, ServiceConsultationItemHolder> {

    /**
     * Starts true; only setOpt changes it, and binds made afterwards use the new value.
     */
    private boolean canOpt = true;

    public void setOpt(boolean opt) {
        this.canOpt = opt;
    }

    @Override
    protected void process(int position, ServiceConsultationItem item, ServiceConsultationItemHolder holder) {
        holder.serviceTitle.setText(item.getItemTitle());
        holder.content.setText(item.getItemDes());

        // With canOpt false, every row is checked and disabled whatever its status.
        if (!canOpt) {
            holder.isSelect.setChecked(true);
            holder.isSelect.setEnabled(false);
        } else {
            // Status 1 shows checked; any other status shows unchecked.
            if (1 == item.getStatus()) {
                holder.isSelect.setChecked(true);
            } else {
                holder.isSelect.setChecked(false);
            }
        }
    }


    /**
     * Returns a new list of the items with status 1, in list order. Null items are skipped, and a
     * null mDatas gives an empty list.
     */
    public List<ServiceConsultationItem> getSelectSeviceList() {
        List<ServiceConsultationItem> list = new ArrayList<>();
        if (null != mDatas) {
            for (ServiceConsultationItem item : mDatas) {
                if (null != item) {
                    if (1 == item.getStatus()) {
                        list.add(item);
                    }
                }
            }
        }
        return list;

    }

    /**
     * Items with status 0 only; an item with any status other than 0 or 1 appears in neither this
     * list nor the selected one.
     */
    public List<ServiceConsultationItem> getUnSelectSeviceList() {
        List<ServiceConsultationItem> list = new ArrayList<>();
        if (null != mDatas) {
            for (ServiceConsultationItem item : mDatas) {
                if (null != item) {
                    if (0 == item.getStatus()) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }


}
