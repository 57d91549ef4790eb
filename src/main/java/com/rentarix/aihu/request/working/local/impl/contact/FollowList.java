/*
 * Builds the followed-contact list by fetching voip ids from the connection store, looking each
 * one up as a user, and dropping missing users and those whose registration type is weixin. A
 * non-empty list goes to the UI callback under the task's method key; an empty id list and an
 * empty filtered list both report an exception through onError.
 */
package com.rentarix.aihu.request.working.local.impl.contact;

import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取关注列表 (病人、医生)
 */
public class FollowList extends BaseLocalHandle {
    @Override
    public void handleLocal(LocalThread task) {
        List<String> voips = ConnectSQLManager.getInstance().queryOtherVoipList(1);
        if (voips!=null && voips.size()>0) {
            List<People> peoples = new ArrayList<People>();
            for (String voip : voips){
                People people = UserSQLManager.getInstance().queryUser(voip);
                // Example: ids a, b and c, where b has no user record and c registered via weixin,
                // leave only a.
                if (people != null && !"weixin".equals(people.getRegistType())) {
                    peoples.add(people);
                }
            }
            // Reached when every id was filtered out; this reports the same error as finding no
            // ids at all.
            if(peoples.size()<=0){
                onError(task);
                return;
            }
            if (task.getUICallback() != null) {
                task.getUICallback().onResponse(new SLDResponse(task.getMethodKey(),peoples));
            }
        }else{
            onError(task);
        }
    }

    /**
     * Shared failure path; the message text is the same whichever check failed.
     */
    private void onError(LocalThread task){
        if (task.getUICallback()!=null) {
            task.getUICallback().onException("connect_status is null");
        }
    }
}
