/*
 * Loads the followed doctors from the connection store using the map passed at construction. It
 * converts each one into a PersonBean carrying voip, name and photo code, and sends the list to
 * the UI callback under the task's method key. When the store returns null or an empty list,
 * onError reports an exception instead.
 */
package com.rentarix.aihu.request.working.local.impl.contact;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取关注列表 (仅医生)
 */
public class FollowListDoctors extends BaseLocalHandle {
    /**
     * Passed straight to the follow-doctor query; this class never reads or changes it.
     */
    private HashMap<String,Boolean> mResult;

    public FollowListDoctors(HashMap<String,Boolean> result){
        this.mResult = result;
    }
    @Override
    public void handleLocal(LocalThread task) {

        List<People> voips = ConnectSQLManager.getInstance().queryAllFollowDoctor(mResult);
        if(voips!=null && voips.size()>0){
            List<PersonBean> peoples = new ArrayList<PersonBean>();
            for(People p :voips){
                // Entries that are null or have an empty voip are skipped. The delivered list can
                // therefore be empty even when the query returned rows, and unlike FollowList that
                // case still goes through onResponse.
                if(null != p && !TextUtils.isEmpty(p.getVoip())){
                    PersonBean displayPerson = new PersonBean();
                    displayPerson.setVoip(p.getVoip());
                    displayPerson.setName(p.getUserName());
                    displayPerson.setPhotoCode(p.getPhoto());
                    peoples.add(displayPerson);
                }
            }
            if( task.getUICallback()!=null){
                task.getUICallback().onResponse(new SLDResponse(task.getMethodKey(),peoples));
            }
        }else{
            onError(task);
        }
    }

    /**
     * Used only when the query result itself is null or empty.
     */
    private void onError(LocalThread task){
        if (task.getUICallback()!=null){
            task.getUICallback().onException("null");
        }
    }
}
