/*
 * Shows case photo codes in a RecyclerView through SickImageDisplayer. A tap opens FileBrowseAct
 * with the whole list joined by commas, the tapped position and deletion turned off.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.os.Bundle;

import com.rentarix.aihu.cache.SickImageDisplayer;
import com.rentarix.aihu.module.base.RecyclerViewAdapterBase;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.util.ActManager;

import java.util.List;

public class SickCasePhotoAdapter extends RecyclerViewAdapterBase<String, SickCasePhotoHolder> {

    @Override
    protected void process(int position, String item, SickCasePhotoHolder holder) {
        SickImageDisplayer.getInstance().get(item, holder.ivSickCase);
    }

    @Override
    protected void onItemClick(int position, String item, SickCasePhotoHolder holder) {
        List<String> datas = mDatas;

        // Every code is followed by a comma, so ["a","b"] is sent as "a,b," with a trailing comma.
        String selects = "";
        for (int i = 0; i < datas.size(); i++) {
            selects += datas.get(i) + ",";
        }

        Bundle bundle = new Bundle();
        // The position indexes into the same list that was joined, so the browser can open on the
        // tapped photo.
        bundle.putInt("extra_position", position);
        bundle.putString("extra_photos", selects);
        // false is passed so the opened browser is not allowed to delete photos.
        bundle.putBoolean("extra_is_can_del", false);
        ActManager.startAct(bundle, FileBrowseAct.class);
    }

}
