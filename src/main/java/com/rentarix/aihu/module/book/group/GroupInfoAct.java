/*
 * Shows the settings screen of one chat group: a member grid plus toggles for saving the group as
 * a contact, no-disturb and showing nicknames, filled from data that comes back through the shared
 * callback. Most requests pass getCallback(), and onUpdateUI dispatches each reply by its method
 * key: a group record refreshes the toggles and title and starts member queries, and a member list
 * refills the grid with the owner moved first. mGroup, mMembers and mDelOrInviteVoips are shared
 * between the click handlers and these replies, so each toggle handler returns without acting
 * until a group record has arrived. Adding or removing members goes through SelectPeopleAct and
 * comes back in onActivityResult, and the reply to that request posts a notice into the group.
 * Quitting posts a notice, may first drop the saved contact, and on success clears local data and
 * finishes with RESULT_OK.
 */
package com.rentarix.aihu.module.book.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ConsultationExtendInfo;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.group.adapter.GroupMemberAdapter;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.complex.impl.GetGroupMemberData;
import com.rentarix.aihu.request.working.request.impl.group.DeleteGroupMember;
import com.rentarix.aihu.request.working.request.impl.group.GroupDetailRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.InviteJoinGruop;
import com.rentarix.aihu.request.working.request.impl.group.QuitGroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.SetGroupMessage;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 群信息详情
 */
@BindLayout(id = R.layout.act_group_info)
@NBSInstrumented
public class GroupInfoAct extends AbsActivity {
	
	/** 删除、邀请群成员请求码*/
	public static final int REQUEST_CODE_DEL_OR_INVITE = 0x111;
	
	/**
	 * Set to true on the result intent from delGroup, so the caller can tell that the user has
	 * left the group.
	 */
	public static final String EXTRA_QUIT_GROUP = "quit_group";
	/**
	 * Key used both in the launching intent and in the rename broadcast; when present,
	 * updateBarTitle shows this text with the member count in parentheses.
	 */
	public static final String EXTRA_ACT_TITLE="GroupInfoAct.title";
	/**
	 * initData reads the same keys as the string literals "group_id" and "group_type".
	 */
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_TYPE = "group_type";

	public NBSTraceUnit _nbs_trace;

	/** 群组ID*/
	private String mGroupId;
	/** 群类型，为1时不显示添加、删除成员入口*/
	private int mGroupType;
	/** 页面标题*/
	private TextView mTitleTv;
	/** 消息免打扰*/
	@BindView(id = R.id.togBtnNodisturb)
	private ToggleButton mNoDisturbBtn;
	/** 保存联系人*/
	@BindView(id = R.id.togBtnSaveContact)
	private ToggleButton mSaveContactBtn;
	/** 显示昵称*/
	@BindView(id = R.id.togBtnShowUsername)
	private ToggleButton mDisplayNameBtn;
	/** 修改群名称*/
	@BindView(id = R.id.layoutUpdateGroupName)
	private RelativeLayout mModifyGroupNameRl;
	/** 清除记录*/
	@BindView(id = R.id.layoutCleanRecord)
	private RelativeLayout mClearRecordRl;
	/**
	 * Button that leaves the group after a confirmation dialog.
	 */
	@BindView(id = R.id.btnDelQuit)
	private Button mQuitGroupBtn;
	/** 群成员gridview*/
	@BindView(id = R.id.gridView)
	private CaseGridView mMemberGv;
	/** 群成员列表*/
	private List<GroupMember> mMembers;
	/**
	 * Backs mMemberGv; its items are mMembers, which may end with "del" or "add" placeholder
	 * members added by addMembers.
	 */
	private GroupMemberAdapter mAdapter;
	/** 群信息*/
	private Group mGroup;
	//外界传入的标题
	private String title;
	
