/*
 * Puts each Area's name into the holder's text view through AdapterBase's process callback.
 */
package com.rentarix.aihu.module.self.wallet.adapter;

import com.rentarix.aihu.model.Area;
import com.rentarix.aihu.module.base.AdapterBase;

public class AreaAdapter extends AdapterBase<Area, AreaHolder> {
	
	

	@Override
	protected void process(int position, Area area, AreaHolder holder) {
		holder.mTxtTv.setText(area.getName());
	}
	
}
