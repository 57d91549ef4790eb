/*
 * Renders each search hit as a row with an optional section header, an avatar, highlighted name
 * and content, and either an identity badge or a time. `process` binds one row. It relies on
 * `getFirstCatalogueIndex` to decide whether this row opens its catalogue's section. It relies on
 * `getHigherKey` to colour each occurrence of the text last passed to `setSearchContent`.
 */
package com.rentarix.aihu.module.search.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.cache.GroupAvatarImageDisplayer;
import com.rentarix.aihu.model.Search;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends AdapterBase<Search, SearchHolder> {
	/**
	 * Keyword to highlight; when null or empty, `getHigherKey` returns the text unstyled, so set
	 * this before the list is refreshed.
	 */
	private String mSearchContent;
	
	public void setSearchContent(String searchContent){
		this.mSearchContent = searchContent;
	}
	@Override
	protected void process(int posit, Search item, SearchHolder holder) {
		if (item == null || holder == null) {
			return;
		}
		//种类
		int curTarget = getFirstCatalogueIndex(item.getCatalogue());

		// The catalogue is a string resource id, so the header text comes from resources.
		holder.catalogue.setText(item.getCatalogue());
		
		// The header shows only on the first row of its catalogue. With catalogues [A, A, B, B],
		// row 2 finds index 2 and shows "B", while row 3 also finds 2 and hides it.
		if (posit == curTarget) {
			holder.catalogue.setVisibility(View.VISIBLE);
		} else {
			holder.catalogue.setVisibility(View.GONE);
		}
		
		// A hit whose photo value equals its voip id is drawn with the group avatar displayer;
		// every other hit goes through the single-avatar cache.
		if (item.getVoip().equals(item.getPhoto())) {
			GroupAvatarImageDisplayer.getInstance().displayGroupAvatar(holder.icon, item.getPhoto());
		} else {
			AvatarImageDisplayer.getInstance().get(item.getPhoto(), holder.icon);
		}
		
		//姓名
		holder.name.setText(getHigherKey(item.getName(),mSearchContent));
		//内容
		holder.content.setText(getHigherKey(item.getContent(),mSearchContent));
		
		// People hits hide the time and show the identity badge only for a non-zero identity.
		// Every other catalogue hides the badge and shows the formatted time.
		if(R.string.search_people == item.getCatalogue()){
			holder.time.setText("");
			holder.time.setVisibility(View.GONE);
			if(item.getIdentity() == 0){
				holder.identify.setVisibility(View.GONE);
			}else{
				holder.identify.setVisibility(View.VISIBLE);
			}
		}else{
			holder.identify.setVisibility(View.GONE);
			String time = DateUtil.getDateString(
					DateUtil.getTimeToTimestamp(item.getTime()), 0).trim();
			holder.time.setText(time);
			holder.time.setVisibility(View.VISIBLE);
		}
	}
	/**该种类第一次出现的下标*/
	private int getFirstCatalogueIndex(int catalogue) {
		
		// A catalogue of -1, or one not found in the list, yields 0. Only row 0 can then show that
		// header. The scan is linear on each bind.
		if (-1 == catalogue) {
			return 0;
		}
		
		final int size = getCount();
		
		for (int i = 0; i < size; i++) {
			
			if (catalogue == getItem(i).getCatalogue()) {
				return i;
			}
		}
		
		return 0;
	}
	/**
	 * 关键字高亮
	 */
	private SpannableString getHigherKey(String full,String keyword){
		// Empty or null text gives an empty span, so the view is cleared rather than left stale.
		if(TextUtils.isEmpty(full)){
			return new SpannableString("");
		}
		SpannableString deStr = new SpannableString(full);
		if(TextUtils.isEmpty(full) || TextUtils.isEmpty(keyword)){
			return deStr;
		}else{
			// `Pattern.quote` makes the keyword match literally: "a.b" matches only "a.b".
			// Matching is case-sensitive and non-overlapping, so "aa" in "aaa" colours characters
			// 0–2 only.
			Pattern pattern = Pattern.compile(Pattern.quote(keyword));
			Matcher matcher = pattern.matcher(deStr);
			while(matcher.find()){
				int start = matcher.start();
				int end = matcher.end();
				deStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_33a5cc)),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return deStr;
		}
	}
}
