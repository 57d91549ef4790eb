/*
 * Binds each Service to a product row with its name, description, price, duration and a visible
 * "购买" button. On a tap, the current account's identity is read from the local database, and users
 * whose identity is 1 or 7 get a toast instead. Otherwise ServiceDetailAct is started with the
 * Service under the extra "service".
 */
package com.rentarix.aihu.module.self.service.adapter;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.self.service.ServiceDetailAct;
import com.rentarix.aihu.util.ToastUtil;

/**
 * 服务商品
 */
public class ServiceProductAdapter extends AdapterBase<Service, ServiceProductHolder> {

	@Override
	protected void process(int position, final Service s, ServiceProductHolder holder) {
        holder.name.setText(s.getServiceName());
        holder.content.setText(s.getDescription());
        holder.price.setText(s.getPrice()+"/元");
        holder.price.setTextColor(mContext.getResources().getColor(R.color.color_2cc8b0));
        holder.time.setText(Service.getShowLongTime(s.getLongTime()));
        holder.modifyBt.setText("购买");
        holder.modifyBt.setVisibility(View.VISIBLE);
    	holder.modifyBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The user is looked up on each tap rather than at bind time, so the check follows
                // whichever account is current then.
                String identity = AccountSQLManager.getInstance().getUserIdentity();
                People user =  UserSQLManager.getInstance().queryUser(identity);
                // 身份 1 和 7 不能购买服务包
                if(user.getIdentity()==1 ||  user.getIdentity()==7){
                    ToastUtil.shows(R.string.not_buy_service_package);
                    // The exit event is recorded before the early return so every instrumentation
                    // enter is paired with an exit.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
				Intent intent = new Intent(mContext, ServiceDetailAct.class);
				// Passing the object as an extra requires Service to be Parcelable or
				// Serializable; ServiceDetailAct reads it back under the key "service".
				intent.putExtra("service", s);
				mContext.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
			}
        });
	}

}
