/*
 * Resolves the name shown for a chat id. For a group id it reads the stored group name; when that
 * name is empty, the placeholder 群聊, or starts with g, the members' non-empty user names joined
 * with commas are used instead. Two fixed ids map to string resources, and other ids are looked up
 * in the user table. When nothing usable is found, the id itself is returned.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.sdk.SDKHelper;

import java.util.List;

/**
 * DisplayName显示信息工具类
 *
 */
public class DisplayNameUtil {

	/**
	 * 根据传入的hxId获取本地对应个人或群组的名字
	 * 如果传入的是个人:
	 * 	从本地用户表获取对应的名字
	 * 如果传入的是群组:
	 * 	1、从原始name字段查找,如果有效直接返回
	 * 	2、否则组合对应群的群成员名字, 超过19个字符时截断
	 * @param sourceId 要转换的hxId(群/个人)
	 */
	public static final String obtainDisplayName(String sourceId) {
		if(TextUtils.isEmpty(sourceId)){
			return "";
		}
		String re="";
		if(SDKHelper.isGroup(sourceId)){
			re=GroupSQLManager.getInstance().getGroupName(sourceId);
			if("群聊".equals(re)||TextUtils.isEmpty(re)||re.startsWith("g")){//对DB中无用数据进行替换
				List<GroupMember> members=GroupMemberSQLManager.getInstance().queryGroupMembers(sourceId);
				StringBuffer sb = new StringBuffer();
				StringBuffer result = new StringBuffer();
				if(members!=null){
					for(GroupMember mem:members){
						if(mem!=null&&!TextUtils.isEmpty(mem.getUserName())){
							sb.append(mem.getUserName()).append(",");
						}
					}
				}
				// With no named members the string is empty, neither branch runs, and the stored
				// group name is kept; if that is empty, the id is returned below.
				String nameStr = sb.toString();
				if(nameStr != null){
					// Example: members AA and BB give "AA,BB," of length 6, and the trailing comma
					// is dropped. A joined string of exactly 19 characters also takes this branch.
					if(nameStr.length() > 1 && nameStr.length() <= 19) {//去除拼接的字符串最后的","号
						re =nameStr.substring(0, nameStr.length() - 1);// 去除复选后多余的","号
					} else if(nameStr.length() >= 19) {
						// Longer strings keep their first 19 characters. "..." is appended only
						// when the cut ends on a comma, so a cut inside a name gets no ellipsis.
						result.append(nameStr.substring(0, nameStr.length() - (nameStr.length() - 19)));

						if(",".equals((result.charAt(result.length() - 1)) + "")) {
							result.append("...");
						}
						re =result.toString();
					}
				}
			}
		}else{
			if("systemNoticeId".equals(sourceId)){
				re = SLDApplication.getInstance().getString(R.string.commfrg_system_notice);
			}else if("helperMessageId".equals(sourceId)){
				re = SLDApplication.getInstance().getString(R.string.commfrg_send_message);
			}else{
				re=UserSQLManager.getInstance().queryUserName(sourceId);
			}
		}
		if(TextUtils.isEmpty(re)){
			return sourceId;
		}
		
		return re;
	}
}
