/*
 * Binds each GroupMember into a GroupMemberHolder. Members whose voip is "add" or "del" are drawn
 * as a dashed add or minus cell with a blank name. Every other member gets its photo loaded
 * through the shared AvatarImageDisplayer and its user name set. A data-changed listener can be
 * stored through the setter.
 */
package com.rentarix.aihu.module.book.group.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.AdapterBase;

public class GroupMemberAdapter extends AdapterBase<GroupMember, GroupMemberHolder> {
	  
	  @Override
	  protected void process(int position, GroupMember t, GroupMemberHolder holder) {
		  // "add" and "del" entries are placeholder cells for the add/remove member buttons
		  if ("add".equals(t.getVoip()) || "del".equals(t.getVoip())) {
			  if ("add".equals(t.getVoip())) {
				  displayAddAndDel(holder, R.drawable.avatar_dotline_add_bg);
			  }
			  if ("del".equals(t.getVoip())) {
				  displayAddAndDel(holder, R.drawable.avatar_dotline_minus_bg);
			  }
		  } else {
			  AvatarImageDisplayer.getInstance().get(t.getPhoto(), holder.mAvatar);
			  holder.mName.setText(t.getUserName());
		  }
	  }
	  
	  /**
	   * Clears the name as well as setting the drawable, so a reused holder keeps no text from a
	   * real member shown earlier.
	   */
	  private void displayAddAndDel(GroupMemberHolder holder, int resId) {
		  holder.mAvatar.setImageResource(resId);
		  holder.mName.setText("");
	  }
	  
	  private OnDataChangedListenner mOnDataChangedListenner;
	  public void setOnDatachangedListenner(OnDataChangedListenner listenner) {
		  this.mOnDataChangedListenner = listenner;
	  }
	  public interface OnDataChangedListenner {
		  public void onDataChanged(GroupMemberAdapter adapter);
	  }

}
