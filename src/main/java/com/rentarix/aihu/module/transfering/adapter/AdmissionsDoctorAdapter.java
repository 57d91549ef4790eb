/*
 * Binds each admissions doctor record to its row: the avatar is loaded by photo code through the
 * shared displayer, and name, duty, hospital, department and skill text are set from the record's
 * getters.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.text.TextUtils;

import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.AdmissionsDoctor;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * <p/>
 * 类描述：接诊医生列表适配器
 */
public class AdmissionsDoctorAdapter extends AdapterBase<AdmissionsDoctor, AdmissionsDoctorHolder> {


    @Override
    protected void process(int i, AdmissionsDoctor info, AdmissionsDoctorHolder holder) {
        // The displayer looks up the image for the photo code and fills holder.portrait.
        AvatarImageDisplayer.getInstance().get(info.getPhotoCode(), holder.portrait);
        holder.name.setText(info.getUserName());
        holder.duty.setText(info.getDutyName());
        holder.hospital.setText(info.getCompanyName());
        holder.depart.setText(info.getDepartName());
        // Null or empty skills clear the view; otherwise "擅长:" is added unless the text
        // already starts with "擅长".
        if(!TextUtils.isEmpty(info.getDoctorSkills())){
            if(info.getDoctorSkills().startsWith("擅长")){
                holder.skill.setText(info.getDoctorSkills());
            }else{
                holder.skill.setText("擅长:"+info.getDoctorSkills());
            }
        }else{
            // Cleared explicitly because a reused holder could still show the previous row's
            // skills.
            holder.skill.setText("");
        }


    }
}
