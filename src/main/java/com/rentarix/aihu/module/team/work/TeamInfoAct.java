/*
 * Shows a team's group settings screen: header image, name and service status from the locally
 * stored team profile, a member grid, the member count, mute and display-name toggles and a quit
 * button. All requests report to the shared callback, and onUpdateUI branches on the reply's
 * method key and starts follow-up requests, so group info (0X000004) leads to member queries whose
 * replies fill the grid. Inviting runs chooser result, then team member edit request, then on its
 * reply the group invite, then on 0X000001 a local requery and a notice message. Quitting runs
 * confirm dialog, then notice and quit request, then on 0X000008 local cleanup, a team edit with
 * the quitting voip and removal of stored team rows. mGroup, mMembers, teamInfo, meIsCreator and
 * mInviteVoips are the state these steps share.
 */
package com.rentarix.aihu.module.team.work;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.book.group.ModifyGroupNameAct;
import com.rentarix.aihu.module.book.group.adapter.GroupMemberAdapter;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.request.working.request.complex.impl.GetGroupMemberData;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupDetailRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.InviteJoinGruop;
import com.rentarix.aihu.request.working.request.impl.group.QuitGroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.SetGroupMessage;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@BindLayout(id = R.layout.act_team_info, barId = R.layout.bar)
@NBSInstrumented
public class TeamInfoAct extends AbsActivity implements View.OnClickListener{

