/*
 * Shows consultation members in PhoneBookHolder rows as avatar and user name only. The identity
 * view is shown and the phone and group-name views are hidden on every bind, so recycled rows
 * always look the same.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.view.View;

import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.book.enterprise.adapter.PhoneBookHolder;

public class ConsultationMembersAdapter extends
		AdapterBase<GroupMember, PhoneBookHolder> {

	@Override
	protected void process(int position, GroupMember item, PhoneBookHolder holder) {
		holder.mIdentity.setVisibility(View.VISIBLE);
		
		holder.mPhone.setVisibility(View.GONE);
		holder.mGroupName.setVisibility(View.GONE);

		AvatarImageDisplayer.getInstance().get(item.getPhoto(), holder.mPhoto);
		holder.mName.setText(item.getUserName());
	
	}

}
