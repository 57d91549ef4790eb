/*
 * Binds a FamilyDoctor to a selectable row: hospital, formatted phone, avatar, name, and a checked
 * or unchecked icon taken from the item's selected flag.
 */
package com.rentarix.aihu.module.team.work.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.FamilyDoctor;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.StringUtil;

public class SelectFamilyDoctorAdapter extends AdapterBase<FamilyDoctor,SelectFamilyDoctorHolder>{


	@Override
	protected void process(int position, FamilyDoctor data, SelectFamilyDoctorHolder holder) {
		// A null item or holder leaves the row unbound instead of throwing.
		if(null == data || null==holder) return;

		holder.mHosNameTv.setText(data.getHosName());
		// The phone is shown through StringUtil.displayNumber rather than as stored.
		holder.mPhoneTv.setText(StringUtil.displayNumber(data.getPhone()));
		AvatarImageDisplayer.getInstance().get(data.getPhoto(), holder.mHeadIv);
		holder.mNameTv.setText(data.getUserName());
		// The icon mirrors the item's flag, so changing selection means updating the item and
		// rebinding.
		if (data.isSelected()){
			holder.mSelectIv.setImageResource(R.drawable.cb_selected);
		}else{
			holder.mSelectIv.setImageResource(R.drawable.cb_unselected);
		}
	}

}
