/*
 * Binds member rows: name, avatar, a service status text chosen by MemberInfo.isExpire, and an
 * identity icon shown when getOtherIdentity() is nonzero. A tap on the phone icon is passed to the
 * owning fragment through Callback, with the row's MemberInfo put in the view's tag. The
 * constructor stores the fragment as the Callback, so that fragment type must implement this
 * interface.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.book.enterprise.MyPatientOrDoctorFrg;

public class MyPorDAdapter extends AdapterBase<MemberInfo, MyPorDHolder> {
	private Callback mCallback;
	public MyPorDAdapter(MyPatientOrDoctorFrg bk){
		mCallback =bk;
	}
	@Override
	protected void process(int position, final MemberInfo bean, MyPorDHolder holder) {
		if(bean == null || holder == null){
			return;
		}
		holder.mEntiretyRl.setVisibility(View.VISIBLE);

		holder.mNameTv.setText(bean.getUserName());

		AvatarImageDisplayer.getInstance().get(bean.getPhoto(), holder.mPhotoIv);
		if(MemberInfo.isExpire(bean)){
			holder.mStatusTv.setText(R.string.service_in);
		}else{
			holder.mStatusTv.setText(R.string.service_to);
		}
		if(bean.getOtherIdentity() == 0){
			holder.mIdentityIv.setVisibility(View.INVISIBLE);
		}else{
			holder.mIdentityIv.setVisibility(View.VISIBLE);
		}
		if(bean.getStatus() == 1){
			holder.mPhoneIv.setClickable(true);
		}
		
		// Each bind attaches a new listener that holds this row's bean. The tag set at tap time is
		// therefore the current bean even when the view has been recycled.
		holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				v.setTag(bean);
				mCallback.click(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

	}
	public interface  Callback{
		void click(View v);
	}

}
