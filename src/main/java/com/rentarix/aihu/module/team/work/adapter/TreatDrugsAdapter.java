/*
 * Fills one read-only drug row from a TreatDrugsDetail: the name, the quantity after a fixed
 * label, and the description.
 */
package com.rentarix.aihu.module.team.work.adapter;

import com.rentarix.aihu.model.TreatDrugsDetail;
import com.rentarix.aihu.module.base.AdapterBase;

public class TreatDrugsAdapter extends AdapterBase<TreatDrugsDetail, TreatDrugsHolder> {

    @Override
    protected void process(int position, TreatDrugsDetail data, TreatDrugsHolder holder) {
        holder.drugName.setText(data.getName());
        holder.drugNum.setText("数量：" + data.getNum());
        holder.drugIntroduce.setText(data.getDescription());
    }
}
