/*
 * Shows transfer guide entries. The item's own search text is highlighted at its first occurrence
 * in the entity name and in the keyword line, and rows are grouped under letter headers taken from
 * the entity name.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.model.TransferGuide;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.StringUtil;

/**
 *
 * 类描述:转诊指南列表适配
 */
public class TransferGuideAdapter extends AdapterBase<TransferGuide, TransferGuideHolder> {


	@Override
	protected void process(int i, TransferGuide item, TransferGuideHolder holder) {
		// highlightFirst is reached only when the name contains the search text, so there is
		// always a match to mark; a null name or null search text falls through to plain text.
		if(item.getEntityName()!=null&&item.getSearchText()!=null&&item.getEntityName().contains(item.getSearchText())){
			holder.Type.setText(StringUtil.highlightFirst(item.getEntityName(),item.getSearchText()));
		}else{
			holder.Type.setText(item.getEntityName());
		}
		// A null or empty keyword hides the whole keyword row, so keyword highlighting runs only
		// for non-empty keywords.
		if(TextUtils.isEmpty(item.getKeywordName())){
			holder.KeyWordLl.setVisibility(View.GONE);
		}else{
			holder.KeyWordLl.setVisibility(View.VISIBLE);
			if(item.getSearchText()!=null&&item.getKeywordName().contains(item.getSearchText())){
				holder.KeyWordTv.setText(StringUtil.highlightFirst(item.getKeywordName(),item.getSearchText()));
			}else{
				holder.KeyWordTv.setText(item.getKeywordName());
			}
		}
		String currentLetter = CharactorParseUtil.getSurname(item.getEntityName());
		String nextLetter = "";
		holder.Letter.setText(currentLetter);
		holder.Letter.setVisibility(View.GONE);
		// Row 0 always shows its letter; a later row shows it only when its surname key differs
		// from the previous entry's. Example: keys B, B, D give headers on rows 0 and 2.
		if (i == 0) {
			holder.Letter.setVisibility(View.VISIBLE);
		} else if(i> 0) {
			TransferGuide nextTransferGuide = mDatas.get(i - 1);
			if (nextTransferGuide != null) {
				nextLetter = CharactorParseUtil.getSurname(nextTransferGuide.getEntityName());
			}
		}
		if (nextLetter.equals(currentLetter) && i > 0) {
			holder.Letter.setVisibility(View.GONE);
		} else {
			holder.Letter.setVisibility(View.VISIBLE);
			holder.Letter.setText(currentLetter);
		}
	}
}
