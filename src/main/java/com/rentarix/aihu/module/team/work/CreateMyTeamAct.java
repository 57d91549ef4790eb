/*
 * Builds a new team from a name, an uploaded avatar code, a description, a service status and a
 * member list, then sends a create request. The member grid's adapter holds People entries: the
 * current user first when found, then the chosen members, then two marker entries whose voip is
 * "add" and "del". Tapping a marker opens the chooser or delete screen, and each result rebuilds
 * the whole list through updateMemeber. The avatar code and the service status arrive only through
 * broadcasts handled in handleReceive. After creation a dialog that cannot be cancelled leads to
 * the QR screen or to a profile fetch that opens the team info screen.
 */
package com.rentarix.aihu.module.team.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.module.team.work.adapter.TeamMemberAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layout and title bar are bound from the annotations, so the annotated view fields are filled
 * before onCreate's body uses them.
 */
@BindLayout(id = R.layout.act_create_my_team, barId = R.layout.bar)
public class CreateMyTeamAct extends AbsActivity {
    @BindView(id = R.id.tv_title, txt = R.string.act_my_team_title)
    private TextView mTitleTv;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;

    @BindView(id = R.id.et_name)
    private EditText mTeamNameEt;

    @BindView(id = R.id.rl_head)
    private RelativeLayout mHeadRl;

    @BindView(id = R.id.et_medicine_analysis)
    private EditText mTeamInfoEt;

    @BindView(id = R.id.cgv)
    private CaseGridView mcgv;

    @BindView(id = R.id.iv_head)
    private ImageView mHeadIv;

    @BindView(id = R.id.tv_create_team)
    private TextView mCreateTv;

    @BindView(id = R.id.rl_team_service)
    private RelativeLayout mTeamServiceRl;

    @BindView(id = R.id.tv_service_setting)
    private TextView mTipsTv;

    private TeamMemberAdapter mAdapter;
    private ImageDisplayer mDisplayer;
    /**
     * Starts at 0 and changes only through the status broadcast; creation is refused while it is
     * 0, and a value of 1 hides the settings tip.
     */
    private int serviceStatus = 0;
    /**
     * meVoip is the logged-in identity, used to spot a list holding only the user and to strip the
     * user from the submitted ids; headCode stays null until an avatar upload broadcast arrives,
     * which blocks creation.
     */
    private String meVoip, headCode;