	/**
	 * Order matters: initBar sets mTitleTv and title, which updateBarTitle in initView reads.
	 * initData comes last because it sends the requests whose replies fill these views. register
	 * subscribes to rename broadcasts, which handleReceive handles.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		if(getIntent()==null){
			finish();
		}
		initBar();
		initView();
		initData();
		//注册标题更新
		register("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_GROUP_NAME");
		NBSTraceEngine.exitMethod();
	}
	
	/**
	 * Back arrow finishes the screen; the optional custom title is read here, before initView
	 * first sets the title.
	 */
	private void initBar() {
		View bar = BarUtil.getBarView();
		bar.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
        mTitleTv = (TextView) bar.findViewById(R.id.tv_title);
        setBar(bar);
        //获取外界传进来的title
        title=getIntent().getStringExtra(EXTRA_ACT_TITLE);
	}

	/**
	 * Remembers which picker mode was opened (true for remove, false for invite) so
	 * onActivityResult knows which request to send; being static, its value is held by the class
	 * rather than by one screen.
	 */
	private static boolean isDelOrInviteMember = false;
	private void initView() {
		// Sets the title before any data: with no custom title it shows the plain group title,
		// otherwise for example "Title(0)".
		updateBarTitle(0);
		mAdapter = new GroupMemberAdapter();
		mMemberGv.setAdapter(mAdapter);
		mMemberGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				GroupMember member = mAdapter.getItem(position);
				if(member == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				
				// Placeholder items carry "del" or "add" in place of a real voip; they open the
				// picker in remove or invite mode and pass the group id.
				if("del".equals(member.getVoip()) || "add".equals(member.getVoip())){
					Intent intent = new Intent(GroupInfoAct.this, SelectPeopleAct.class);
					if("add".equals(member.getVoip())) {
						intent.putExtra("type", SelectPeopleAct.EXTRA_INVITE_GROUP_MEMBER);
						isDelOrInviteMember = false;
					}
					else {
						intent.putExtra("type", SelectPeopleAct.EXTRA_DEL_GROUP_MEMBER);
						isDelOrInviteMember = true;
					}
					intent.putExtra("group_id", mGroupId);
					startActivityForResult(intent, REQUEST_CODE_DEL_OR_INVITE);
				}else {
					// A real member opens a patient or doctor profile depending on isPatient;
					// tapping your own entry only shows a toast.
					String userIdentity = AccountSQLManager.getInstance().getUserIdentity();
					if(!userIdentity.equals(member.getVoip())){
						Intent intent = new Intent();
						intent.putExtra("otherVoipId", member.getVoip());
						intent.putExtra("ifConnect", 0);
						if(member.isPatient()){
							intent.setClass(GroupInfoAct.this, PatientPageAct.class);
						}else{
							intent.setClass(GroupInfoAct.this, DoctorPageAct.class);
						}
						startActivity(intent);
					}else{
						ToastUtil.shows(R.string.not_check_my);
					}
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		
		//保存联系人
		mSaveContactBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Comparing with mGroup skips setChecked calls made by code, such as updateUI or
				// the rollback after a failed save, so only a real user change shows the dialog
				// and sends a request. Example: isContact() is true and updateUI checks the box,
				// values match, nothing is sent.
				if(mGroup != null && mGroup.isContact() !=isChecked) showLoadingDialog();
				else return;
				
				// Both calls key the saved entry by the current user's voip plus the group id; the
				// quit flow uses the same delGroup call.
				if(isChecked) {
					GroupRequest.saveGroup(UserSQLManager.getInstance().obtainCurrentUser().getVoip(), mGroupId, getCallback());
				}else {
					GroupRequest.delGroup(UserSQLManager.getInstance().obtainCurrentUser().getVoip(), mGroupId, getCallback());
				}
			}
		});
		
		//设置群消息提示方式
		mNoDisturbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same guard as the contact toggle. The local db is written before the server
				// call; if the server call fails, onUpdateUI or onError flips the button back
				// and restores the db value.
				if(mGroup == null ||  mGroup.isNotifyTip() ==isChecked) return;
				
