/*
 * Binds each department of a hospital into an enterprise-list row, hiding the catalog and count
 * views and showing only the department name with an architecture icon.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.book.enterprise.adapter.EnterpriseListHolder;

/**
 *
 * 类描述：医院下部门列表适配器
 */
public class DepartAdapter extends AdapterBase<Depart, EnterpriseListHolder> {


	@Override
	protected void process(int i, Depart item, EnterpriseListHolder holder) {
		holder.tvCatalog.setVisibility(View.GONE);
		holder.tvNumber.setVisibility(View.GONE);
		holder.ivAvatar.setImageResource(R.drawable.enterprise_architecture);
		holder.tvName.setText(item.getDepartName());
		// The first row hides the icon and every later row shows it; both branches set visibility
		// because a row may be reused at another position.
		if(i == 0){
			holder.ivAvatar.setVisibility(View.GONE);
		}else{
			holder.ivAvatar.setVisibility(View.VISIBLE);
		}
	}
}
