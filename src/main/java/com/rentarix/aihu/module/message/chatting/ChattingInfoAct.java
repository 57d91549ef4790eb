/*
 * Shows the settings screen for a one-to-one chat, identified by the contact id passed in the
 * starting intent, and turns that chat into a group chat. The add button opens a people picker.
 * Its result adds the picked ids, the contact and the signed-in user to mMembers, then starts a
 * group-creation request. onUpdateUI then handles keyed responses on the shared callback in turn:
 * the new group id is saved and members invited, the remaining members are stored and their names
 * queried, and a group notice is sent before the group chat opens. mMembers and mGroupId carry
 * state between these steps, so the steps rely on arriving in that order.
 */
package com.rentarix.aihu.module.message.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.group.SelectPeopleAct;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.request.working.request.impl.group.CreateOrUpdateGroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.InviteJoinGruop;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 介绍：消息设置页面
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_single_info)
@NBSInstrumented
public class ChattingInfoAct extends AbsActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the other side's voip id; without a value the screen closes at
     * once.
     */
    public static final String CONTACT_ID = "ChattingInfoAct.voip";
    public NBSTraceUnit _nbs_trace;

    /**
     * Request code matched in onActivityResult to recognise the result of the people picker.
     */
    private final int REQUEST_CODE = 1;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title)
    private TextView       mTitleTv;

    @BindView(id = R.id.ll_avator_content)
    private LinearLayout mContentLl;//头像内容
    @BindView(click = true, id = R.id.iv_add_image)
    private ImageView    mAddIv;//添加到群聊
    @BindView(click = true, id = R.id.iv_other_image)
    private ImageView    mOtherIv;//点击查看对方头像
    @BindView(click = true, id = R.id.tv_clear_msg)
    private LinearLayout mClearMsgTv;//清空聊天记录

    private String mContactId;//正常聊天窗口另一方的voipId; 不是群
    private String    mGroupId;
    private String[]  mMembers;

    @Override public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mContactId = getIntent().getStringExtra(CONTACT_ID);
        // A missing or empty contact id leaves nothing to show, so the activity finishes; the
        // trace is exited before returning so the startTracing call above is always matched.
        if (TextUtils.isEmpty(mContactId)) {
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        // The avatar is looked up through the photo code stored for this contact in the local user
        // table.
        AvatarImageDisplayer.getInstance().get(UserSQLManager.getInstance().queryPhotoFSCode(mContactId), mOtherIv);
        NBSTraceEngine.exitMethod();
    }

    @Override public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_add_image:
                // Type 3 and the contact id are passed to the picker; the chosen ids come back
                // through onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(this,SelectPeopleAct.class);
                intent.putExtra("type", 3);
                intent.putExtra("SelectPeopleAct.params",mContactId);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.iv_other_image://点击查看对方头像
                // The profile page depends on whether the contact is a doctor or a patient; if the
                // contact is not in the local user table, the tap does nothing.
                People people = UserSQLManager.getInstance().queryUser(mContactId);
                Bundle bundle = new Bundle();
                bundle.putString("otherVoipId", mContactId);
                if(people != null) {
                    if(people.isDoctor()) {
                        ActManager.startAct(bundle,DoctorPageAct.class);
                    } else {
                        ActManager.startAct(bundle,PatientPageAct.class);
                    }
                }
                break;
            case R.id.tv_clear_msg://清空聊天记录
                // Only the OK button gets a listener, and it deletes every stored message
                // exchanged with this contact; the cancel button is given no listener.
                DialogUtil.DialogBuilder.create()
                        .setContent(R.string.fmt_delcontactmsg_confirm_group)
                        .setLeftRight(R.string.dialog_cancel_button,R.string.dialog_ok_button)
                        .setClickLis(null,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                MessageSQLManager.getInstance().delAllMsgByOtherVoip(mContactId);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).build().show();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if(data != null && resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE){
                String ids = data.getStringExtra("voips");
                if(!TextUtils.isEmpty(ids)){
                    // The picked ids arrive as one comma-separated string, and the contact and
                    // signed-in user are appended before splitting, e.g. "a,b" with contact c and
                    // user u gives [a, b, c, u]; an empty entry such as the one in "a,,b" stays in
                    // the array and is skipped when members are stored.
                    mMembers = (ids + "," + mContactId + "," + AccountSQLManager.getInstance().getUserIdentity()).split(",");
                    if(mMembers != null && mMembers.length > 0) {
                        // The loading dialog stays up across the request chain and is closed on a
                        // failure, on a null response or at the member-storing step.
                        showLoadingDialog();
                        //没有群组的情况下，先创建群组
                        CreateOrUpdateGroupRequest.doCreateGroup("群聊", "", getCallback());
                    }
                }
            }
        }
    }

    @Override public void onUpdateUI(SLDResponse response) {
        // A null response ends the chain: only the loading dialog is closed.
        if(response == null){
            closedLoadingDialog();
            return;
        }
        // Handles the group-creation result: its data is the new group id, which is saved locally
        // before every id in mMembers is invited; an empty id stops the chain with an error toast.
        if(response.isMethodKey("0X000000")){
            String groupId = response.obtainData(String.class);
            if (!TextUtils.isEmpty(groupId)) {
                Group group = new Group();
                group.setGroupId(groupId);
                //插入至数据库
                GroupSQLManager.getInstance().insertGroup(group);
                //邀请成员
                InviteJoinGruop.inviteJoinGroup(groupId, "", mMembers,true, getCallback());
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.create_group_error);
            }

        }else if(response.isMethodKey("0X000001")){
            // The invite result carries the group id, kept in mGroupId because the notice step
            // below needs it.
            mGroupId = response.obtainData(String.class);
            if(!TextUtils.isEmpty(mGroupId)){//群创建成功
                closedLoadingDialog();
                // The one-to-one chat screen is closed so the group chat opened later replaces it.
                ActivityStack.create().finishActivity(ChattingAct.class);
                // The invite step has stored the members it added; the others, such as the
                // signed-in user, are stored here.
                List<GroupMember> members = new ArrayList<>();
                for (String voip : mMembers) {
                    // Empty ids and ids already stored for this group are skipped, so no member
                    // row is inserted twice.
                    if (!TextUtils.isEmpty(voip) && !GroupMemberSQLManager.getInstance().isExits(mGroupId, voip)) {
                        GroupMember member = new GroupMember();
                        member.setGroupId(mGroupId);
                        member.setVoip(voip);
                        members.add(member);
                    }
                }
                GroupRequest.insertGroupMember(members, getCallback());
                ToastUtil.shows(R.string.create_group_success);
                // Names are requested for all ids in mMembers, not only the ones newly stored
                // above.
                GroupRequest.queryGroupMemberNames(mMembers, getCallback());
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.create_group_error);
            }
        }else if(response.isMethodKey("0X006002") && response.getData() != null){
            // 群通知发送成功
            HashMap map = new HashMap();
            map.put("msgType", "groupNotice");
            String ext = NBSJSONObjectInstrumentation.toString(new JSONObject(map));
            MsgHelper.getInstance().sendGroupNoticeMsg(mGroupId, response.getData().toString(), ext);
            Bundle bundle = new Bundle();
            bundle.putString("opposite.side.voip.contactid", mGroupId);
            ActManager.skipAct(bundle, ChattingAct.class);
        }
    }

    /**
     * This and the remaining lifecycle overrides only report the event to the tracing agent around
     * the call to super.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
