/*
 * Binds CheckWardAuthenMenu entries to checkbox rows. Each toggle is written straight back into
 * its entry, and then the optional OnAuthorityChecked callback is told so the owner can react.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.widget.CompoundButton;

import com.rentarix.aihu.model.CheckWardAuthenMenu;
import com.rentarix.aihu.module.base.AdapterBase;

public class ConsultationAuthorityAdapter extends
		AdapterBase<CheckWardAuthenMenu, ConsultationAuthorityHolder> {

	public interface OnAuthorityChecked { 
		void onAuthorityChecked();
	}
	
	private OnAuthorityChecked onAuthorityChecked;
	
	public void setOnAuthorityChecked(OnAuthorityChecked onAuthorityChecked) {
		this.onAuthorityChecked = onAuthorityChecked;
	}

	@Override
	protected void process(int position, final CheckWardAuthenMenu authenMenu,
			ConsultationAuthorityHolder holder) {

		holder.mConsultationRightTv.setText(authenMenu.getName());
		// The old listener is removed before setChecked. Otherwise restoring a recycled row's
		// state would fire it, overwrite the previous entry's flag and notify the owner for no
		// user action.
		holder.mConsultationRightCk.setOnCheckedChangeListener(null);
		holder.mConsultationRightCk.setChecked(authenMenu.isChecked());

		holder.mConsultationRightCk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean checked) {
						authenMenu.setChecked(checked);
						if (onAuthorityChecked != null){
							onAuthorityChecked.onAuthorityChecked();
						}
					}
				});

	}

}
