/*
 * Binds group chat rows: the group avatar looked up by group id, a name built from the member
 * names, and a consultation icon shown only for consultation groups. displayName joins each member
 * name followed by a comma. If the result is longer than 15 characters, it is cut to the first 15,
 * which can end mid-name or on a comma. Otherwise the trailing comma is dropped, so members "A"
 * and "B" give "A,B". With no members, the group_chat string is shown.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.GroupAvatarImageDisplayer;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.AdapterBase;

import java.util.List;

public class GroupCharAdapter extends AdapterBase<Group, GroupCharHolder> {

	@Override
	protected void process(int position, Group bean, GroupCharHolder holder) {
		if(bean == null || holder == null){
			return;
		}
		displayGroupAvatar(holder.mGroupCharIv, bean.getGroupId());
		displayName(holder.mGroupCharTv,bean.getGroupId());
		holder.mConsultationIv.setVisibility(View.GONE);
		if(ConsultationExtendManager.getInstance().isConsultationGroup(bean.getGroupId())){
			holder.mConsultationIv.setVisibility(View.VISIBLE);
		}else {
			holder.mConsultationIv.setVisibility(View.GONE);
		}
	}
	
	public void displayGroupAvatar(ImageView iv, String gid){
		GroupAvatarImageDisplayer.getInstance().displayGroupAvatar(iv, gid);
	}
	
	public void displayName(TextView nameTv,String groupID){
		List<GroupMember> groupMembers=GroupMemberSQLManager.getInstance().queryGroupMembers(groupID);
		String newName="";
        for(int i=0;groupMembers != null && groupMembers.size()>i;i++){
        	newName=newName+groupMembers.get(i).getUserName()+",";
        }
        if(!TextUtils.isEmpty(newName)){
        	if(newName.length()>15){
        		newName=newName.substring(0,15);
        	}else{
        		newName=newName.substring(0,newName.length()-1);
        	}
        	
        }
        nameTv.setText(TextUtils.isEmpty(newName)?nameTv.getContext().getString(R.string.group_chat):newName);
	}
}
