/*
 * Fills one ConHolder row for each ConsultationDoctorDetail. It first clears and hides the
 * optional fields. It then shows each one only when the entity has a value for it. Long hospital
 * and department names are shortened, and the avatar is looked up from the photo code.
 */
package com.rentarix.aihu.module.consultation.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.ConsultationDoctorDetail;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.StringUtil;

public class CondetailAdapter extends AdapterBase<ConsultationDoctorDetail,ConHolder>{

    @Override
    protected void process(int position, ConsultationDoctorDetail entity, ConHolder h) {
        // Every field is reset first, so text or visibility set for an earlier entity cannot
        // linger when a holder is filled again.
        h.tvIntroduct.setText("");
        h.tvName.setText("");
        h.tvDepart.setText("");
        h.tvDuty.setText("");
        h.tvHos.setText("");
        h.tvHos.setVisibility(View.GONE);
        h.tvDepart.setVisibility(View.GONE);
        h.tvDuty.setVisibility(View.GONE);


        String hos = entity.getHospitalName();
        String depart = entity.getDepartmentName();
        String name = entity.getName();
        String duty = entity.getProfessionalTitle();

        if (!TextUtils.isEmpty(hos)){
            h.tvHos.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(depart)){
            h.tvDepart.setVisibility(View.VISIBLE);
        }
        // The title shows only when it is present and is not the fixed "no title" string. Its text
        // is still set further down even while it stays hidden.
        if (!TextUtils.isEmpty(duty) && !"无职称".equals(duty)){
            h.tvDuty.setVisibility(View.VISIBLE);
        }

        
        // Hospital names that pass checkStringLength with a limit of 16 are shown whole. Longer
        // ones become two StringUtil slices, of lengths 8 and 6, joined by an ellipsis.
        // Departments get the same treatment below.
        if (StringUtil.checkStringLength(hos,16)) {
            h.tvHos.setText(hos);
        } else {
            h.tvHos.setText(StringUtil.getStringByGivenLength(hos, 8, false, true) + "..."
                    + StringUtil.getStringByGivenLength(hos, 6, false, false));
        }

        if (StringUtil.checkStringLength(depart, 16)) {
            h.tvDepart.setText(depart);
        } else {
            h.tvDepart.setText(StringUtil.getStringByGivenLength(depart, 8, false, true) + "..."
                    + StringUtil.getStringByGivenLength(depart, 6, false, false));
        }
        // Name and title are cut through StringUtil to 8 and 10, and they are set even when their
        // views are hidden.
        h.tvName.setText(StringUtil.getStringByGivenLength(name, 8, true, true));
        h.tvDuty.setText(StringUtil.getStringByGivenLength(duty, 10, true, true));

        // With no advice, the introduction keeps the empty text set at the top.
        if (!TextUtils.isEmpty(entity.getConsultationAdvice())){
            h.tvIntroduct.setText(entity.getConsultationAdvice());
        }
        AvatarImageDisplayer.getInstance().get(entity.getPhotoCode(),
                h.ivHead);
    }
}
