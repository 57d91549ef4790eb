/*
 * Binds outpatient records of MzPatientInfo to MzPatientInfosHolder rows: a type icon, a name
 * formatted by StringUtil.getCommonName, a sex icon above the age text, diagnosis, charge type,
 * and an optional visit period and time.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.MzPatientInfo;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.StringUtil;

public class MzPatientInfosAdapter extends AdapterBase<MzPatientInfo, MzPatientInfosHolder> {

	@Override
	protected void process(int position, MzPatientInfo item,
			MzPatientInfosHolder holder) {
		
		String type = item.getType();
		
		// A null or empty type is treated as "". Only a type containing "急" gets icon_mz_ji; every
		// other value, including empty, gets icon_mz_m.
		if((TextUtils.isEmpty(type) ? "" : type).contains("急")){
			holder.mTypeIv.setImageResource(R.drawable.icon_mz_ji);
		}else{
			holder.mTypeIv.setImageResource(R.drawable.icon_mz_m);
		}
		
		holder.mNameTv.setText(StringUtil.getCommonName(item.getName()));
		
		// Only exactly "男" picks the male drawable; any other value, null included, shows the
		// female one. setBounds is required because setCompoundDrawables draws only within a
		// drawable's set bounds.
		if("男".equals(item.getSex())){
			Drawable male = mContext.getResources().getDrawable(R.drawable.male);
			male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
			holder.mSexAgeTv.setCompoundDrawables(null, male, null, null);
		}else{
			Drawable female = mContext.getResources().getDrawable(R.drawable.female);
			female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());
			holder.mSexAgeTv.setCompoundDrawables(null, female, null, null);
		}
		holder.mSexAgeTv.setText(item.getAge());
		holder.mDiagnosisTv.setText(item.getDiagnosis());
		holder.mChargeTypeTv.setText(item.getChargeType());
		// Each optional view is hidden when its text is empty and shown again otherwise, so a
		// recycled row does not keep stale text.
		if(TextUtils.isEmpty(item.getVisitTimeDesc())){
			holder.mAmPmTv.setVisibility(View.GONE);
		}else{
			holder.mAmPmTv.setVisibility(View.VISIBLE);
			holder.mAmPmTv.setText(item.getVisitTimeDesc());
		}
		if(TextUtils.isEmpty(DateUtil.getTime(item.getVisitDate()))){
			holder.mTimeTv.setVisibility(View.GONE);
		}else{
			holder.mTimeTv.setVisibility(View.VISIBLE);
			holder.mTimeTv.setText(DateUtil.getTime(item.getVisitDate()));
		}
		
		
	}

}
