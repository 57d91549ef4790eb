/*
 * Lists hospitals found by a search, showing each company name and a letter header only where the
 * letter changes from the row before.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.view.View;

import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.module.base.ABAdapterBase;
import com.rentarix.aihu.util.CharactorParseUtil;

/**
 *
 * 类描述: 转诊：搜索转入医院
 */
public class SearchHospitalAdapter extends ABAdapterBase<CompanyInfo,SearchHospitalHolder> {

	@Override
	protected void process(int i,CompanyInfo item,SearchHospitalHolder holder,View convertView) {
		holder.HospitalName.setText(item.getCompanyName());
		String currentLetter = CharactorParseUtil.getSurname(item.getCompanyName());
		String nextLetter = "";
		holder.Letter.setText(currentLetter);
		holder.Letter.setVisibility(View.GONE);
		// Row 0 needs no separate branch: the i >= 1 test in the later condition fails for it, so
		// its header always shows. Example: A, A, C give headers on rows 0 and 2.
		if(i>=1){
			CompanyInfo nextItem = mDatas.get(i-1);
			if(nextItem != null){
				nextLetter =  CharactorParseUtil.getSurname(nextItem.getCompanyName());
			}
		}
		if (nextLetter.equals(currentLetter) && i >= 1) {
			holder.Letter.setVisibility(View.GONE);
		} else {
			holder.Letter.setVisibility(View.VISIBLE);
		}
	}
}
