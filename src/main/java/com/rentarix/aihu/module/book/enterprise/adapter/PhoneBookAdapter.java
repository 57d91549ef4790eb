/*
 * Binds each People row of the contact list into a PhoneBookHolder: a surname header shows only
 * where the surname differs from the previous row's, three badges are toggled by lookups on the
 * contact's voip id, and the avatar is loaded into the photo view. A tap on the phone view is
 * dropped while an audio/video call is active. Otherwise the tapped People item rides on the
 * view's tag to the Callback given to the constructor. Headers only form real groups when rows
 * with the same surname sit next to each other in mDatas.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.cache.AvatarImage1Displayer;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;

public class PhoneBookAdapter extends AdapterBase<People, PhoneBookHolder>{
	private Callback mCallback;
	public interface Callback{
		void click(View v);
	}
	public PhoneBookAdapter(Callback callBack){
		mCallback = callBack;
	}

	@Override
	protected void process(int position, final People people,PhoneBookHolder holder) {
		// A null row or holder leaves the recycled views showing whatever they were last bound to.
		if(people == null || holder  == null)
			return;
		//获取当前联系人的姓
		String currentSurname = CharactorParseUtil.getSurname(people.getUserName());		
		//获取上一个联系人的姓
		String preSurname = "";
		holder.mGroupName.setText(currentSurname);
		//默认隐藏姓名分组
		holder.mGroupName.setVisibility(View.GONE);
		//第一个item一定要显示
		if(position == 0){
			holder.mGroupName.setVisibility(View.VISIBLE);
		}else if(position > 0){
			// If the previous row is null, preSurname stays empty, so the header is shown unless
			// the current surname is also empty.
			People preContacts = mDatas.get(position - 1 );
			if(preContacts != null){
				preSurname = CharactorParseUtil.getSurname(preContacts.getUserName());
			}
		}
		// Example: rows with surnames Wang, Wang, Li give a header at positions 0 and 2 only. The
		// position > 0 test keeps row 0's header even when its surname is empty.
		if(preSurname.equals(currentSurname) && position > 0){
			holder.mGroupName.setVisibility(View.GONE);
		}else{
			holder.mGroupName.setVisibility(View.VISIBLE);
            holder.mGroupName.setText(currentSurname);
		}
		
		holder.mName.setText(people.getUserName());
		if(DoctorStatueOrVipRelationUtil.getInstance().isDoctor(people.getVoip())){
			holder.mIdentity.setVisibility(View.VISIBLE);
		}else{
			holder.mIdentity.setVisibility(View.GONE);
		}
		
		if(DoctorStatueOrVipRelationUtil.getInstance().isMyDoctor(people.getVoip())){
			holder.mDoctorStatus.setVisibility(View.VISIBLE);
		}else{
			holder.mDoctorStatus.setVisibility(View.GONE);
		}
		if(DoctorStatueOrVipRelationUtil.getInstance().isMySick(people.getVoip())){
			holder.mVipStatus.setVisibility(View.VISIBLE);
		}else{
			holder.mVipStatus.setVisibility(View.GONE);
		}
		
		AvatarImage1Displayer.getInstance().get(people.getPhoto(), holder.mPhoto);
		holder.mPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				//当发现已经有音视频通话时，点击事件被拦截
				if(AVChatHelper.getInstance().checkAVChatState()){
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// The callback gets only the view, so the People item must be put on the tag
				// before the call for the receiver to know which contact was tapped.
				v.setTag(people);
				mCallback.click(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
}