    public static final int REQUEST_CODE_INVITE = 0x111;
    public static final int REQUEST_CODE_DEL = 0x112;
    /**
     * Compared against the count of ids from getSelected, which includes the current user.
     */
    public static final int MAX_MEMBER_NUM = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplayer = new ImageDisplayer();
        mDisplayer.setParentDir(FolderUtil.DIR_AVATAR);
        mDisplayer.setErrorImageRes(R.drawable.default_head);
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
        mAdapter = new TeamMemberAdapter();
        // The adapter must be attached before updateMemeber(null) below fills it with the user and
        // the two marker entries.
        mcgv.setAdapter(mAdapter);
        mcgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                People people = mAdapter.getItem(position);
                if(people == null){
                    return;
                }
                // Ordinary member cells ignore taps; only the "add" and "del" marker entries open
                // another screen.
                if("add".equals(people.getVoip()) || "del".equals(people.getVoip())){
                    if("add".equals(people.getVoip())){
                        Intent intent = new Intent(CreateMyTeamAct.this,TeamMemeberChoiceAct.class);
                        // The chooser gets the current comma-joined ids so it can show who is
                        // already selected; its answer comes back under a different extra key.
                        intent.putExtra("TeamMemeberChoiceAct.voips",getSelected());
                        intent.putExtra("TeamMemeberChoiceAct.team.create.from",true);
                        startActivityForResult(intent,REQUEST_CODE_INVITE);
                    }else{
                        Intent intent = new Intent(CreateMyTeamAct.this,TeamMemeberDelAct.class);
                        intent.putExtra("TeamMemeberDelAct.svoips",getSelected());
                        startActivityForResult(intent,REQUEST_CODE_DEL);
                    }
                }
            }
        });
        mTeamServiceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current status goes out in the bundle, but the new value comes back by
                // broadcast, not through onActivityResult.
                bundle.putInt("ServiceSettingAct.team.service.status",serviceStatus);
                ActManager.startAct(bundle, FamilyDoctorServiceSettingAct.class);
            }
        });
        mCreateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String teamName = mTeamNameEt.getText().toString();
                String teamInfo = mTeamInfoEt.getText().toString();
                String voips = getSelected();
                if(TextUtils.isEmpty(teamName)){
                    ToastUtil.shows("请填写团队名称");
                    return;
                }else if (TextUtils.isEmpty(headCode)){
                    ToastUtil.shows("请选择团队头像");
                    return;
                }else if (TextUtils.isEmpty(teamInfo)){
                    ToastUtil.shows("请填写团队简介");
                    return;
                }else if(serviceStatus == 0){
                    ToastUtil.shows("请打开团队服务");
                    return;
                }else if (TextUtils.isEmpty(voips) || voips.equals(meVoip)){
                    ToastUtil.shows("请选择团队成员");
                    return;
                }else {
                   // Example: the user plus 99 members gives 100 ids, which is more than 99, so
                   // the request is refused.
                   if(voips.split(",").length >  MAX_MEMBER_NUM ){
                        ToastUtil.shows(R.string.act_my_team_max_member);
                        return;
                   }
                }
                // updateMemeber puts the user first, so "me,a,b" becomes "a,b" and the creator is
                // left out of teamMembers.
                if (voips.startsWith(meVoip + ",")) {
                    voips = voips.substring(meVoip.length() + 1);
                }
                HashMap<String,Object> map = new HashMap<>();
                map.put("teamName",teamName);
                map.put("teamHead",headCode);
                map.put("teamDetail",teamInfo);
                map.put("teamMembers",voips);
                map.put("status",serviceStatus);
                // The loading dialog is closed again in onUpdateUI or onError.
                showLoadingDialog();
                FamilyDoctorRequest.createFxylTeam(map,getCallback());
            }
        });

        updateMemeber(null);

        mHeadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActManager.startActivity(CreateMyTeamAct.this, UploadImgAct.class);
            }
        });
        register("UploadImgAct.img.code.updated", "com.rentarix.aihu.data.team.service.status", "com.rentarix.icall.intent.update.sick");
    }

    /**
     * Joins the voip of each real member with commas, skipping null entries, empty ids and the two
     * markers; for example [me, a, add, del] gives "me,a", and a list with no real member gives
     * "".
     */
    private String getSelected(){
        StringBuffer buffer = new StringBuffer();
        if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
            for (People people : mAdapter.getDatas()) {
                if (people == null
                        || TextUtils.isEmpty(people.getVoip())
                        || "add".equals(people.getVoip())
                        || "del".equals(people.getVoip())
                        ) {
                    continue;
                }
                buffer.append(people.getVoip()).append(",");
            }
        }
        if (TextUtils.isEmpty(buffer)) {
            return "";
        } else {
            // Drops the trailing comma left by the loop.
            return buffer.subSequence(0, buffer.length() - 1).toString();
        }
    }

    /**
     * Replaces the adapter's whole list on each call: the user read from the database (when found
     * with a voip), then each non-null member with a voip, then the "add" and "del" markers.
     * Callers must pass members without the user and the markers, or they appear twice.
     */
    private void updateMemeber(List<People> members){
        List<People> peoples = new ArrayList<>();
        People people = UserSQLManager.getInstance().queryUser(AccountSQLManager.getInstance().getUserIdentity());
        if(people != null && !TextUtils.isEmpty(people.getVoip())){
            peoples.add(people);
        }
        if(members != null){
            for (People tmp : members){
                if(tmp == null
                        || TextUtils.isEmpty(tmp.getVoip())){
                    continue;
                }
                peoples.add(tmp);
            }
        }
        people = new People();
        people.setVoip("add");
        peoples.add(people);
        people = new People();
        people.setVoip("del");
        peoples.add(people);
        mAdapter.setDatas(peoples);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent is ignored whatever its code, so a plain back press leaves the
        // list as it was.
        if(data == null){
            return;
        }
        if (RESULT_OK == resultCode) {
            if(REQUEST_CODE_INVITE == requestCode){
                final String voips = data.getStringExtra("TeamMemeberChoiceAct.svoips");
                CreateMyTeamAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The chooser's ids replace the whole member list; members shown before
                        // are kept only if the chooser returns them.
                        deal(voips);
                    }
                });
            }else if(REQUEST_CODE_DEL == requestCode){
                String voips = data.getStringExtra("TeamMemeberDelAct.svoips");
                if(TextUtils.isEmpty(voips)){
                    return;
                }
                if(mAdapter != null && mAdapter.getDatas() != null){
                    List<People> peoples = mAdapter.getDatas();
                    List<People> deletes = new ArrayList<>();
                    for (People people : peoples){
                        if(people == null
                                || TextUtils.isEmpty(people.getVoip())){
                            continue;
                        }
                        // Wrapping both sides in commas makes ids match whole; with "1,2", ",1,2,"
                        // holds ",1," but not ",12,".
                        if(("," + voips + ",").contains("," + people.getVoip() + ",")
                            || "add".equals(people.getVoip())
                            || meVoip.equals(people.getVoip())
                            || "del".equals(people.getVoip())){
                            deletes.add(people);
                        }
                    }
                    // This edits the adapter's current list in place just before updateMemeber
                    // replaces it with a new one.
                    peoples.removeAll(deletes);
                    updateMemeber(peoples);
                }
            }
        }
    }

    /**
     * Splits the ids and, on an IO thread, resolves each one: an id already stored with a name is
     * read from UserSQLManager; otherwise a getUserInfo request with version 0 is sent and, if it
     * returns non-null, the row is read back from the database. Ids that cannot be resolved are
     * dropped. The list is then handed to updateMemeber on the main thread. An empty string leaves
     * the list unchanged.
     */
    private void deal(String voips){
        if(!TextUtils.isEmpty(voips)){
            final String[] voip = voips.split(",");
            // Filled only by the IO runnable and read only by the main-thread runnable that
            // follows it.
            final List<People> peoples = new ArrayList<>();
            ThreadSwitch.subThread(new DataRunnable() {
                @Override
                public void run() {
                    for (String tmp : voip) {
                        if (TextUtils.isEmpty(tmp)) {
                            continue;
                        }
                        /*从表中获取成员信息，表中没有时先向服务器请求*/
                        boolean isExist = UserSQLManager.getInstance().isExitVoip(tmp) && !TextUtils.isEmpty(UserSQLManager.getInstance().queryUserName(tmp));
                        if (!isExist) {
                            HashMap<String, Object> req = new HashMap<>();
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("voip",tmp);
                            map.put("version",0);
                            req.put("functionParams", map);
                            req.put("stepName","getUserInfo");
                            Object obj = HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", req,new ObtainUserInfo());
                            if (obj != null) {
                                People people = UserSQLManager.getInstance().queryUser(tmp);
                                if (people != null) {
                                    peoples.add(people);
                                }
                            }
                        } else {
                            People people = UserSQLManager.getInstance().queryUser(tmp);
                            if (people != null) {
                                peoples.add(people);
                            }
                        }
                    }
                }
            }).ioThread().mainThread(new DataRunnable() {
                @Override
                public void run() {
                    updateMemeber(peoples);
                }
            });
        }

    }

    private boolean addable(){
        String teamMemberids = getSelected();
        if (!TextUtils.isEmpty(teamMemberids) && teamMemberids.split(",").length >= MAX_MEMBER_NUM) {
            return false;
        }
        return true;
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if(response == null){
            closedLoadingDialog();
            return;
        }

        if(response.isMethodKey("icallapi/system/3.0.0/fxylTeam/createFxylTeam")){
            closedLoadingDialog();
            String flag = response.obtainData(String.class,"id");
            String groupId = response.obtainData(String.class, "groupId");
            // Tells listeners of this action that a team now exists.
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.follow.table.list");
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_team_created,null);
            final Dialog dialog = DialogUtil.getCustomDialog(view);
            addDialog(dialog);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_open_qr:
                            ActManager.startAct(MyTeamCodeAct.class);
                            finish();
                            break;
                        case R.id.tv_team_info:
                            showLoadingDialog();
                            // The loading dialog stays open until the profile response reaches the
                            // branch below.
                            FamilyDoctorRequest.getMyFxylTeamProfile(getCallback());
                            break;
                    }
                }
            };
            view.findViewById(R.id.tv_open_qr).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_team_info).setOnClickListener(onClickListener);
            // With cancelling turned off, the user can leave this dialog only through one of its
            // two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        if(response.isMethodKey("icallapi/system/3.0.0/fxylTeam/getMyFxylTeamProfile")){
            TeamInfo teamInfo = response.obtainData(TeamInfo.class);
            Bundle bundle = new Bundle();
            // Only the group id from the profile is passed on to the team info screen.
            bundle.putString("group_id", teamInfo.getGroupId());
            closedLoadingDialog();
            ActManager.startAct(bundle, TeamInfoAct.class);
            // Closes the creation screen so that back does not return to a form for a team that
            // already exists.
            finish();
        }

    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Stores the uploaded image code needed by the create request and shows that image in the
        // avatar view.
        if ("UploadImgAct.img.code.updated".equals(action)) {
            headCode = intent.getStringExtra("UploadImgAct.img.code");
            mDisplayer.get(headCode,mHeadIv);
        }
        if ("com.rentarix.aihu.data.team.service.status".equals(action)){
            // A missing extra reads as 0, which keeps the tip visible and keeps creation blocked.
            serviceStatus = intent.getIntExtra("ServiceSettingAct.team.service.status",0);
            if(serviceStatus == 1){
                mTipsTv.setVisibility(View.GONE);
            }else {
                mTipsTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(HttpRequestParams params, String error) {
        closedLoadingDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_err_tips, null);
        final Dialog dialog = DialogUtil.getCustomDialog(view);
        addDialog(dialog);
        view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });
        view.findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActManager.startPhone("010-12345678");
            }
        });

        dialog.show();
    }
}
