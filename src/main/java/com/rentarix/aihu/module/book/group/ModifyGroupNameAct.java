/*
 * Single-field edit screen that renames a chat group, or changes the current user's name or
 * address, depending on which intent extras are present. onCreate reads the extras, then initBar
 * wires the back and save buttons and sets the title, and initView fills the text field. initBar
 * and initView pick the mode in the same order: group first, then name, then address. Saving sends
 * a request whose callback lands in onUpdateUI, which matches the response's method key, stores
 * the new value locally, broadcasts refreshes and closes the screen.
 */
package com.rentarix.aihu.module.book.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.request.working.request.impl.group.CreateOrUpdateGroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.HashMap;

@BindLayout(id=R.layout.act_modify_group_name)
@NBSInstrumented
public class ModifyGroupNameAct extends AbsActivity {

	/**
	 * Trace handle used by the NBS tracing calls in the lifecycle methods.
	 */
	public NBSTraceUnit _nbs_trace;

	/**
	 * The layout and this field come from the BindLayout and BindView annotations, not from
	 * setContentView or findViewById here.
	 */
	@BindView(id=R.id.modify_et)
	private EditText mModifyEt;
	
	/**
	 * A non-null group selects group-rename mode; onUpdateUI later writes the new name into this
	 * same object.
	 */
	private Group mGroup;
	private TextView mTitleTv;
	/**
	 * Any non-empty value under KEY_NAME selects name mode; only emptiness is checked, never the
	 * content.
	 */
	private String mNmaeType;
	/**
	 * Any non-empty value under KEY_ADDRESS selects address mode, checked only after group and
	 * name mode.
	 */
	private String mAddressType;
	private People mPeople;
	/**
	 * Trimmed text captured on save; onUpdateUI stores this value, not the field's current text,
	 * for name and address.
	 */
	private String mEditName;
	public static final String flag = "team";
	public static final String EXTRA_ACT_TITLE = "ModifyGroupNameAct.title";//传递标题
	public static final String EXTRA_ACT_HIT = "ModifyGroupNameAct.hint";//传递提示
	public static final String GROUP = "group";//传递对象
	public static final String KEY_NAME = "key_name";	//标记是修改名字的
	public static final String KEY_ADDRESS = "key_address";	//标记是修改地址的
	public static final String TYPE_VOIP_ID = "voip";
	public static final String TYPE_ADDRESS = "address";
	/**
	 * Read from the EntityListAct.team.id extra; when present, a group rename also sends a team
	 * rename.
	 */
	private String teamId;
	private String hint;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		if(getIntent() == null){
			finish();
		}
		mGroup = (Group) getIntent().getSerializableExtra(GROUP);
		teamId = getIntent().getStringExtra("EntityListAct.team.id");
		hint= getIntent().getStringExtra(EXTRA_ACT_HIT);
		mNmaeType=getIntent().getStringExtra(KEY_NAME);
		mAddressType=getIntent().getStringExtra(KEY_ADDRESS);
		// At least one mode must be given: a group object, the name flag or the address flag.
		if(mGroup == null&&TextUtils.isEmpty(mNmaeType)&&TextUtils.isEmpty(mAddressType)){
			finish();
		}
		initBar();
		initView();
		NBSTraceEngine.exitMethod();
	}
	
	/**
	 * With no current user it returns early and the field stays empty. Name mode sets no hint,
	 * while group and address modes fall back to a default hint when the caller passes none.
	 */
	private void initView(){
		mPeople= UserSQLManager.getInstance().obtainCurrentUser();
		if(mPeople == null) return;
		if(mGroup!=null) {
			//群组
			if (!TextUtils.isEmpty(hint)) {
				mModifyEt.setHint(hint);
			} else {
				mModifyEt.setHint(R.string.group_chat);
			}
			if (!TextUtils.isEmpty(mGroup.getGroupName())) {
				mModifyEt.setText(mGroup.getGroupName());
			}
		}else if(!TextUtils.isEmpty(mNmaeType)){
			//修改名字
			mModifyEt.setText(mPeople.getUserName());
		}
		else if(!TextUtils.isEmpty(mAddressType)){
			if(!TextUtils.isEmpty(hint)){
				mModifyEt.setHint(hint);
			}else{
				mModifyEt.setHint(R.string.my_page_address);
			}
			if(!TextUtils.isEmpty(mPeople.getAddress())){
				mModifyEt.setText(mPeople.getAddress());
			}
		}
		else{
			finish();
		}
	}
	/**
	 * Builds the shared title bar: the left button discards edits and the right button submits the
	 * edit for the current mode.
	 */
	private void initBar(){
		View myDetailView = BarUtil.getMyDetailView();
		myDetailView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The keyboard is dismissed before the screen closes.
				hideSoftKeyboard();
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		myDetailView.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Text is trimmed, so input of only spaces counts as empty and reaches the error
				// toast below.
				mEditName=mModifyEt.getText().toString().trim();
				hideSoftKeyboard();
				if(!TextUtils.isEmpty(mEditName)){
					if(mGroup != null){
						//群组名称修改
						if(!TextUtils.isEmpty(teamId)){
							//提交修改团队名称
							final HashMap<String,Object> params = new HashMap<>();
							params.put("id", teamId);
							params.put("addMembers", "");
							params.put("quitMember", "");
							params.put("teamName", mModifyEt.getText().toString().trim());
							FamilyDoctorRequest.editFxylTeamMember(params, new SLDUICallback() {
								@Override
								public void onResponse(SLDResponse response) {
									BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.follow.table.info");
								}
							});
						}
						showLoadingDialog();
						// Keeps the group's declared value unchanged; the result returns through
						// getCallback to onUpdateUI.
						CreateOrUpdateGroupRequest.doUpdateGroup(mGroup.getGroupId(), mModifyEt.getText().toString().trim(), mGroup.getDeclared(), getCallback());
					}
					else if(!TextUtils.isEmpty(mNmaeType)){
						// A 21-character name, or one rejected by CheckUtil.checkUserName, shows
						// an error and sends no request.
						if(mEditName.length() > 20 || !CheckUtil.checkUserName(mEditName)){
							ToastUtil.shows(getString(R.string.patient_eait_name_big_than_2));
						} else {
							showLoadingDialog();
							// Name and address share this update call: the name goes in the second
							// argument, the address in the fifth, and every other field is null.
							PersonInfoRequest.updateUserName(mPeople.getVoip(),mEditName,null,null,null,null,null,
					                null,null,null,null,null,null,null,null,null,null,null, getCallback());
						}
					}else if(!TextUtils.isEmpty(mAddressType)){
						showLoadingDialog();
						PersonInfoRequest.updateUserName(mPeople.getVoip(),null,null,null,mEditName,null,null,
				                null,null,null,null,null,null,null,null,null,null,null, getCallback());
					}
				}else{
					closedLoadingDialog();
					ToastUtil.shows(getString(R.string.input_store_content));
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		mTitleTv = (TextView) myDetailView.findViewById(R.id.tv_title);
		String stringExtra = getIntent().getStringExtra(EXTRA_ACT_TITLE);
		// The title is chosen in the same mode order as initView; only group mode takes a
		// caller-supplied title.
		if(mGroup!=null) {
			//群组
			if (!TextUtils.isEmpty(stringExtra)) {
				mTitleTv.setText(stringExtra);
			} else {
				mTitleTv.setText(getString(R.string.modify_group_name));
			}

		}else if(!TextUtils.isEmpty(mNmaeType)){
			//修改名字
			mTitleTv.setText(getString(R.string.regsetinfo_name));
		}
		else if(!TextUtils.isEmpty(mAddressType)){
			//地址
			mTitleTv.setText(getString(R.string.my_page_address));
		}
		setBar(myDetailView);
	}

	/**
	 * A null result only dismisses the dialog. Method keys other than the two matched below are
	 * dismissed and otherwise ignored.
	 */
	@Override
	public void onUpdateUI(SLDResponse result) {
		if (result == null) {
			closedLoadingDialog();
			return;
		}

		closedLoadingDialog();
		if ("0X000000".equals(result.getMethodKey())) {

			ToastUtil.shows(R.string.modify_group_name_success);
			// The local group takes the new name before it is persisted and broadcast, and the
			// rename broadcast carries it under GroupInfoAct.title.
			mGroup.setGroupName(mModifyEt.getText().toString().trim());
			GroupRequest.updateGroupData(mGroup);
			BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");//通知刷新通讯录列表数据
			Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_GROUP_NAME");//刷新群名称
			intent.putExtra("GroupInfoAct.title", mGroup.getGroupName());
			BroadCastUtil.sendBroadCast(intent);
			finish();
		}else if("icallapi/user/3.5.0/updateUserInfo".equals(result.getMethodKey())){
			// The update call's data is read as a Boolean; false leaves the screen open with no
			// message.
			if((Boolean)result.getData()){
				if(!TextUtils.isEmpty(mNmaeType)){
					UserSQLManager.getInstance().updateName(mPeople.getVoip(),mEditName);
					finish();
				}
				else if(!TextUtils.isEmpty(mAddressType)){
					UserSQLManager.getInstance().updateAddress(mPeople.getVoip(),mEditName);
					finish();
				}
				// The success toast is shown in both name and address mode after closing is
				// requested.
				ToastUtil.shows(R.string.img_save_success);
			}
		}
	}

	@Override
	public void onError(String method) {
		// Every failed request in this screen shows the same save-failed toast after the base
		// handling.
		super.onError(method);
		ToastUtil.shows(R.string.img_save_fail);
	}

	/**
	 * Each lifecycle override from here on reports the event to the NBS tracing calls and then
	 * defers to the superclass.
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
