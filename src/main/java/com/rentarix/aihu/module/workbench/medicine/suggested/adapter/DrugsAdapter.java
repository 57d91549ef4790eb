/*
 * Fills one drug row from a SimpleDrugsDetail: name, small image, manufacturer and specification,
 * plus a short type label taken from the prescription type.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.adapter;

import android.text.TextUtils;

import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.SimpleDrugsDetail;
import com.rentarix.aihu.module.base.AdapterBase;

public class DrugsAdapter extends AdapterBase<SimpleDrugsDetail, DrugsHolder> {

	@Override
	protected void process(int pos, SimpleDrugsDetail data, DrugsHolder holder) {
		holder.drugName.setText(data.getGoodsName());
		AvatarImageDisplayer.getInstance().get(data.getImgSmall(), holder.drugIv);
		holder.drugProduct.setText(data.getManufacturer());
		holder.drugSpecification.setText(data.getSpecifications());
		// The type is trimmed before it is compared. "非药品" shows as itself, "非处方药" shows as "OTC",
		// and an empty or any other value clears the label. Clearing it also wipes text left over
		// from an earlier item.
		String type = data.getPrescriptionType();
		if(TextUtils.isEmpty(type)){
			holder.drugType.setText("");
		}else{
			if("非药品".equals(type.trim())){
				holder.drugType.setText("非药品");
			}else if("非处方药".equals(type.trim())){
				holder.drugType.setText("OTC");
			}else{
				holder.drugType.setText("");
			}
		}
	}

}
