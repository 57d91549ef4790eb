/*
 * Loads user records from the local store using the map given at construction and maps each into a
 * PersonBean with voip, name and photo code for display. The list is delivered under the task's
 * method key. A null or empty query result goes to onError, which raises an exception on the
 * callback.
 */
package com.rentarix.aihu.request.working.local.impl.contact;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取病人/同事列表
 */
public class QueryUserInfo extends BaseLocalHandle {

	/**
	 * Forwarded to queryAllInfo unchanged; the handler itself does not inspect it.
	 */
	private HashMap<String,Boolean> mResult;

	public QueryUserInfo(HashMap<String,Boolean>result) {
		this.mResult = result;
	}

	@Override
	public void handleLocal(LocalThread task) {

		List<People> voips = UserSQLManager.getInstance().queryAllInfo(mResult);
		if(voips!=null && voips.size()>0){
			List<PersonBean> peoples = new ArrayList<PersonBean>();
			for(People p :voips){
				// Rows without a voip are dropped. A non-empty query can therefore still produce
				// an empty list, which is delivered as a normal response.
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

	private void onError(LocalThread task){
		if (task.getUICallback()!=null){
			task.getUICallback().onException("null");
		}
	}

}
