/*
 * Shows group members in GroupMemberHolder rows, treating a voip value of "add" or "del" as a
 * marker row. A marker row is drawn as a dotted add or minus image instead of a person. Real
 * members get their photo through AvatarImageDisplayer, their user name, and a visible identity
 * view. Marker rows make the identity view INVISIBLE, which keeps its space.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.book.group.adapter.GroupMemberHolder;

public class ConMembersAdapter extends
		AdapterBase<GroupMember, GroupMemberHolder> {

	private OnDataChangedListenner mOnDataChangedListenner;
	@Override
	protected void process(int position, GroupMember member,
			GroupMemberHolder holder) {
		// Exact, case-sensitive matches only. A null voip counts as a real member, since
		// "add".equals(null) is false.
		if(!"add".equals(member.getVoip()) && !"del".equals(member.getVoip())){
			AvatarImageDisplayer.getInstance().get(member.getPhoto(),
					holder.mAvatar);
			
			holder.mIdentity.setVisibility(View.VISIBLE);
			holder.mName.setText(member.getUserName());
		} else {
			holder.mIdentity.setVisibility(View.INVISIBLE);
			if("add".equals(member.getVoip())){
				displayAddAndDel(holder, R.drawable.avatar_dotline_add_bg);
			}
			if("del".equals(member.getVoip())){
				displayAddAndDel(holder, R.drawable.avatar_dotline_minus_bg);
			}
		}		
	}

	/**
	 * Clears the name so a recycled row does not show an earlier member's name under the marker
	 * image.
	 */
	private void displayAddAndDel(GroupMemberHolder holder, int raw) {
		holder.mAvatar.setImageResource(raw);
		holder.mName.setText("");
	}
	
	public void setOnDatachangedListenner(OnDataChangedListenner listenner){
		this.mOnDataChangedListenner = listenner;
	}
	
	
	
	public interface OnDataChangedListenner {
		void onDataChanged(ConMembersAdapter adapter);
	}
}
