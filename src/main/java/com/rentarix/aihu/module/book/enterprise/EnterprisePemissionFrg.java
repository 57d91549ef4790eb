/*
 * Shows the user's enterprise membership state: not in an enterprise, invited, or waiting for the
 * enterprise to confirm. The state and company name come from the local database after a user-info
 * request, and three registered broadcasts can also switch the state. handleView redraws from
 * inviteType and companyName. The confirm button sends status "2"; on success it stores that
 * status locally and broadcasts an enterprise init action.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

@BindLayout(id = R.layout.frg_enterprise_pemissions_before)
@NBSInstrumented
public class EnterprisePemissionFrg extends AbsFragment implements View.OnClickListener{
	
	/**
	 * Status codes are compared as strings because getInviteType's result is converted with
	 * String.valueOf.
	 */
	public static final String TYPE_NON_ENTERPRISE = "0";
	
	/**
	 * 邀请加入企业
	 */
	public static final String TYPE_ENTERPRISE_INVITED = "1";
	
	/**
	 * 等待企业确认
	 */
	public static final String TYPE_WAIT_ENTERPRISE_CONFIM = "2";
	
	@BindView(id = R.id.confim_btn,click = true)
	private Button mConfimBtn;
	@BindView(id = R.id.confim_tips)
	private TextView mConfimTips;
	@BindView(id = R.id.company_empty_bg)
	private View mEmpty;
	
	@BindView(id = R.id.company_content)
	private LinearLayout mConpanyContent;
	
	@BindView(id = R.id.company_name)
	private TextView mCompanyName;
	
	private People mPeople;
	private String voip;
	private String companyName;
	private Employee mEmployee;
	private String inviteType;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		// The three actions registered here are the ones handleReceive reacts to.
		register("com.rentarix.enterprise.invite", "com.rentarix.enterprise.confim", "com.rentarix.non.enterprise");
	}
	
	public void initData() {
		voip = AccountSQLManager.getInstance().getUserIdentity();
		inviteType = String.valueOf(EmployeeSQLManager.getInstance().getInviteType(voip));
		UserInfoRequest.getUserInfo(voip, getCallback());
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if(intent != null) {
			// An invitation also requests the company name, which arrives later through
			// onUpdateUI.
			if(intent.getAction().equals("com.rentarix.enterprise.invite")) {
				//邀请加入企业
				CompanyRequest.getCompanyInfo(getCallback());
				inviteType = TYPE_ENTERPRISE_INVITED;
				handleView();
			}else if(intent.getAction().equals("com.rentarix.enterprise.confim")) {
				//等待企业确认
				inviteType = TYPE_WAIT_ENTERPRISE_CONFIM;
				handleView();
			}else if(intent.getAction().equals("com.rentarix.non.enterprise")) {
				//普通C端用户
				inviteType = TYPE_NON_ENTERPRISE;
				handleView();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		
		switch (v.getId()) {
		case R.id.confim_btn:
			// 确认加入企业 {2 等待企业确认}
			PersonInfoRequest.updateUserName(voip, null, null, null, null, null, null, null, null, null, null, TYPE_WAIT_ENTERPRISE_CONFIM ,null, null, null, null, null, null, getCallback());
			break;
		}
		
		NBSActionInstrumentation.onClickEventExit();
	}
	
	private void handleView(){
		//0 普通C端用户
		//1 邀请加入企业
		//2 等待企业确认
		if(TYPE_NON_ENTERPRISE.equals(inviteType)){
			mConpanyContent.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			
		}else{
			mConpanyContent.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			// A status other than "1" or "2" leaves the button and tips as they were.
			if(TYPE_ENTERPRISE_INVITED.equals(inviteType)){
				mConfimBtn.setVisibility(View.VISIBLE);
				mConfimTips.setText(R.string.enterprise_invite_tips);
			}else if(TYPE_WAIT_ENTERPRISE_CONFIM.equals(inviteType)){
				mConfimBtn.setVisibility(View.GONE);
				mConfimTips.setText(R.string.examine_verify_in_enterprise);
			}
		}
		if(!TextUtils.isEmpty(companyName)){
			mCompanyName.setText(companyName);
		}
	}
	
	@Override
	public void onUpdateUI(SLDResponse resp) {
		// A response with null data is only logged, whatever its method key.
		if(resp.getData() != null) {
			if ("getUserInfo".equals(resp.getMethodKey())) {
				mPeople = new People();
				mPeople = (People) resp.getData();
				// Status and company name are read from the local database using the voip of the
				// returned user.
				inviteType = String.valueOf(EmployeeSQLManager.getInstance().getInviteType(mPeople.getVoip()));
				companyName = EmployeeSQLManager.getInstance().queryCompNameByVoip(mPeople.getVoip());
				handleView();
			}else if("icallapi/user/3.5.0/updateUserInfo".equals(resp.getMethodKey())){
				// A true result stores the waiting status locally and broadcasts the init action;
				// false shows a failure toast and keeps the current view.
				if((Boolean)resp.getData()){
				//更新插入员工 企业接收状态
					EmployeeSQLManager.getInstance().updateEmployeeInviteTypeInfo(voip, TYPE_WAIT_ENTERPRISE_CONFIM);
					BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.ACTION_ENTERPRISE_INIT");
				}else{
					ToastUtil.shows(R.string.join_enterprise_fail);
				}
			} else if("getCompanyInfo".equals(resp.getMethodKey())) {
				companyName = (String) resp.getData();
				handleView();
			}
		}else{
			L.v(TAG, "EnterprisePemissionFrg--》 response.getData() is null");
		}
	}
}