				showLoadingDialog();
				//更新db
				if(GroupSQLManager.getInstance().updateGroupNoyifyTip(mGroupId, isChecked) <= 0){
					ToastUtil.shows(R.string.set_group_message_option_error);
				}
				//异步请求
				SetGroupMessage.setGroupMessageOption(mGroupId, isChecked, getCallback());
			}
		});
		
		
		//保存联系人按钮：未联网时拦截点击
		mSaveContactBtn.setOnTouchListener(new View.OnTouchListener() {
	        // Returning true consumes the touch, so the toggle never flips while offline and its
	        // change listener never runs; false lets the normal toggle handling go on.
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            //如果没有联网
	            if (!NetworkUtil.isConnected()) {
	                ToastUtil.shows(R.string.connection_error);
	                return true;
	            }
	            return false;
	        }
	    });

		//消息免打扰按钮：未联网时拦截点击
		mNoDisturbBtn.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            //如果没有联网
	            if (!NetworkUtil.isConnected()) {
	                ToastUtil.shows(R.string.connection_error);
	                return true;
	            }
	            return false;
	        }
	    });
		
		//显示群成员昵称
		mDisplayNameBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This setting is local only: it updates mGroup and saves it through
				// updateGroupData, with no server request and no loading dialog.
				if(mGroup == null ||  mGroup.isDisplayUserName() ==isChecked) return;
				mGroup.setDisplayUserName(isChecked);
				updateGroupData();
			}
		});
		
		//修改群名称
		mModifyGroupNameRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Needs the group record loaded; the whole Group object travels as an extra, so it
				// must be Parcelable or Serializable.
				if(mGroup != null){
					Intent intent = new Intent(GroupInfoAct.this, ModifyGroupNameAct.class);
					intent.putExtra("group", mGroup);
					startActivity(intent);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		//仅清除聊天记录
		mClearRecordRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Nothing is cleared until the user confirms in the dialog.
				if(!TextUtils.isEmpty(mGroupId)){
					DialogManager.showAlertDialog(GroupInfoAct.this, getString(R.string.fmt_delcontactmsg_confirm_group), getString(R.string.dialog_ok_button), 
							getString(R.string.dialog_cancel_button),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//清除记录
									GroupRequest.clearGroupRecord(mGroupId);
								}
							});
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		//退出当前群组
		mQuitGroupBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Checked before any dialog, so offline users never reach the confirmation.
				if(!NetworkUtil.isConnected()) {
					ToastUtil.shows(R.string.connection_error);
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				if(!TextUtils.isEmpty(mGroupId)){
					String consultationId = "";
					String consultationName="会诊";
					boolean isYiPan = false;
					// Without a consultation record the defaults stay: empty id, the default label
					// and isYiPan false. A record whose dataType is "2" switches to the alternate
					// label, and also sets isYiPan when its state is "0".
					ConsultationExtendInfo info = ConsultationExtendManager.getInstance().queryConsultationInfoByGroupID(mGroupId);
					if(info!=null){
						consultationId = info.getConsultationId();
						if("2".equals(info.getDataType())){
							consultationName="查房";
							isYiPan = "0".equals(info.getConsultationState());
						}
					}
					
					// 群主在 会诊(查房) 中的情况下不能退群
					String userVoip = AccountSQLManager.getInstance().getUserIdentity();
					String ownVoip = GroupSQLManager.getInstance().getOwner(mGroupId);
					// The owner of a consultation group is blocked when isYiPan is set or
					// ClinicSQLManager reports the consultation as running. With no record,
					// consultationId is "" and only isConsultationDoing("") decides.
					if(userVoip.equals(ownVoip) && ConsultationExtendManager.getInstance().isConsultationGroup(mGroupId)
							&& (isYiPan || ClinicSQLManager.getInstance().isConsultationDoing(consultationId))){
						ToastUtil.shows("群主在"+consultationName+"中不能退群");
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					
					
					DialogManager.showAlertDialog(GroupInfoAct.this, getString(R.string.del_room_mem_comfirm),getString(R.string.quit_groups), getString(R.string.dialog_cancel_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The leave notice is sent before the quit request, so it goes
									// out even if the quit later fails.
									showLoadingDialog();
									
			                        Map<String, String> map = new HashMap<>();
			                        map.put("msgType", "groupNotice");

			                        JSONObject object = new JSONObject(map);
			                        String json = NBSJSONObjectInstrumentation.toString(object);
			                        String username = UserSQLManager.getInstance().queryUserName(UserSQLManager.getInstance().obtainCurrentUser().getVoip());
			                        MsgHelper.getInstance().sendGroupNoticeMsg(mGroupId, username + "退出群聊", json);
									
									// The saved contact is removed first with a null callback, so
									// its reply is not handled here; then the quit request runs
									// with the screen callback.
									if(mGroup != null && mGroup.isContact()) {
										//先取消保存联系人，再退群
										GroupRequest.delGroup(UserSQLManager.getInstance().obtainCurrentUser().getVoip(), mGroupId, null);
									}
									QuitGroupRequest.quitGroup(mGroupId, getCallback());
								}
							});
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/** 删除或邀请群成员后的回调*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "voips" is a comma-separated list. Removal passes it unchanged, while invite splits it
		// into an array. It is kept in mDelOrInviteVoips so the later invite notice can list
		// names.
		if(RESULT_OK == resultCode && REQUEST_CODE_DEL_OR_INVITE == requestCode && data != null) {
			mDelOrInviteVoips = data.getStringExtra("voips");
			if(!TextUtils.isEmpty(mDelOrInviteVoips)) {
				if(isDelOrInviteMember) {
					DeleteGroupMember.deleteGroupMembers(mGroupId, mDelOrInviteVoips, getCallback());
				}else {
					InviteJoinGruop.inviteJoinGroup(mGroupId, "", mDelOrInviteVoips.split(","), true, getCallback());
				}
			}
		}
	}
	
	/** 把群主排在首位并刷新群成员列表*/
	private void updateGroupMemberUI() {
		// Moves the owner to index 0, keeping the others in order. Example: [A, B, C, add] with
		// owner C becomes [C, A, B, add]. Placeholders were appended before this runs and never
		// match the owner, so they stay at the end.
		if(mMembers != null){
			GroupMember mOwner = null;
			String ownerVoip = GroupSQLManager.getInstance().getOwner(mGroupId);
			if(!TextUtils.isEmpty(ownerVoip)){
				for(GroupMember mMember:mMembers){
					if(ownerVoip.equals(mMember.getVoip())){
						mOwner = mMember;
						break;
					}
				}
			}
			if(mOwner != null){
				mMembers.remove(mOwner);
				mMembers.add(0, mOwner);
			}
		}
		// Runs even when mMembers is null, handing the adapter whatever list is current.
		mAdapter.setDatas(mMembers);
	}
	
	/**
	 * setChecked here fires the change listeners, but each one compares with mGroup and returns,
	 * so refreshing the screen sends no requests.
	 */
	private void updateUI() {
		if(mGroup != null) {
			mSaveContactBtn.setChecked(mGroup.isContact());
			mNoDisturbBtn.setChecked(mGroup.isNotifyTip());
			mDisplayNameBtn.setChecked(mGroup.isDisplayUserName());
			updateBarTitle(mGroup.getCount());
		}
	}

	/**
	 * A custom title wins: "Team" with count 5 gives "Team(5)". Without one, a count of 0 or less
	 * shows the plain title; otherwise the numbered format is filled from mGroup's count, and only
	 * once mGroup is loaded.
	 */
	private void updateBarTitle(int count) {
		if(!TextUtils.isEmpty(title)){
			mTitleTv.setText(title+"("+count+")");
		}else{
			if(count <= 0) {
				mTitleTv.setText(getString(R.string.group_info_title));
			}else {
				if(mGroup != null) mTitleTv.setText(String.format(getString(R.string.group_info_title_num), mGroup.getCount()));
			}
		}
	}
	
	/** 查询本地群信息*/
	private void queryLocalData() {
		// 查询本地数据
		GroupRequest.queryGroup(mGroupId, getCallback());
	}
	
	/**
	 * Comma-separated voips from the last picker result; getGroupMemberNames turns them into names
	 * for the invite notice.
	 */
	private String mDelOrInviteVoips;
	
	/**
	 * A missing or empty group id ends the screen. The loading dialog opened here stays until a
	 * member-list reply closes it. The local and network queries share one callback, so each group
	 * record they return goes through the same branch of onUpdateUI.
	 */
	private void initData() {
		if (!getIntent().hasExtra("group_id")) {
			finish();
			return;
		}
		
		mGroupId = getIntent().getStringExtra("group_id");
		mGroupType = getIntent().getIntExtra("group_type", 0);
		if(TextUtils.isEmpty(mGroupId)) {
			finish();
			return ;
		}
		//显示加载对话框
		showLoadingDialog();
		//获取本地数据
		queryLocalData();
		//请求网络数据
		GroupDetailRequest.queryGroupDetail(mGroupId, getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// Group record reply: stores it, refreshes toggles and title, then asks for members both
		// locally and over the network. This runs again after every later group reload, such as
		// after a rename.
		if("0X000004".equals(response.getMethodKey())){
			if(response.getData() != null) {
				mGroup = (Group) response.getData();
				updateUI();
				//查询群成员
				GroupRequest.queryGroupMembers(mGroupId, getCallback());
				//通过网络获取群成员
				GetGroupMemberData memberData = GetGroupMemberData.createNewInstance(mGroupId);
				memberData.setFinalCallBack(getCallback());
				memberData.getData();
			}
		}else if("0X000013".equals(response.getMethodKey())) {
			// Reloads the group record, which goes back through the branch above.
			GroupRequest.queryGroup(mGroupId, getCallback());
		}else if("0X000005".equals(response.getMethodKey())) {
			// Member list reply: the dialog closes here. Placeholders are added unless the group
			// type is 1, and then the owner is moved first.
			if(response.getData() != null) {
				closedLoadingDialog();
				mMembers = (List<GroupMember>) response.getData();
				if(1 != mGroupType) {
					addMembers();
				}
				updateGroupMemberUI();
			}
		}else if("0X000012".equals(response.getMethodKey())){
			closedLoadingDialog();
			if (response.getData() != null) {
				// On success the new flag is stored in mGroup and saved; otherwise the toggle and
				// the db row are rolled back.
				mGroup.setNotifyTip((Boolean) response.getData());
				updateGroupData();
				ToastUtil.shows(R.string.set_group_message_option_success);
            } else {
                ToastUtil.shows(R.string.set_group_message_option_error);
                //设置失败
                updateNoDisturbBtnStatus();
            }
		}else if("icallapi/user/3.0.0/saveGroup".equals(response.getMethodKey())){
			closedLoadingDialog();
			if (response.getData() != null && (Boolean)response.getData()) {//保存成功
				mGroup.setContact(true);
				updateGroupData();
				ToastUtil.shows(R.string.save_group_success);
            } else {
                ToastUtil.shows(R.string.save_group_error);
                // On failure the toggle is reset from mGroup; the listener then sees equal values
                // and sends nothing.
                mSaveContactBtn.setChecked(mGroup.isContact());
            }
		}else if("icallapi/user/3.0.0/deleteGroup".equals(response.getMethodKey())){
			closedLoadingDialog();
			if (response.getData() != null && (Boolean)response.getData()) {//撤销保存成功
				mGroup.setContact(false);
				updateGroupData();
				ToastUtil.shows(R.string.del_group_success);
            } else {
                ToastUtil.shows(R.string.del_group_error);
                mSaveContactBtn.setChecked(mGroup.isContact());
            }
		}else if("0X000008".equals(response.getMethodKey())){
			closedLoadingDialog();
			// A null or false reply means the quit failed and the screen stays open; success
			// clears local data and finishes.
			if (response.getData() == null || !(Boolean)response.getData()) {//退群失败
                ToastUtil.shows(R.string.quit_group_error);
                return;
            }
			delGroup();
			
		}else if("0X000010".equals(response.getMethodKey())) {
			if(response.getData() != null){
				List<GroupMember> members = (List<GroupMember>) response.getData();
				// Keeps the stored member count in step with the fetched list, for example a
				// stored 5 and 6 fetched members saves 6.
				if(mGroup.getCount() != members.size()) {
					mGroup.setCount(members.size());
					updateGroupData();
				}
			}
		} else if ("0X000011".equals(response.getMethodKey())
				||"0X000001".equals(response.getMethodKey())) {
			// After a removal or invite the group is reloaded. The notice names the single voip in
			// the reply for a removal, or every voip from mDelOrInviteVoips for an invite.
			queryLocalData();
			
			String voip = response.obtainData(String.class);
			if(!TextUtils.isEmpty(voip)){
                Map<String, String> map = new HashMap<>();
                map.put("msgType", "groupNotice");

                JSONObject object = new JSONObject(map);
                String json = NBSJSONObjectInstrumentation.toString(object);
                if ("0X000011".equals(response.getMethodKey())) {
                    String username = UserSQLManager.getInstance().queryUserName(voip);
                    MsgHelper.getInstance().sendGroupNoticeMsg(mGroupId, username + "被移出群", json);
                } else {
                    MsgHelper.getInstance().sendGroupNoticeMsg(mGroupId, getGroupMemberNames() + "被邀请入群", json);
                }
			}
		} else if(response.isMethodKey(GetGroupMemberData.METHOD_KEY)){
			// Once the network member fetch completes, members are queried again through
			// GroupRequest.
			GroupRequest.queryGroupMembers(mGroupId, getCallback());
		}
	}
	
	/** 错误回调，消息设置失败时恢复按钮状态*/
	@Override
	public void onError(String method, String msg) {
		// Only failures of the no-disturb request are handled here, with the same rollback as in
		// onUpdateUI.
		super.onError(method, msg);
		if("0X000012".equals(method)){
			ToastUtil.shows(R.string.set_group_message_option_error);
            //设置失败
            updateNoDisturbBtnStatus();
		}
	}
	
	/**
	 * Looks up a name for each voip and joins them with commas; the substring cuts the trailing
	 * comma, so "a,b" gives "NameA,NameB".
	 */
	private String getGroupMemberNames() {
		if(TextUtils.isEmpty(mDelOrInviteVoips)) return "";
		String[] voips = mDelOrInviteVoips.split(",");
		if(voips != null && voips.length > 0) {
			StringBuffer buffer = new StringBuffer("");
			for (String voip : voips) {
				buffer.append(UserSQLManager.getInstance().queryUserName(voip));
				buffer.append(",");
			}
			return buffer.substring(0, buffer.length() - 1);
		}
		return "";
	}

    /**
     * Writes mGroup's flag back to the db, then flips the toggle. The flipped state equals
     * mGroup.isNotifyTip(), so the listener's guard returns without a new request.
     */
    private void updateNoDisturbBtnStatus() {
        if (mGroup != null) GroupSQLManager.getInstance().updateGroupNoyifyTip(mGroupId, mGroup.isNotifyTip());
        if (mNoDisturbBtn.isChecked()) {
            mNoDisturbBtn.setChecked(false);
        } else {
            mNoDisturbBtn.setChecked(true);
        }
    }
	
	/**
	 * Clears the group's records and the group locally, then returns RESULT_OK with
	 * EXTRA_QUIT_GROUP to the caller.
	 */
	private void delGroup(){
		GroupRequest.clearGroupRecord(mGroupId);
		GroupRequest.clearGroup(mGroupId);
		Intent intent = new Intent(this, ChattingAct.class);
		intent.putExtra(EXTRA_QUIT_GROUP, true);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/** 当前用户是否为群主*/
	private boolean isOwner() {
		if(mGroup != null){
			return UserSQLManager.getInstance().obtainCurrentUser().getVoip().equals(mGroup.getOwner());
		}
		return false;
	}
	
	/**
	 * The owner gets both "del" and "add" placeholders, other members only "add"; they go at the
	 * end of the list.
	 */
	private void addMembers() {
		if(mGroup != null && isOwner()) {
			addMember("del");
		}
		addMember("add");
	}
	
	private void addMember(String voip) {
		GroupMember groupMember = new GroupMember();
		groupMember.setVoip(voip);
		mMembers.add(groupMember);
	}
	
	/** 更新群信息*/
	private void updateGroupData() {
		if(mGroup != null) GroupRequest.updateGroupData(mGroup);
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		if(intent != null && "com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_GROUP_NAME".equals(intent.getAction())) {
			title=intent.getStringExtra(EXTRA_ACT_TITLE);
			queryLocalData();
		}
	}

	/**
	 * Each lifecycle override below only reports the event to the tracing agent around the call to
	 * the superclass.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
	
}