    /**
     * Intent extra key for the group id; initData calls finish when it is missing or empty.
     */
    public static final String GROUP_ID = "group_id";
    /**
     * Result extra that delGroup sets to true after a successful quit.
     */
    public static final String EXTRA_QUIT_GROUP = "quit_group";
    /**
     * Request code for the member chooser; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_INVITE = 0X111;
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.gridView)
    private CaseGridView mMemberGv;
    @BindView(id = R.id.tog_btn_nodisturb)
    private ToggleButton mNoDisturbBtn;
    @BindView(id = R.id.tog_btn_show_username)
    private ToggleButton mDisplayNameBtn;
    private GroupMemberAdapter mAdapter;
    @BindView(id = R.id.btn_del_quit)
    private Button mQuitGroupBtn;
    @BindView(id = R.id.layout_update_group_name)
    private RelativeLayout mModifyGroupNameRl;
    @BindView(id = R.id.layout_team_introduce)
    private RelativeLayout mTeamIntroduceRl;
    @BindView(id = R.id.layout_all_member)
    private RelativeLayout mTeamMemberRl;
    /**
     * Group id read from the launching intent in initData and passed to every group request.
     */
    private String mGroupId;
    /**
     * Set from the 0X000004 reply; stays null until then, and the toggle listeners and quit
     * branches read it.
     */
    private Group mGroup;
    /**
     * Member list from the 0X000005 reply; addMember may append an "add" placeholder entry to this
     * same list.
     */
    private List<GroupMember> mMembers;
    @BindView(id = R.id.tv_title, txt = R.string.team_member_title)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_team_num)
    private TextView mTeamNumTv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackIv;
    @BindView(click = true, id = R.id.rl_team_code)
    private RelativeLayout mTeamCodeRl;
    @BindView(id = R.id.tv_team_name)
    private TextView mTeamNameTv;
    @BindView(id = R.id.tv_service_setting)
    private TextView mServiceSettingAct;
    @BindView(click = true, id = R.id.iv_team_head)
    private ImageView mTeamHeadIv;
    /**
     * Current user's identity, read in initData.
     */
    private String meVoip;
    /**
     * Set true only when the current user equals the stored team's creator voip; nothing in this
     * class sets it back to false.
     */
    private boolean meIsCreator = false;
    /**
     * First TeamInfo row from the local database, or null; cleared after a successful quit.
     */
    private TeamInfo teamInfo;
    private ImageDisplayer mDisplayer;
    @BindView(click = true, id = R.id.rl_team_service)
    private RelativeLayout mTeamServiceRl;
    /**
     * Comma-separated voips picked in the chooser, kept until the team edit reply sends the group
     * invite and until getGroupMemberNames builds the notice text.
     */
    private String mInviteVoips;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing start and exitMethod bracket the whole of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs before initView because initView reads mGroupId and meIsCreator, and its final
        // refreshSetting needs teamInfo and mDisplayer.
        initData();
        // The profile reply makes onUpdateUI run initData and refreshSetting again, so the screen
        // is rebuilt from the refreshed stored profile.
        FamilyDoctorRequest.getMyFxylTeamProfile(getCallback());
        initView();
        // These three actions are the ones handleReceive reacts to.
        register("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE",
                "UploadImgAct.img.code.updated",
                "com.rentarix.aihu.intent.follow.table.info");
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        // Nothing in this class makes the quit button visible again.
        mQuitGroupBtn.setVisibility(View.GONE);
        mAdapter = new GroupMemberAdapter();
        mMemberGv.setAdapter(mAdapter);
        mMemberGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view,position,this);
                // A null item ends the click with no action.
                GroupMember member = mAdapter.getItem(position);
                if (member == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // The "add" voip marks the placeholder cell; the chooser is prefilled with the
                // current members' voips from getSelected, which leaves the placeholder out.
                if ("add".equals(member.getVoip())) { // 添加
                    Intent intent = new Intent(TeamInfoAct.this, TeamMemeberChoiceAct.class);
                    intent.putExtra("TeamMemeberChoiceAct.voips",getSelected());
                    startActivityForResult(intent,REQUEST_CODE_INVITE);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Tapping your own cell shows a toast instead of opening a profile; for others the
                // patient flag chooses between the patient and doctor page.
                boolean iSelf = AccountSQLManager.getInstance().getUserIdentity().equals(member.getVoip());
                if (!iSelf) {  //不是本人
                    Intent intent = new Intent();
                    intent.putExtra("otherVoipId", member.getVoip());
                    intent.putExtra("ifConnect", 0);
                    if (member.isPatient()) {
                        intent.setClass(TeamInfoAct.this, PatientPageAct.class);
                    }else{
                        intent.setClass(TeamInfoAct.this, DoctorPageAct.class);
                    }
                    startActivity(intent);
                } else {
                    ToastUtil.shows(R.string.not_check_my);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mNoDisturbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Returns when the toggle already matches mGroup, so setChecked calls from
                // updateUI or updateNoDisturbBtnStatus send no request; e.g. isNotifyTip true and
                // isChecked true gives an early return.
                if (mGroup == null || mGroup.isNotifyTip() == (isChecked? true : false)) {
                    //状态一样,不设置
                    return;
                }
                //状态不一样,设置
                showLoadingDialog();
                // The local row and mGroup are updated only when 0X000012 succeeds, so a failed
                // reply flips the button back to a state that matches mGroup.
                SetGroupMessage.setGroupMessageOption(mGroupId, isChecked ? true : false, getCallback());
            }
        });
        mNoDisturbBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch while offline keeps the toggle from changing; returning
                // false lets normal toggling go on.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.shows(R.string.connection_error);
                    return true;
                }
                else return false;
            }
        });
        mDisplayNameBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The display-name choice is only saved locally through updateGroupData; no server
                // request is made.
                if (mGroup != null
                        && mGroup.isDisplayUserName() != (isChecked ? true : false)) {
                    mGroup.setDisplayUserName(isChecked ? true : false);
                    updateGroupData();
                }
            }
        });
        mModifyGroupNameRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                // Only the creator opens the rename screen once group info has arrived; the team
                // id extra is added only when it is known.
                if (mGroup != null && meIsCreator) {
                    Intent intent = new Intent(TeamInfoAct.this, ModifyGroupNameAct.class);
                    intent.putExtra("group", mGroup);
                    intent.putExtra("team", "team");
                    if (teamInfo != null && !TextUtils.isEmpty(teamInfo.getId())) {
                        intent.putExtra("EntityListAct.team.id", teamInfo.getId());
                    }
                    intent.putExtra("ModifyGroupNameAct.title", "修改团队名称");
                    intent.putExtra("ModifyGroupNameAct.hint", "请填写团队名称");
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTeamIntroduceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (mGroup != null ) {
                    Intent intent = new Intent(TeamInfoAct.this, GroupIntroduceAct.class);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // setOnClickListener already made the row clickable, so this step sets clickability
        // afterwards for non-creators by comparing the user with the stored group owner; clicks
        // still open nothing unless meIsCreator is true.
        if (!meIsCreator) {
            if (AccountSQLManager.getInstance().getUserIdentity().equals(GroupSQLManager.getInstance().getOwner(mGroupId))) {
                // 群管理员可以修改  群名称
                mModifyGroupNameRl.setClickable(true);
            } else {
                mModifyGroupNameRl.setClickable(false);
            }
        }
        mQuitGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                DialogManager.showAlertDialog(TeamInfoAct.this, getString(R.string.del_room_mem_comfirm), getString(R.string.quit_groups), getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The notice with the user's name goes out before the quit request and
                        // does not depend on its result; the outcome arrives as 0X000008.
                        showLoadingDialog();
                        Map<String, String> notices = new HashMap<>();
                        notices.put("msgType", "groupNotice");
                        JSONObject noticesObj = new JSONObject(notices);
                        String msgNotice=noticesObj.toString();
                        MsgHelper.getInstance().sendGroupNoticeMsg(mGroupId,
                                UserSQLManager.getInstance().queryUserName(UserSQLManager.getInstance().obtainCurrentUser().getVoip()) + "退出团队"
                                , msgNotice);
                        QuitGroupRequest.quitGroup(mGroupId, getCallback());
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTeamMemberRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (mMembers!=null){
                    Bundle bundle = new Bundle();
                    // The cast needs the list object to be Serializable; the list may still hold
                    // the "add" placeholder.
                    bundle.putSerializable("members", (Serializable) mMembers);
                    ActManager.startAct(bundle,AllTeamMemberAct.class);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Does nothing until teamInfo and mDisplayer are both set.
        refreshSetting();
    }

    private void refreshSetting(){
        // Status "0" shows the service setting text, "1" hides it, and any other value leaves it
        // as it was.
        if (teamInfo != null && mDisplayer != null) {
            mDisplayer.get(teamInfo.getTeamHead(), mTeamHeadIv);
            mTeamNameTv.setText(teamInfo.getTeamName());
            String status = teamInfo.getServiceStatus();
            if ("0".equals(status)) {
                mServiceSettingAct.setVisibility(View.VISIBLE);
            } else if ("1".equals(status)) {
                mServiceSettingAct.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the member chooser with RESULT_OK are handled.
        if (RESULT_OK == resultCode && REQUEST_CODE_INVITE == requestCode) {
            if (data == null) {
                return;
            }
            mInviteVoips = data.getStringExtra("TeamMemeberChoiceAct.svoips");
            if (TextUtils.isEmpty(mInviteVoips)) {
                return;
            }
            // e.g. "a,b,c" gives 3 voips; with 98 entries in mMembers, 98 + 3 = 101 is over 100,
            // so a toast shows and nothing is sent. The count includes any "add" placeholder.
            String[] voips = mInviteVoips.split(",");
            if (mMembers == null || (mMembers.size() + voips.length > 100)){
                ToastUtil.showl("团队成员不能超过99人");
                return;
            }
            // Without a stored team nothing is sent; the group invite itself only follows the
            // reply to this edit request in onUpdateUI.
            if (teamInfo != null) {
                String teamid = teamInfo.getId();
                HashMap<String,Object> params = new HashMap<>();
                params.put("id", teamid);
                params.put("addMembers", mInviteVoips);
                params.put("quitMember", "");
                params.put("teamName", "");
                FamilyDoctorRequest.editFxylTeamMember(params, getCallback());
            }
        }
    }

    /**
     * 更新群组成员成员的View
     */
    private void updateGroupMemberUI() {
        // Moves the owner's entry to index 0 of mMembers itself, so later readers of the list see
        // the new order.
        if (mMembers != null) {
            // 群主放第一个位置
            GroupMember owner = null;
            String groupOwner = GroupSQLManager.getInstance().getOwner(mGroupId);
            if (!TextUtils.isEmpty(groupOwner)) {
                for (GroupMember member : mMembers) {
                    if (groupOwner.equals(member.getVoip())) {
                        owner = member;
                        break;
                    }
                }
            }
            if (owner != null) {
                mMembers.remove(owner);
                mMembers.add(0, owner);
            }

        }
        List<GroupMember> datas = new ArrayList<>();
        // With more than 12 entries only indices 0 to 10 are shown; e.g. 15 entries give 11 cells
        // plus a fresh "add" cell when allowed, 12 in all. An "add" placeholder already at the end
        // of the list lies past index 10 and is dropped here.
        if (mMembers.size() > 12) {
            for (int i = 0; i < mMembers.size(); i++) {
                if (i <= 10) {
                    datas.add(mMembers.get(i));
                }
            }
            if (mMembers.size() <= CreateMyTeamAct.MAX_MEMBER_NUM && meIsCreator){
                GroupMember addItem = new GroupMember();
                addItem.setVoip("add");
                datas.add(addItem);
            }

            mAdapter.setDatas(datas);
        } else {
            // With 12 or fewer entries the whole list, including any placeholder, goes to the
            // adapter.
            mAdapter.setDatas(mMembers);
        }
    }

    /**
     * 更新群组信息的UI
     */
    private void updateUI() {
        if (mGroup != null) {
            // setChecked fires the change listeners, but their match checks keep them from sending
            // a request or saving.
            mNoDisturbBtn.setChecked(mGroup.isNotifyTip() ? true : false);
            mDisplayNameBtn.setChecked(mGroup.isDisplayUserName());
            updateMemberNum(mGroup.getCount());  //更新群人数
        }
    }

    /**
     * 更新群组人数
     */
    private void updateMemberNum(int num) {
        // Zero or negative shows the title without a number; otherwise the formatted text uses
        // mGroup.getCount(), which equals num when called from updateUI.
        if (num <= 0) {
            mTeamNumTv.setText(getString(R.string.member_num_title));
        }else if (mGroup != null){
            mTeamNumTv.setText(String.format(getString(R.string.member_num_title_num), mGroup.getCount()));
        }
    }

    /**
     * 查询本地群组相关数据
     */
    private void queryLocalData() {
        // 获取本地群信息
        GroupRequest.queryGroup(mGroupId, getCallback());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs again on the profile reply and on the IM broadcast; each run shows the loading
        // dialog, repeats both group queries and builds a new ImageDisplayer.
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
        Intent intent = getIntent();
        // finish only schedules closing the activity, so the rest of this method still runs.
        if (!intent.hasExtra(GROUP_ID)) {
            finish();
        }
        mGroupId = intent.getStringExtra(GROUP_ID);
        if (TextUtils.isEmpty(mGroupId)) {
            finish();
        }

        // Only the first stored TeamInfo row is used as this user's team.
        List<TeamInfo> infoList= SqlManager.getInstance().findAll(TeamInfo.class);
        if (infoList != null && infoList.size() > 0){
            teamInfo = infoList.get(0);
            if (!TextUtils.isEmpty(meVoip) && meVoip.equals(teamInfo.getCreatorVoip())){
                meIsCreator = true;
            }
        }

        // The dialog is closed on the 0X000005 reply with data, on 0X000012, on 0X000008 or on a
        // null response.
        showLoadingDialog();
        queryLocalData();
        // 获取群信息
        GroupDetailRequest.queryGroupDetail(mGroupId, getCallback());

        mDisplayer = new ImageDisplayer();
        mDisplayer.setParentDir(FolderUtil.DIR_AVATAR);
        mDisplayer.setErrorImageRes(R.drawable.default_head);
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response only closes the loading dialog.
        if (response == null) {
            closedLoadingDialog();
            return;
        }
        // There is no return after this branch, so the key dispatch below still runs for the same
        // response.
        if (response.isMethodKey("icallapi/system/3.0.0/fxylTeam/getMyFxylTeamProfile")){
            initData();
            refreshSetting();
        }

        String key = response.getMethodKey();
        if ("0X000004".equals(key)) {
            // 获取群信息
            if (response.getData() != null) {
                // The group info fills the toggles and count, then a local member query and a
                // GetGroupMemberData fetch start; that fetch's final callback leads to another
                // local member query.
                mGroup = (Group) response.getData();
                updateUI();
                // 获取群成员信息
                GroupRequest.queryGroupMembers(mGroupId, getCallback());
                GetGroupMemberData memberData = GetGroupMemberData.createNewInstance(mGroupId);
                memberData.setFinalCallBack(getCallback());
                memberData.getData();
            }
        } else if ("0X000013".equals(key)) {
            // 获取到群成员的群昵称
            GroupRequest.queryGroup(mGroupId, getCallback());
        } else if ("0X000005".equals(key)) {
            // 本地获取群成员信息
            if (response.getData() != null) {
                closedLoadingDialog();
                // Unchecked cast; the "add" placeholder is appended to this same list before
                // updateGroupMemberUI sorts and trims it.
                mMembers = (List<GroupMember>) response.getData();
                // MAX_MEMBER_NUM comes from CreateMyTeamAct.
                if (mMembers.size() <= CreateMyTeamAct.MAX_MEMBER_NUM && meIsCreator){
                    addMember("add");
                }
                updateGroupMemberUI();
            }
        } else if ("0X000012".equals(key)) {
            // 设置群组通知
            closedLoadingDialog();
            if (response.getData() != null) { // 设置成功
                // The reply data is the new notify state; it is stored on mGroup and then saved
                // locally.
                mGroup.setNotifyTip((Boolean.valueOf((Boolean) response.getData())));
                updateGroupData();
                ToastUtil.shows(R.string.set_group_message_option_success);
            } else {// 设置失败
                ToastUtil.shows(R.string.set_group_message_option_error);
                // onError runs the same toast and toggle reversal for this key.
                updateNoDisturbBtnStatus();
            }
        } else if ("0X000008".equals(key)) {
            // 退出群组
            closedLoadingDialog();
            // delGroup finishes the activity with its result, yet this branch still sends the team
            // edit with the quitting voip and deletes every stored TeamInfo row.
            if (response.getData() != null && ((Boolean) response.getData())) {// 成功
                delGroup();
                if (teamInfo != null) {
                    String teamid = teamInfo.getId();
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("id", teamid);
                    params.put("addMembers", "");
                    params.put("quitMember", AccountSQLManager.getInstance().getUserIdentity());
                    params.put("teamName", "");
                    FamilyDoctorRequest.editFxylTeamMember(params, getCallback());

                    SqlManager.getInstance().deleteAll(TeamInfo.class);
                    teamInfo = null;
                }

            } else {// 退出错误
                ToastUtil.shows(R.string.quit_group_error);
            }
        } else if ("0X000010".equals(key)) {
            if (response.getData() != null) {//拿到云端群成员
                List<GroupMember> members = (List<GroupMember>) response.getData();
                // The cloud member count replaces the stored count only when they differ and is
                // then saved; e.g. stored 10 and cloud list of 12 gives count 12.
                if (mGroup.getCount() != members.size()) {
                    mGroup.setCount(members.size());
                    updateGroupData();
                }
            }
        }else if ("0X000001".equals(key)){
            // 邀请成员
            queryLocalData();
            // The local group is queried again first; the notice goes out only when the reply
            // carries a non-empty member string.
            String members = response.obtainData(String.class);
            if (!TextUtils.isEmpty(members)) { // 邀请成功
                // 向群成员发送消息
                Map<String, String> notices = new HashMap<>();
                notices.put("msgType", "groupNotice");
                JSONObject noticesObj = new JSONObject(notices);
                String msgNotice=noticesObj.toString();
                // Names come from mInviteVoips through getGroupMemberNames.
                MsgHelper.getInstance().sendGroupNoticeMsg(mGroupId, getGroupMemberNames() + "被邀请入团队", msgNotice);
            }
        }else if (response.isMethodKey(GetGroupMemberData.METHOD_KEY)) {
            // After GetGroupMemberData finishes, the grid is reloaded from the local member query.
            GroupRequest.queryGroupMembers(mGroupId, getCallback());
        }else if(response.isMethodKey("icallapi/system/3.0.0/fxylTeam/editFxylTeamMember")){
            // Tells the list screen the team changed, for both the invite and the quit edit.
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.follow.table.list");
            // Reads addMembers back from this reply's request params; the quit path sends "" for
            // it, so only the invite path goes on to the group invite.
            String addMembers = (String) response.getParams().getJsonParams().get("addMembers");
            if (!TextUtils.isEmpty(addMembers)) {//邀请成员
                // Uses the voips picked in the chooser, split from the same comma list sent in the
                // edit request.
                InviteJoinGruop.inviteJoinGroup(mGroupId, "", mInviteVoips.split(","), true, getCallback());
            }
        }
    }

    @Override
    public void onError(String methodKey, String errorMsg) {
        super.onError(methodKey, errorMsg);
        // A failed mute request gets the same handling as a failure reply in onUpdateUI.
        if ("0X000012".equals(methodKey)) {
            ToastUtil.shows(R.string.set_group_message_option_error);
            updateNoDisturbBtnStatus();
        }
    }

    /**
     * Appends to mMembers itself, so getSelected has to skip this entry.
     */
    private void addMember(String voip){
        GroupMember member=new GroupMember();
        member.setVoip(voip);
        mMembers.add(member);
    }

    /**
     * 更新群组信息
     */
    private void updateGroupData() {
        if (mGroup != null) {
            // Saves the current mGroup fields locally; callers change mGroup first.
            GroupRequest.updateGroupData(mGroup);
        }
    }

    /**
     * 更新通知按钮状态
     */
    private void updateNoDisturbBtnStatus() {
        // Flips the toggle; the checked listener then sees it matches mGroup and sends nothing.
        if (mNoDisturbBtn.isChecked()) {
            mNoDisturbBtn.setChecked(false);
        } else {
            mNoDisturbBtn.setChecked(true);
        }
    }

    /**
     * 退出群组，并跳转回群聊天主页
     */
    private void delGroup() {
        // Clears the group's stored records and the group itself, then returns RESULT_OK with the
        // quit flag to the caller and closes.
        GroupRequest.clearGroupRecord(mGroupId);
        GroupRequest.clearGroup(mGroupId);
        Intent data = new Intent(this, ChattingAct.class);
        data.putExtra(EXTRA_QUIT_GROUP, true);
        setResult(RESULT_OK, data);
        finish();
    }

    private String getGroupMemberNames() {
        if (TextUtils.isEmpty(mInviteVoips)) {
            return "";
        }
        // e.g. voips "a,b" whose stored names are nameA and nameB give "nameA,nameB", and the
        // substring drops the trailing comma.
        String[] voips = mInviteVoips.split(",");
        if (voips == null || voips.length <= 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer("");
        for (String vo : voips) {
            String name = UserSQLManager.getInstance().queryUserName(vo);
            buffer.append(name);
            buffer.append(",");
        }
        return buffer.substring(0, buffer.length() - 1);
    }
    /**
     * Joins every non-empty voip except the "add" placeholder; e.g. members a, b and add give
     * "a,b", and no members give "".
     */
    private String getSelected(){
        String seleted = "";
        if (mMembers != null){
            for (GroupMember member : mMembers) {
                if (!TextUtils.isEmpty(member.getVoip()) &&
                        !"add".equals(member.getVoip())) {
                    seleted += member.getVoip() + ",";
                }
            }
        }
        if (seleted.endsWith(",")) {
            seleted = seleted.substring(0, seleted.length() - 1);
        }
        return seleted;
    }
    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // Broadcasts without an action are ignored after the base handling.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        // An incoming IM broadcast reloads stored team data and requeries the group through
        // initData.
        if ("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(action)){
            initData();
            refreshSetting();
        }
        if ("com.rentarix.aihu.intent.follow.table.info".equals(action)){
            // Refetches the team profile; its reply reruns initData and refreshSetting.
            FamilyDoctorRequest.getMyFxylTeamProfile(getCallback());
        }

        if ("UploadImgAct.img.code.updated".equals(action)) {
            // The new head is shown at once and written to teamInfo, while the server edit runs;
            // its reply refetches the profile with no callback.
            String teamHead = intent.getStringExtra("UploadImgAct.img.code");
            mDisplayer.get(teamHead, mTeamHeadIv);
            if (teamInfo != null){
                HashMap<String,Object> params = new HashMap<>();
                params.put("id", teamInfo.getId());
                params.put("teamHead", teamHead);
                FamilyDoctorRequest.editFxylTeamMember(params, new SLDUICallback() {
                    @Override
                    public void onResponse(SLDResponse response) {
                        FamilyDoctorRequest.getMyFxylTeamProfile(null);
                    }
                });
                teamInfo.setTeamHead(teamHead);
            }

        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        int id = v.getId();
        switch (id){
            case R.id.rl_team_code:
                ActManager.startAct(MyTeamCodeAct.class);
                break;
            case R.id.iv_team_head:
                // The head can be changed only by the creator, checked once through meIsCreator
                // and again against the stored team's creator voip.
                if (TextUtils.isEmpty(meVoip) || !meIsCreator){
                    break;
                }
                if (!meVoip.equals(teamInfo.getCreatorVoip())){
                    break;
                }
                ActManager.startActivity(this, UploadImgAct.class);
                break;
            case R.id.rl_team_service:
                ActManager.startAct(FamilyDoctorServiceSettingAct.class);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This and the following lifecycle overrides wrap the super call with application tracing
        // hooks and add no screen logic.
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
