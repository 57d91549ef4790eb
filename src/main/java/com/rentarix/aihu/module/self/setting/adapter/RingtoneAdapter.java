/*
 * Labels each ring tone id: -1 becomes the system-default string, and any other id shows its
 * MediaStore title.
 */
package com.rentarix.aihu.module.self.setting.adapter;

import android.provider.MediaStore;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.MediaPlayerUtil;

public class RingtoneAdapter extends AdapterBase<Integer, RingtoneHolder> {

    @Override
    protected void process(int position, Integer id, RingtoneHolder holder) {
        if(id == -1){
            holder.textView.setText(R.string.settings_notification_ringtone_sys);
        }else {
            holder.textView.setText(MediaPlayerUtil.obtainByColName(id, MediaStore.MediaColumns.TITLE));
        }
    }

}
