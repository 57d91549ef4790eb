/*
 * Binds each person row of the removal list to a voip-to-checked map whose reference the caller
 * passes in. The checkbox shows the map's value, and toggling it writes back to that same map and
 * asks OnCalc to recount. The signed-in user's own row is shown, but its checkbox is disabled.
 */
package com.rentarix.aihu.module.workbench.select_people.adapter;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.workbench.select_people.OnCalc;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;

import java.util.HashMap;

/**
 * 删除人员
 */
public class DelAdapter extends AdapterBase<PersonBean, DelPeopleHolder> {
	private HashMap<String, Boolean> mResult = new HashMap<String, Boolean>();
	
	public DelAdapter(HashMap<String, Boolean> result, OnCalc onCalc) {
		this.mResult = result;
		mOnCalc = onCalc;
	}
	
	private OnCalc mOnCalc;
	
	@Override
	protected void process(int position, final PersonBean personBean,
			DelPeopleHolder v) {
		// Rows whose voip is empty are left unbound, because the voip is the map key.
		if (TextUtils.isEmpty(personBean.getVoip())) {
			return;
		}
		
		// The listener is detached before setChecked, so rebinding a recycled row does not fire
		// the listener of the person the row showed before and overwrite that person's entry.
		v.cb.setOnCheckedChangeListener(null);
		v.cb.setChecked(mResult.get(personBean.getVoip()));
		v.tvName.setText(personBean.getName());
		AvatarImageDisplayer.getInstance().get(personBean.getPhotoCode(), v.ivIcon);
		
		// the current user cannot remove themselves
		if (personBean.getVoip().equals(AccountSQLManager.getInstance().getUserIdentity())) {
			v.cb.setEnabled(false);
		} else {
			v.cb.setEnabled(true);
		}
		
		v.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mResult.put(personBean.getVoip(), isChecked);
				if (mOnCalc != null) {
					mOnCalc.onCalcNum();
				}
			}
		});
	}
}
