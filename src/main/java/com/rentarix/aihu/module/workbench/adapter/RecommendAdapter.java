/*
 * Binds recommended article rows with title, time, view count and a picture loaded by Glide from
 * the item's image value as given. A row click opens the waterfall detail screen keyed by the
 * item's pid.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.rentarix.aihu.model.dk.PblData;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.workbench.dk.WaterFallDetailAct;
import com.rentarix.aihu.util.ActManager;

public class RecommendAdapter extends AdapterBase<PblData, RecommendHolder> {
    @Override
    protected void process(int whichOne, PblData item, RecommendHolder holder) {
        holder.tvIntroduce.setText(item.getTitle());
        holder.tvTime.setText(item.getTime());
        holder.tvWatch.setText(item.getClickNumber());
        // The image value is used unchanged here, unlike the recycler variant, which prefixes a
        // server address.
        Glide.with(mContext).load(item.getImage()).into(holder.ivPic);
    }

    @Override
    protected void onItemClick(int position, PblData item, RecommendHolder holder) {
        Bundle bundle = new Bundle();
        String id = item.getPid();
        bundle.putString(WaterFallDetailAct.WATER_FALL_ID, id);
        ActManager.startAct(bundle, WaterFallDetailAct.class);
    }
}
