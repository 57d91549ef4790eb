/*
 * Splash screen that first checks whether the encrypted public database still opens with the
 * bundled password, and wipes app data if it does not. It then schedules the H5 zip unpacking and
 * clears version-dependent tip flags after an upgrade. Later, onResume picks a destination
 * activity. The choice is written to mGoToClass by onResume, alreadyLogin, onUpdateUI or onError.
 * A repeating 600 ms ticker started in onResume navigates once a destination is set, the countdown
 * has run out and afterPermissionGranted has fired.
 */
package com.rentarix.aihu.module.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.DatabaseHelper;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.module.self.PerfectSelfAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DataCleanManager;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.ZipUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

import net.sqlcipher.database.SQLiteDatabase;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * APP启动页
 *
 */
@BindLayout(id = R.layout.act_welcome)
@NBSInstrumented
public class WelcomeAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.main_layout)
    private FrameLayout mFrameLayout;
    /**
     * Destination activity; null means the decision is still pending, such as while the user-info
     * request is in flight, and the ticker keeps waiting.
     */
    private Class mGoToClass;
    /**
     * Number of 600 ms ticks to wait: with 2, the earliest navigation is about 1200 ms after the
     * ticker starts.
     */
    private int mCountDown = 2;
    /**
     * Only afterPermissionGranted sets this, so navigation never happens before the base
     * permission flow reports success.
     */
    private boolean firstGranted = false;
    /**
     * Guards skipAct so the destination is opened once even though the ticker can keep firing.
     */
    private boolean alreadySkip = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // A non-root instance started by a plain launcher intent means the app's task already
        // exists, so this copy finishes instead of restarting the app.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    NBSTraceEngine.exitMethod();
                    return;
                }
                String scheme = mainIntent.getScheme();
                String dataString = mainIntent.getDataString();
                Uri data = mainIntent.getData();
                String data2 = (data != null) ? data.toString() : null;
            }
        }
        //验证数据库密码是否变更
        testPwdDb();

        SLDThread.getInstance().init();
        // The unzip is posted 100 ms later and then handed to the IO thread, so it never runs on
        // the main thread during onCreate.
        SLDThread.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SLDThread.getInstance().ioTask(new Runnable() {
                    @Override
                    public void run() {
                        ZipUtil.unH5zip();
                    }
                });
            }
        }, 100);

        ActivityStack.create().finishOthersActivity(WelcomeAct.class);
        try {
            int versionCode = SystemUtil.getIntegerAppVersionCode();
            // A higher installed code marks the first launch after an upgrade. For example, stored
            // 40 and installed 41 stores 41 and resets every red point and tip flag below.
            if (versionCode > VersionConfig.getVersionCode()) {
                VersionConfig.setVersionCode(versionCode);
                VersionConfig.setInforRedpoint(false);
                VersionConfig.setSettingRedpoint(false);

                VersionConfig.setSettingInformationTips(false);
                VersionConfig.setSettingAdviceTips(false);
                VersionConfig.setSettingTodayWorkTips(false);
                VersionConfig.setSettingWorkTabTips(false);
                VersionConfig.setSettingPatientListTips(false);
                // Only for users headed to the launcher: resetting the stored propaganda version
                // to 0 forces the list to be fetched again, and the banner broadcast fires once
                // the response arrives.
                if (LoginStateUtil.isToLauncher()) {
                    VersionSQLManager.getInstance().insertOrUpdateVersion("propagandaVersion", 0L);
                    ComplexReq.getPropagandaInfoList("tyfzqq_propaganda_info_list", new SLDUICallback() {
                        @Override
                        public void onResponse(SLDResponse response) {
                            BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.banner.datas", 1000L);
                        }
                    });
                }
            }
        } catch (Exception e) {
            L.e(e.toString());
        }
        KeyboardUtil.initHideVisible(getWindow());
        NBSTraceEngine.exitMethod();
    }

    /**
     * Opens the public database with the bundled secret. Any exception, such as a key mismatch,
     * marks the data for clearing. The finally block closes whatever did open. Clearing then
     * deletes the app data, drops the cached public and user database handles, and recreates the
     * account manager.
     */
    private void testPwdDb() {
        //首次打开app
        if (databaseList().length == 0) {
            SQLiteDatabase.loadLibs(SLDApplication.getInstance());
            return;
        }
        DBCfg pubCfg = DBCfg.getPublicDbCfg();
        String pass = SLDApplication.getInstance().getString(R.string.sqlite_secret);
        DatabaseHelper helper = null;
        boolean needClear = false;
        SQLiteDatabase.loadLibs(SLDApplication.getInstance());
        SQLiteDatabase db = null;
        try {
            helper = new DatabaseHelper(pubCfg);
            db = helper.getReadableDatabase(pass);
        } catch (Exception e) {
            needClear = true;
        } finally {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        if (needClear) {
            DataCleanManager.cleanApplicationData(this);
            AbsSQLManager.releasePublicDb();
            AbsSQLManager.releaseUserDb();
            AccountSQLManager.release();
            AccountSQLManager.getInstance();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The ticker starts on every resume, before the destination is chosen below, because it
        // only reads mGoToClass when it fires.
        calcTime();
        if (LoginStateUtil.isFirstOpen()) {
            if (EasyPermissions.hasPermissions(this, basePermissions())) {
                // The installed flag is set only once the storage permissions are held, so
                // first-open handling repeats until they are granted.
                LoginStateUtil.installed();
            }
            mGoToClass = NavigationAct.class;
            return;
        }
        if (LoginStateUtil.isToLauncher()) {
            alreadyLogin();
        } else {
            mGoToClass = LoginAct.class;
        }
    }

    @Override
    protected void afterPermissionGranted() {
        firstGranted = true;
    }

    /**
     * The same list is checked in onResume before a first launch is marked as installed.
     */
    @Override
    protected String[] basePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private void calcTime() {
        // Each tick decrements the counter. With 2, the first tick gives 1 and the second gives 0,
        // so navigation can happen then. If any condition is still unmet, the method reschedules
        // itself, with no upper limit.
        mFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCountDown--;
                if (mGoToClass != null && mCountDown <= 0 && firstGranted && (!alreadySkip)) {
                    alreadySkip = true;
                    ActManager.skipAct(mGoToClass);
                } else {
                    calcTime();
                }
            }
        }, 600);
    }

    /**
     * A cached user with a non-empty name counts as usable. As side effects it marks the session
     * logged in and starts the IM login.
     */
    private boolean isDataUseable() {
        People user = UserSQLManager.getInstance().obtainCurrentUser();
        if (user != null && (!TextUtils.isEmpty(user.getUserName()))) {
            LoginStateUtil.logined();
            IMManager.getInstance().getSdk().loginIn();
            return true;
        }
        return false;
    }

    /**
     * 已登录用户启动APP
     */
    private void alreadyLogin() {
        // Offline always leads to the login screen. Online, a cached user goes straight to the
        // launcher. Otherwise a stored identity triggers a user-info fetch, and with no identity
        // the user goes to login.
        boolean connected = NetworkUtil.isConnected();
        if (connected) {
            if (isDataUseable()) {
                mGoToClass = LauncherAct.class;
            } else {
                String identity = AccountSQLManager.getInstance().getUserIdentity();
                if (TextUtils.isEmpty(identity)) {
                    mGoToClass = LoginAct.class;
                } else {
                    // mGoToClass stays null until the response arrives, so the ticker keeps
                    // waiting. The request gate is opened first, as for a cached user.
                    LoginStateUtil.logined();
                    UserInfoRequest.getUserInfo(identity, getCallback());
                }
            }
        } else {
            ToastUtil.shows(R.string.no_network_tips);
            mGoToClass = LoginAct.class;
        }
    }

    @Override
    public void onError(HttpRequestParams request, String error) {
        // Any request failure falls back to the login screen, which the ticker then opens.
        mGoToClass = LoginAct.class;
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null) {
            // Routes through the single-argument onError overload.
            onError("response is null");
            return;
        }
        if (response.isMethodKey("getUserInfo")) {
            LoginStateUtil.logined();
            IMManager.getInstance().getSdk().loginIn();
            People data = response.obtainData(People.class);
            // Missing data or a negative device status, for example -1, sends the user to complete
            // their profile. A status of 0 or more goes to the launcher.
            if (data == null || (data != null && data.getDeviceStatus() < 0)) {
                mGoToClass = PerfectSelfAct.class;
            } else {
                mGoToClass = LauncherAct.class;
            }
            return;
        }
    }

    @Override
    protected boolean isNeedPermissions() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides only add the NBS instrumentation hooks around the normal super
        // calls.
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
