/*
 * Acts as a hub of doctor-service entries, each mapped to a tap target in one onClick switch. Some
 * entries open app screens directly. Others first check whether a menu code is enabled for the
 * user, then launch the location stored with that menu row, and one launches a WeChat mini program
 * through the open SDK. The two notice entries also clear their unread state in the message and
 * session tables and broadcast the IM-receive action before opening their list. The hospital id
 * read in onCreate is the only state kept, and it is forwarded to the today-hospital screen.
 */
package com.rentarix.aihu.module.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.UserAuthen;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.StartAppUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * <p>Description: 医生服务<p>
 *
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_doctor_service)
@NBSInstrumented
public class DoctorServiceAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title, txt = R.string.act_doctor_service_title)
    private TextView mTitleTv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(click = true, id = R.id.rl_company_notice)
    private RelativeLayout mCompanyNoticeAct;
    @BindView(click = true, id = R.id.rl_public_notice)
    private RelativeLayout mPublicNoticeAct;
    @BindView(click = true, id = R.id.tv_lctz)
    private TextView mLctzTv;
    @BindView(click = true, id = R.id.tv_wjz)
    private TextView mWjzTv;
    @BindView(click = true, id = R.id.tv_yzrb)
    private TextView mYzrbTv;
    @BindView(click = true, id = R.id.tv_yxzx)
    private TextView tvyxzx;
    @BindView(click = true, id = R.id.tv_sf)
    private TextView tvsf;
    @BindView(click = true, id = R.id.tv_qz)
    private TextView tvqz;
    /**
     * Read once in onCreate from the "comp_id" personal-info entry. Later changes to that entry
     * are not seen until the screen is recreated.
     */
    private String mHospitalId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mHospitalId = PersonalInfoSQLManager.getInstance().get("comp_id");
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_company_notice:
            	// The notice conversation is marked read in both the message and session tables
            	// before its list opens, and the IM-receive action is broadcast after that change.
            	MessageSQLManager.getInstance().setMsgReaded("noticeMessageId");
                SessionSQLManager.getInstance().setMsgReadState("noticeMessageId", 0);
                ActManager.startAct(NoticeListAct.class);
                BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                break;
            case R.id.rl_public_notice: {
                // A service that is not opened stops here with a toast. This early return must
                // call onClickEventExit itself so every instrumented enter is matched by an exit.
                if (!UserAuthenSQLManager.getInstance().isAuthOpened("GGGL")) {
                    ToastUtil.shows(R.string.service_is_not_opened);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                UserAuthen info = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("GGGL");
                // An enabled code with no stored menu row does nothing and shows no toast.
                if (info != null) {
                    String rawUrl = info.getForwardLocation();
                    StartAppUtil.startAppByProtocol(rawUrl, info.getNeedSignPwd());
                }
                break;
            }
            case R.id.tv_lctz:
                MessageSQLManager.getInstance().setMsgReaded("clinicNoticeId");
                SessionSQLManager.getInstance().setMsgReadState("clinicNoticeId", 0);
                ActManager.startAct(ClinicAct.class);
                BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                break;
            case R.id.tv_yzrb:
            	// Uses the same enabled check as the public-notice entry. Instead of launching the
            	// stored location directly, it passes it to TodayHosAct as an extra, together with
            	// the hospital id and the menu's sign-password flag.
            	if (UserAuthenSQLManager.getInstance().isAuthOpened("JRYY")) {
            		UserAuthen info = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("JRYY");
                    if (info != null) {
                        String url = info.getForwardLocation();
                        Intent intent = new Intent(DoctorServiceAct.this, TodayHosAct.class);
                        intent.putExtra("extra_raw_url", url);
                        intent.putExtra("extra_hospital_id", this.mHospitalId);
                        intent.putExtra("NEED_SIGN_PASSWORD", info.getNeedSignPwd());
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.shows(R.string.service_is_not_opened);
                }
            	break;
            case R.id.tv_wjz:
                Intent intent = new Intent(this, WorkBenchNoticeAct.class);
                // clinicType carries ClinicAct's emergency constant to the shared workbench notice
                // screen.
                intent.putExtra("clinicType", ClinicAct.NOTICE_TYPE_EMERGENCY);
                startActivity(intent);
                break;
            case R.id.tv_yxzx:
                // Opens the shared web-view screen on a fixed page, with zooming enabled and a
                // fixed title.
                Intent tmp = new Intent(this, UniversalityWebViewAct.class);
                String url = "http://www.medlive.cn/";
                tmp.putExtra("universality_url", url);
                tmp.putExtra("zoom", true);
                tmp.putExtra("title", "医学咨询");
                startActivity(tmp);
                break;
            case R.id.tv_qz:
                // Builds a launch request for the release build of the mini program with an empty
                // path, and sends it through an API object created for this activity.
                IWXAPI api = WXAPIFactory.createWXAPI(DoctorServiceAct.this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                req.path = "";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                break;
            case R.id.tv_sf:
                // No enabled check is made here. A missing JTYS row makes info null; the resulting
                // exception is logged and swallowed, so the tap has no visible effect.
                try {
                    UserAuthen info = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("JTYS");
                    StartAppUtil.startAppByProtocol(info.getForwardLocation(), info.getNeedSignPwd());
                } catch (Exception e) {
                    L.e(e.toString());
                }
                break;
        }
        // Every branch reaches this call except the public-notice early return, which closes the
        // instrumented click itself.
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Each lifecycle override reports its stage to the monitoring agent. onRestart brackets the
     * superclass call with begin and end events.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
