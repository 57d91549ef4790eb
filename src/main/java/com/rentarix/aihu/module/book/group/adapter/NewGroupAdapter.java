/*
 * Binds contacts for the new-group screen under letter headers. Each row compares its letter with
 * the previous row's letter and shows the header only where it changes, then sets avatar, name and
 * a checked or unchecked box from isSelected. Rows must be ordered by letter for each letter to
 * get one header.
 */
package com.rentarix.aihu.module.book.group.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 新建群
 */
public class NewGroupAdapter extends AdapterBase<People, NewGroupHolder> {

	@Override
	protected void process(int position, People t, NewGroupHolder holder) {
		if (t == null || holder == null) {
			return;
		}
		String title = t.getLetter();
		String lastTitle = getLastLetter(position);
		setTitle(title, lastTitle, holder);
		AvatarImageDisplayer.getInstance().get(t.getPhoto(), holder.mHeadIv);
		holder.mNameTv.setText(t.getUserName());
		if (t.isSelected()) {
			holder.mSelectIv.setImageResource(R.drawable.cb_selected);
		} else {
			holder.mSelectIv.setImageResource(R.drawable.cb_unselected);
		}
	}
	
	/**
	 * Gives "" at row 0 or for lists of at most one item, so a non-empty letter there always shows
	 * its header; letters A, A, B show headers at rows 0 and 2.
	 */
	private String getLastLetter(int position) {
		String lastLetter = "";
		if (mDatas.size() <= 1 || position <= 0) {
			return lastLetter;
		}
		People lastPeople = mDatas.get(position - 1);
		if (lastPeople != null) {
			lastLetter = lastPeople.getLetter();
		}
		return lastLetter;
	}
	
	private void setTitle(String title, String lastTitle, NewGroupHolder holder) {
		if (TextUtils.isEmpty(title)) {
			holder.mTitleTv.setVisibility(View.GONE);
			return;
		}
		if(title.equals(lastTitle)) {
			holder.mTitleTv.setVisibility(View.GONE);
		} else {
			holder.mTitleTv.setVisibility(View.VISIBLE);
			holder.mTitleTv.setText(title);
		}
	}

}
