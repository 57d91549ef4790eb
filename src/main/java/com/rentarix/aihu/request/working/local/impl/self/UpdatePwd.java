/*
 * Changes the locally stored account password: reads the saved account, replaces its password with
 * the "newPwd" param and writes all fields back, leaving identity, phone and times as they were;
 * no callback is sent.
 */
package com.rentarix.aihu.request.working.local.impl.self;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;

public class UpdatePwd extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		if(local.getLocalParams() != null){
			Account account = AccountSQLManager.getInstance().getAccountData();
			String newPwd = (String) local.getLocalParams().get("newPwd");
			account.setPwd(newPwd);
			AccountSQLManager.getInstance().insertOrUpdateNecessary(account.getIdentity(),
					account.getPhone(), account.getPwd(), account.getCreateTime(), account.getUpdateTime());
		}
	}

}
