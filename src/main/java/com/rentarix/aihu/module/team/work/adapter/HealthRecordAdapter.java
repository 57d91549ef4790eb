/*
 * Binds a HealthRecord to a row with title, description and creation time, plus a photo grid when
 * the record has photos. Tapping a grid cell opens FileBrowseAct at that photo, with deletion
 * turned off, passing the record's photos string along.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rentarix.aihu.model.HealthRecord;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.util.ActManager;

public class HealthRecordAdapter extends AdapterBase<HealthRecord,HealthRecordHolder> {


    @Override
    protected void process(int position, final HealthRecord healthRecord, HealthRecordHolder holder) {
        holder.title.setText(healthRecord.getTitle());
        holder.description.setText(healthRecord.getDescription());
        holder.time.setText(healthRecord.getCreateTime());
        // A null or empty photos string hides the grid instead of building an adapter for it.
        if (!TextUtils.isEmpty(healthRecord.getPhotos())) {
            holder.gridView.setVisibility(View.VISIBLE);
            // A fresh SickImgsAdapter per bind, so a reused row shows only this record's photos.
            holder.gridView.setAdapter(new SickImgsAdapter(mContext,healthRecord.getPhotos()));
        }else{
            holder.gridView.setVisibility(View.GONE);
        }
        // The listener is set even when the grid is hidden; the final healthRecord ties it to this
        // row's record.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, FileBrowseAct.class);
				intent.putExtra("extra_position", position);
				// False tells the browser not to allow deleting photos from here.
				intent.putExtra("extra_is_can_del", false);
				intent.putExtra("extra_photos", healthRecord.getPhotos());
				ActManager.startAct(intent);
            }
        });
        
    }


}
