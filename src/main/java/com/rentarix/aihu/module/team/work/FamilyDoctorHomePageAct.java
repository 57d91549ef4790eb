/*
 * Home screen of the family-doctor features, where every tile shares one click handler. onClick
 * first checks the doctor's stored audit status, then whether a team is known, and only then opens
 * the screen for the tapped tile. Team info is read from the local database at start and on every
 * resume, and is also requested from the server; the server answer in onUpdateUI replaces it. A
 * broadcast with the follow table list action triggers a new team profile request.
 */
package com.rentarix.aihu.module.team.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.doctorauth.PerfectDoctorAuthAct;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 家庭医生主界面
 */
@BindLayout(id = R.layout.act_family_doctor_home_page, barId = R.layout.bar)
public class FamilyDoctorHomePageAct extends AbsActivity implements View.OnClickListener {

    @BindView(id = R.id.ll_qr, click = true)
    private LinearLayout mQrLl;

    @BindView(id = R.id.ll_statis, click = true)
    private LinearLayout mStatisLl;
    @BindView(id = R.id.ll_signing, click = true)
    private LinearLayout mSigningLl;
    @BindView(id = R.id.ll_pool, click = true)
    private LinearLayout mPoolLl;
    @BindView(id = R.id.ll_team, click = true)
    private LinearLayout mTeamLl;
    @BindView(id = R.id.ll_disease_mana, click = true)
    private LinearLayout mDiseaseMana;
    @BindView(id = R.id.ll_follow, click = true)
    private LinearLayout mFollowLl;

    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.act_family_doctor_title)
    private TextView mTitleTv;

    /**
     * Null or a blank id means no team; onClick then offers team creation instead of opening any
     * tile.
     */
    private TeamInfo teamInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
        initData();
    }

    private void initData() {
        // When a local team row exists it is used at once with no spinner; otherwise the loading
        // dialog waits for the server answer. The profile is requested in both cases.
        if (SqlManager.getInstance().isExists(TeamInfo.class, "")) {
            teamInfo = SqlManager.getInstance().findBySuffix(TeamInfo.class, " limit 1");
        } else {
            showLoadingDialog();
        }
        FamilyDoctorRequest.getMyFxylTeamProfile(getCallback());

        // Registers the action that handleReceive checks, so other screens can ask this one to
        // refetch the team profile.
        register("com.rentarix.aihu.intent.follow.table.list");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so a team row written to the database while another screen was
        // open is seen on return.
        teamInfo = SqlManager.getInstance().findBySuffix(TeamInfo.class, " limit 1");
    }

    /**
     * 查询当前认证状态 没有认证时提示认证
     */
    @Override
    public void onClick(View v) {
        // Only status "2" passes, as the inline comment notes. An empty status offers
        // PerfectDoctorAuthAct, "1" and "3" each get their own message, and any other value shows
        // the dialog with an empty tip.
        String audite = PersonalInfoSQLManager.getInstance().get("doctor_audite_status");
        if (!"2".equals(audite)) {//认证未通过
            String tip = "";
            if (TextUtils.isEmpty(audite)) {
                Dialog dialog = DialogUtil.DialogBuilder.create()
                        .setContent("个人暂未认证，请前往认证")
                        .setLeftRight("立即前往", "稍后")

                        .setClickLis(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActManager.startAct(PerfectDoctorAuthAct.class);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .build();
                addDialog(dialog);
                dialog.show();
                return;
            }
            if ("1".equals(audite)) {
                tip = "个人信息处于认证中，请等待";
            }
            if ("3".equals(audite)) {
                tip = "个人信息认证未通过，请重新认证";
            }
            Dialog dialog = DialogUtil.DialogBuilder.create()
                    .setContent(tip)
                    .setLeftRight("我知道了", "")

                    .setClickLis(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .build();
            addDialog(dialog);
            dialog.show();
            return;
        }
        // Reached only with status "2". Here the second button's listener starts CreateMyTeamAct
        // and the first only closes the dialog.
        if (teamInfo == null || TextUtils.isEmpty(teamInfo.getId())) {//认证通过但团队还没有
            Dialog dialog = DialogUtil.DialogBuilder.create()
                    .setContent(" 暂未创建团队，创建团队后，才可为居民提供服务")
                    .setLeftRight("稍后", "创建团队")

                    .setClickLis(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActManager.startAct(CreateMyTeamAct.class);
                        }
                    })
                    .build();
            addDialog(dialog);
            dialog.show();
            return;
        }
        switch (v.getId()) {
            case R.id.ll_disease_mana:
                if (!TextUtils.isEmpty(teamInfo.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(EntityListAct.EXTRA_TEAM_ID, teamInfo.getId());
                    ActManager.startAct(bundle, EntityListAct.class);
                }
                break;
            case R.id.ll_follow:
                ActManager.startAct(PatientRecordListAct.class);
                break;
            case R.id.ll_pool:
                ActManager.startAct(SignedPoolFamilyListAct.class);
                break;
            case R.id.ll_qr:
                ActManager.startAct(MyTeamCodeAct.class);
                break;
            case R.id.ll_signing:
                ActManager.startAct(SignedFamilyListAct.class);
                break;
            case R.id.ll_statis:
                // Builds the statistics page address from the configured mobile web server base
                // plus a fixed path and passes it under the web view's URL key.
                String hernia = ServerPropertiesCfgUtil.getWebServerMobileHtml()
                        + "/fxyl/MTM/hernia-static.html";
                Bundle bundle = new Bundle();
                bundle.putString("SLDH5WebViewAct.open_url", hernia);
                ActManager.startAct(bundle, HerniaManagementRecordAct.class);
                break;
            case R.id.ll_team:
                Bundle bundle1 = new Bundle();
                if (teamInfo != null) {
                    // The team screen is identified by the group id rather than the team id used
                    // by the disease tile.
                    bundle1.putString("group_id", teamInfo.getGroupId());
                }
                ActManager.startAct(bundle1, TeamInfoAct.class);
                break;
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response only closes the loading dialog and leaves teamInfo unchanged.
        if (response == null) {
            closedLoadingDialog();
            return;
        }
        if (response.isMethodKey("icallapi/system/3.0.0/fxylTeam/getMyFxylTeamProfile")) {
            closedLoadingDialog();
            // Replaces teamInfo with whatever the team profile response parses to, overriding the
            // value read from the database.
            teamInfo = response.obtainData(TeamInfo.class);
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent != null && "com.rentarix.aihu.intent.follow.table.list".equals(intent.getAction())) {
            // Refetches the profile without a loading dialog; onUpdateUI then updates teamInfo.
            FamilyDoctorRequest.getMyFxylTeamProfile(getCallback());
        }
    }
}
