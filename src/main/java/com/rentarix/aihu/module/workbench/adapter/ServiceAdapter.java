/*
 * Binds a row of one shared holder from a ComInfo item, with one of two layouts chosen by the
 * item's runtime type: a membership record or a VIP service card. For a membership row it shows
 * the other party of the service, its status and its item list. The other party is the patient
 * when the signed-in user is the doctor, and the doctor otherwise. The row also gets one action
 * button, whose label and visibility come from kind, set through setKind. The button either ends a
 * running service, updating the row and the local VIP table before calling the server, or opens
 * the evaluation screen.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.model.ServiceCardVipDetail;
import com.rentarix.aihu.model.ServiceItem;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.workbench.ServiceEvaluationAct;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyDoctorsListData;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyPatientsListData;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.List;

public class ServiceAdapter extends AdapterBase<ComInfo, ServiceHolder> {
	/**
	 * Selects the action button mode in hideModofyButton: 1 offers ending a running service, 2
	 * offers evaluation, and 0 or any other value hides the button.
	 */
	private int kind = 0;
	/**
	 * Signed-in user's identity, read once when the adapter is created; dealMemberInfo compares it
	 * with the doctor voip to decide whose photo and name to show.
	 */
	private String meVoip = AccountSQLManager.getInstance().getUserIdentity();

	
	@Override
	protected void process(final int position, final ComInfo bean, final ServiceHolder holder) {
		// Items of any other ComInfo type leave the holder's views exactly as they were.
		if(bean instanceof MemberInfo){
			dealMemberInfo(position,(MemberInfo)bean,holder);
		}else if(bean instanceof ServiceCardVipDetail){
			dealServiceCardVip(position,(ServiceCardVipDetail)bean, holder);
		}
	}
	
	private void dealServiceCardVip(int position, ServiceCardVipDetail bean,ServiceHolder holder){
		holder.mFirstTv.setText(R.string.tip_item_vip_phone);
		holder.mSecondTv.setText(R.string.tip_item_vip_card);
		holder.mThirdTv.setText(R.string.tip_item_vip_start_time);
		
		holder.mStateTv.setVisibility(View.GONE);
		holder.mEvaluationEndTv.setVisibility(View.GONE);
		
		// card type 0: entity card
		if(bean.getCardType() == 0){
			// Entity cards take the phone and name from the card record itself; other card types
			// take them, and the avatar, from the local user row for the card's patient voip.
			holder.mEntityCardIv.setVisibility(View.VISIBLE);
				
			holder.mServiceNameTv.setText(bean.getUserPhone());
			holder.mServiceContentTv.setText(bean.getCardId());
			holder.mServiceTimeTv.setText(bean.getVipOpenTime());
			holder.mNameTv.setText(bean.getUserName());
		}else{
			holder.mEntityCardIv.setVisibility(View.GONE);
			People people = UserSQLManager.getInstance().queryUser(bean.getSickVoip());
			holder.mServiceNameTv.setText(people.getPhone());
			holder.mServiceContentTv.setText(bean.getCardId());
			holder.mServiceTimeTv.setText(bean.getVipOpenTime());
			holder.mNameTv.setText(people.getUserName());
			AvatarImageDisplayer.getInstance().get(people.getPhoto(), holder.mAvatorIv);
		}
	}

	private void dealMemberInfo(int position, final MemberInfo serviceBean, final ServiceHolder holder) {
		hideModofyButton(holder,serviceBean);
		// A recycled card row left its labels, its card image and a hidden state.
		holder.mFirstTv.setText(R.string.service_item_name);
		holder.mSecondTv.setText(R.string.service_item_content);
		holder.mThirdTv.setText(R.string.service_item_time);
		holder.mEntityCardIv.setVisibility(View.GONE);
		holder.mStateTv.setVisibility(View.VISIBLE);
		// Holds the other party's photo path for the avatar displayer.
		String str = "";

		try {
			// A null doctor voip, or a null user from queryUser, throws here and falls into the
			// catch. The catch keeps whatever user name the bean already had. Writing the name
			// into the bean lets the name display below read it from the bean in both branches.
			if(serviceBean.getDoctorVoip().equals(meVoip)){
				People people =   UserSQLManager.getInstance().queryUser(serviceBean.getSickVoip());
				str = people.getPhoto();
				serviceBean.setUserName(people.getUserName());
			}else{
				People people =   UserSQLManager.getInstance().queryUser(serviceBean.getDoctorVoip());
				str = people.getPhoto();
				serviceBean.setUserName(people.getUserName());
			} 
			AvatarImageDisplayer.getInstance().get(str, holder.mAvatorIv);
		} catch (Exception e) {
			L.e(e.toString()); 
			AvatarImageDisplayer.getInstance().get("", holder.mAvatorIv);
		}
		holder.mNameTv.setText(serviceBean.getUserName());
		
		setStatue(serviceBean.getStatus(), holder.mStateTv);
		
		holder.mServiceNameTv.setText(serviceBean.getServiceName());
		 
		
		String content = null;
		// Content is the joined names of the service's items, reached through the service id and
		// then that service's item ids.
		Service service = ServiceSQLManager.getInstance().queryServiceById(serviceBean.getServiceId());
		if(service != null){
			List<ServiceItem> items = ServiceItemSQLManager.getInstance().queryServiceItemByIds(service.getServiceItemIds());
			if(items != null){
				content = StringUtil.splitServices(items);
			}
		}
		 
		// A null content shows the description. If the service or its items are
		// missing, content stays null.
		if(content==null){
			holder.mServiceContentTv.setText(serviceBean.getDescription());
		}else{
			holder.mServiceContentTv.setText(content); 
		}
		holder.mServiceTimeTv.setText(Service.getShowLongTime(serviceBean.getLongTime()));

		// Read after hideModofyButton set the label, so the click acts on this bind's label. For
		// example, "结束服务 " is five characters with its trailing space and passes length > 3, so it
		// ends the service. "评价" is two characters, so it opens evaluation.
		final String  endText = holder.mEvaluationEndTv.getText().toString();
		holder.mEvaluationEndTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 结束服务
				if(endText.length()>3){
					// Row and local record switch to 2 before the server answers. The failure
					// branch shows a toast and restores the previous status.
					setStatue(2,holder.mStateTv);
				
					//更改本地状态
					VipSQLManager.getInstance().updateStatus(serviceBean.getVipId(), 2); 
					 
					ServiceRequest.stopService(serviceBean.getDoctorVoip(), serviceBean.getVipId(),
							new SLDUICallback() {
						@Override
						public void onResponse(SLDResponse response) {
							// 刷新患者和医生列表
							GetMyPatientsListData.getInstance().getData();
							GetMyDoctorsListData.getInstance().getData();

							boolean result = (Boolean) response.getData();
							// Only success sends the family doctor services broadcast.
							if(result){
								ToastUtil.showl("结束服务成功"); 
								// 结束服务后发广播 
								BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.family.doctor.services"); 
							}else{
								ToastUtil.showl("结束服务失败"); 
								// serviceBean.getStatus() is never changed by the early update, so
								// it still holds the status from before the click.
								setStatue(serviceBean.getStatus(), holder.mStateTv);
								VipSQLManager.getInstance().updateStatus(serviceBean.getVipId(), serviceBean.getStatus());
							}
				
						}
					});
				}else{
					// 跳入评价界面
					Bundle b = new Bundle();
					// The whole MemberInfo goes to the evaluation screen as a Serializable extra
					// under its key.
					b.putSerializable("ServiceEvaluationAct.info", serviceBean);
					ActManager.startAct(b, ServiceEvaluationAct.class);  
				}
 
		 
			}
		});
		 
	
	}
	
	/**
	 * Maps a status to label and color: 2 shows "过期" in color_999999, 1 shows "服务中 " in
	 * color_69d9c3, and any other status shows empty text in color_69d9c3.
	 */
	private void setStatue(int state,TextView textView){

		String str = "";
		int color =  R.color.color_69d9c3;
		if(2 == state){
			color = R.color.color_999999;
			str="过期";
		}else if(1 == state){
			str="服务中 ";
		}
		textView.setTextColor(SLDApplication.getInstance().getResources().getColor(color));
		textView.setText(str);
	}
	
	/**
	 * Clears the button label, then picks label, clickability and visibility from kind. For
	 * example, kind 1 with status 3 gets the label "结束服务 " but stays GONE. A null bean leaves the
	 * button empty, hidden and unclickable.
	 */
	private void hideModofyButton(final ServiceHolder holder, MemberInfo bean) {
		String s = "";
		boolean clickable = true;
		int visibility = View.GONE;

		holder.mEvaluationEndTv.setText(s);
		if(null == bean){
			clickable = false;
		}else{
			switch (kind) {
				case 0:
					clickable=false;
					break;
				case 1:
					/**
					 * 服务用户时 1
					 */
						s="结束服务 ";
						if(1 == bean.getStatus()){
						 
							visibility = View.VISIBLE;
						}
					break;
				case 2:
					// 对服务质量 评价时
					/**
					 * 完成服务时，评价服务质量
					 */
					s="评价";
					visibility = View.VISIBLE;
					break;
				default:
					 clickable=false;
					break;
				}
		}
		
		holder.mEvaluationEndTv.setText(s);
		holder.mEvaluationEndTv.setClickable(clickable);
		holder.mEvaluationEndTv.setVisibility(visibility);
 
	}
	
	/**
	 * Only rows bound after this call pick up the new mode; rows already bound keep their button
	 * until they are bound again.
	 */
	public void setKind(int kind){
		this.kind = kind;
	}
 

	 
}
