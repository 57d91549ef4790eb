/*
 * Binds each selectable person as a row: avatar from the shared AvatarImageDisplayer, user name,
 * and a checkbox background chosen from isSelected.
 */
package com.rentarix.aihu.module.book.group.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 选人页面
 */
public class SelectPeopleAdapter extends AdapterBase<People, SelectPeopleHolder> {

	@Override
	protected void process(int position, People t, SelectPeopleHolder holder) {
		// 头像
		AvatarImageDisplayer.getInstance().get(t.getPhoto(), holder.avatarIv);
		// 名字
		holder.nameTv.setText(t.getUserName());
		// 是否选中
		holder.isSelectIv.setBackgroundResource(t.isSelected() ? R.drawable.cb_selected : R.drawable.cb_unselected);
	} 
	
}
