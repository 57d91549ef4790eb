/*
 * RecyclerView counterpart of RecommendAdapter: it shows title and time without a view count. It
 * builds the picture URL by prefixing the image path with a server address from the server config.
 * A row click opens the waterfall detail screen with the item's pid.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.rentarix.aihu.model.dk.PblData;
import com.rentarix.aihu.module.base.RecyclerViewAdapterBase;
import com.rentarix.aihu.module.workbench.dk.WaterFallDetailAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;

public class RecommendsRecycleAdapter extends RecyclerViewAdapterBase<PblData, RecommendRecycleHolder> {

    @Override
    protected void process(int whichOne, PblData item, RecommendRecycleHolder holder) {
        holder.tvIntroduce.setText(item.getTitle());
        holder.tvTime.setText(item.getTime());
        // The stored image is a path, so it is joined directly to the server address; no separator
        // is added.
        Glide.with(mContext).load(ServerPropertiesCfgUtil.getDkJavaAddr()+item.getImage()).into(holder.ivPic);
    }

    @Override
    protected void onItemClick(int position, final PblData item, RecommendRecycleHolder holder) {
        Bundle bundle = new Bundle();
        String id = item.getPid();
        bundle.putString(WaterFallDetailAct.WATER_FALL_ID, id);
        ActManager.startAct(bundle, WaterFallDetailAct.class);
    }
}
