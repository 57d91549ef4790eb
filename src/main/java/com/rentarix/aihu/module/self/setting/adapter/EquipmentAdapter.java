/*
 * Binds device records to list rows, showing each name cut to a display width of 20 units plus a
 * "last time" label.
 */
package com.rentarix.aihu.module.self.setting.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.module.base.AdapterBase;

import java.util.regex.Pattern;

public class EquipmentAdapter extends AdapterBase<EquipmentInfo, EquipmentHolder> {
    @Override
    protected void process(int position, EquipmentInfo data,
            EquipmentHolder holder) {
        String name = "";
        // An empty name leaves the row's name blank.
        if(!data.getEquipName().equals("")){
            // Names of 10 characters or fewer are shown as is, whatever their width.
            if(data.getEquipName().length()>10){
                // Chinese characters count as two, cut off beyond a width of 20
                int onLen = 0;
                for (int i = 0; i < data.getEquipName().length(); i++) {
                    // Each character in the common CJK range counts 2, any other counts 1. For a
                    // 15-character CJK name, the 11th character brings the count to 22, so 10
                    // characters plus "..." are shown. A 15-character Latin name reaches only 15
                    // and shows in full.
                    if (Pattern.compile("[\u4e00-\u9fa5]").matcher(String.valueOf(data.getEquipName().charAt(i))).find()) {
                        onLen++;
                        onLen++;
                    } else {
                        onLen++;
                    }
                    if(onLen>20){
                        name += "...";
                        break;
                    }
                    name += String.valueOf(data.getEquipName().charAt(i));
                }
            }else {
                name = data.getEquipName();
            }
        }
        holder.mNameTv.setText(name);
        holder.mTimeTv.setText(mContext.getString(R.string.equipment_management_last_time)+data.getEquipTime());
    }

}
