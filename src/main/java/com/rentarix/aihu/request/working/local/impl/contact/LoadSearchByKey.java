/*
 * Runs a contact search for a keyword taken from the task's local parameters and combines two
 * sources into one list of Search results. It first matches message bodies, turning each matching
 * conversation id into a group or person result. It then matches user names, skipping the current
 * account. The combined list goes to the UI callback under the fixed key 0X001004.
 */
package com.rentarix.aihu.request.working.local.impl.contact;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Search;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.ArrayList;
import java.util.List;

public class LoadSearchByKey extends BaseLocalHandle{

	@Override
	public void handleLocal(LocalThread task) {
		String key = (String)task.getLocalParams().get("key");
        // An empty or missing key returns without calling the callback at all, so a caller waiting
        // on a response receives nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<Search> result = new ArrayList<Search>();

			// Each row is read by index in the loop below, so a row with fewer than three elements
			// throws ArrayIndexOutOfBoundsException.
			List<String[]> mData = MessageSQLManager.getInstance().queryContactIdByBodyLike(key);
			if (null != mData && mData.size() > 0) {
				for (String[] ss : mData) {
                    // ss[0]--id ss[1]--highlight ss[2]--times

                    if (ss[0].startsWith("g")) {
                        // Ids starting with g are looked up as groups; any other id is looked up
                        // as a user.
                        Group group = GroupSQLManager.getInstance().queryGroup(ss[0]);
                        if (null != group) {
                            // Falls back to the raw id as the display name when the group has no
                            // name; for example, id g42 with an empty name shows g42.
                            String name = TextUtils.isEmpty(group.getGroupName())?ss[0]:group.getGroupName();
                            Search search = new Search(ss[0], name,
                                    group.getGroupId(), 0,
                                    R.string.search_chatting_content,
                                    ss[1], ss[2]);
                            result.add(search);
                        }
					} else {
                        // Ids with no matching group or user record are left out of the results.
                        People p = UserSQLManager.getInstance().queryUser(ss[0]);
                        if (null != p) {
                            Search search = new Search(ss[0], p.getUserName(), p.getPhoto(), p.getIdentity(),
                                    R.string.search_chatting_content, ss[1], ss[2]);
                            result.add(search);
                        }
					}
				}
			}

        /** 姓名查找联系人 */
        List<People> userList = UserSQLManager.getInstance().queryUserByNameLike(key);
        // Used to leave the signed-in user out of name matches; a matched user with a null voip
        // would throw at the equals call.
        String myVoip = AccountSQLManager.getInstance().getUserIdentity();
        if(null != userList && userList.size() > 0){
            for (People p : userList) {
                if(p != null){
                    if(!p.getVoip().equals(myVoip)){
                        // Name matches carry empty highlight and count fields. They may repeat a
                        // person already added from message matches, because no de-duplication is
                        // done.
                        result.add(new Search(p.getVoip(),p.getUserName(),p.getPhoto(), p.getIdentity(), R.string.search_people,"",""));
                    }
                }
            }
        }
        if (task.getUICallback() != null) {
            task.getUICallback().onResponse(new SLDResponse("0X001004",result));
        }
	}
}
