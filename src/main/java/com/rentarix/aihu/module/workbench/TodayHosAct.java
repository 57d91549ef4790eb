/*
 * Shows a hospital web page in the inherited WebView, loaded either from the network URL in the
 * intent or from a downloaded zip of local resources. onCreate reads the hospital id and URL, sets
 * up the title bar and its date button, and loads the network URL. onUpdateUI dispatches on the
 * response's method key. One response chooses local or network content. A second decides whether
 * to open the saved local page or to download and unzip the zip first. A third opens the local
 * page after the download. Back presses run the page's own goBackUrlForTodayHospital script.
 * getCurrentUser4H5 answers the page with user and device data.
 */
package com.rentarix.aihu.module.workbench;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.request.working.request.impl.TodayHosRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ZipUtil;
import com.rentarix.aihu.view.date_wheel.DateWheelView;
import com.rentarix.aihu.view.dialog.DialogUtil;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：今日住院主页</br>
 */
@NBSInstrumented
public class TodayHosAct extends SLDH5Activity implements View.OnClickListener {
    /**
     * Intent key for the hospital id; getIntentData calls finish when it is missing or empty.
     */
    public static final String EXTRA_HOSPITAL_ID = "extra_hospital_id";
    /**
     * Together with SH_FILE_CODE, names the preference file and key of the stored resource value.
     * That same value is passed to downFile and used as the folder name under FolderUtil.ZIP_PATH
     * in loadLocalHtml.
     */
    public static final String SH_NAME = "today_hos_version_code";
    public static final String SH_FILE_CODE = "zip_resource_url";
    public static final String SH_KEY_VERSION = "version";
    /**
     * Intent key for the network page URL; a missing or empty extra leaves mNetRawUrl at its
     * initial value.
     */
    public static final String EXTRA_RAW_URL = "extra_raw_url";

    public NBSTraceUnit _nbs_trace;

    private String mHospitalId = "";
    /**
     * Entry page inside the unzipped folder, appended directly after the stored resource name.
     */
    private String mLocalRawUrl = "/html/income.html";
    /**
     * Network URL taken from the intent; it is loaded at start and again when the hospital setting
     * selects network content.
     */
    private String mNetRawUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // getIntentData runs before loadUrl so mNetRawUrl is already set when it is loaded.
        getIntentData();
        initBar();
        loadUrl();
        NBSTraceEngine.exitMethod();
    }

    private void loadUrl() {
        mWebView.loadUrl(mNetRawUrl);
    }

    private void getIntentData() {
        if(getIntent() == null)
            finish();
        Intent it = getIntent();
        if(it.hasExtra("NEED_SIGN_PASSWORD")) {
            // Only the value 1 runs the inherited gesture password check. Any exception from it is
            // just logged, and reading the intent goes on.
            if(1 == it.getIntExtra("NEED_SIGN_PASSWORD", 0)) {
                try {
                    getGesturesPassword();
                } catch (Exception e) {
                    L.e(e.toString());
                }
            }
        }

        // finish only schedules closing, so the rest of this method still runs after it.
        mHospitalId = getIntent().getStringExtra(EXTRA_HOSPITAL_ID);
        if(TextUtils.isEmpty(mHospitalId))
            finish();

        if (getIntent().hasExtra(EXTRA_RAW_URL)
                && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_RAW_URL))) {
            mNetRawUrl = getIntent().getStringExtra(EXTRA_RAW_URL);
        }
    }

    private void initBar() {
        mOperationIv.setImageResource(R.drawable.icon_data);
        mOperationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The picked date is saved in mTempDate and passed to the page as a DOM event
                // named DateChange whose bridge property holds the date. The page receives it by
                // running the built javascript: URL in the current document.
                DialogUtil.getDateDialog(new DateWheelView.OnDateSelect() {
                    @Override
                    public void onDateSelected(String date) {
                        mTempDate = date;

                        String urlString = "javascript:(function(){" +
                                "var ce = document.createEvent('Events');" +
                                "ce.initEvent('DateChange');" +
                                "ce.bridge ='"+date+"';" +
                                "document.dispatchEvent(ce);" +
                                "})();";
                        mWebView.loadUrl(urlString);
                    }
                }).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mTitleTv.setText(R.string.today_hos_title);
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if(response == null)
            return;

        // Unknown method keys are ignored. For the hospital setting, loadLocalResources equal to
        // "1" selects local resources and any other value loads the network URL. Missing data
        // shows the error toast and closes the screen.
        if("icallapi/DataTransmissionAPI/1.0/getHospitalSetting".equals(response.getMethodKey())) {
            if(response.getData() != null) {
                String load = (String) ((HashMap)response.getData()).get("loadLocalResources");
                loadData(load.equals("1") ? true : false);  //需要显示本地
            } else {
                dataErrorFinish();
            }
        } else if("icallapi/DataTransmissionAPI/1.0/TodayHospitalAPI/queryLatestResourceUrl".equals(response.getMethodKey())) {
            if(response.getData() != null) {
                // The data is a Boolean. true opens the saved local page directly. false downloads
                // the stored resource into FolderUtil.ZIP_PATH, and after a successful unzip
                // downFileCallBack forwards the response back to this handler.
                if((Boolean)response.getData()) {    //需要显示本地
                    loadLocalHtml();
                } else {
                    DownloadRequest.getInstance().downFile(downFileCallBack(),
                            (PreferenceUtil.readString(TodayHosAct.this, SH_NAME, SH_FILE_CODE))
                            ,FolderUtil.ZIP_PATH);
                }
            }
        } else if("icallapi/tfs/3.0.0/getPhotoStream".equals(response.getMethodKey())) {
            // Non-null data opens the local page; null data shows the error toast and closes the
            // screen.
            if(response.getData() != null) {
                loadLocalHtml();
            } else {
                dataErrorFinish();
            }
        }
    }

    @Override
    public void onError(HttpRequestParams params, String msg) {
        super.onError(params, msg);
        // After the base handling, any failed request ends the screen with the data-error toast.
        dataErrorFinish();
    }

    @Override
    public void onProgress(float percent) {
        super.onProgress(percent);
    }

    /**
     * 加载数据
     * @param localData true：加载本地数据  false：加载网页数据
     */
    private void loadData(boolean localData) {
        if(localData) {//加载本地网页
            // Queries the latest resource state for this hospital; onUpdateUI handles the Boolean
            // answer.
            TodayHosRequest.queryLatestResourceUrl(mHospitalId, getCallback());
        } else {//加载网页
            mWebView.loadUrl(mNetRawUrl);
        }
    }

    /**
     * 下载配置文件的 文件 回调
     * @return SLDUICallback
     */
    private SLDUICallback downFileCallBack() {
        // Wraps the activity's callback. The String data is given to ZipUtil.unZip; on success the
        // same response is forwarded to onResponse, and an IOException is reported as an "unzip
        // error" exception instead. A response with null data is dropped, so neither path runs.
        // Exceptions and progress pass straight through.
        return new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if(response.getData() != null) {
                    // 得到解压文件夹
                    try {
                        ZipUtil.unZip((String) response.getData());
                        getCallback().onResponse(response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        getCallback().onException(response.getParams(),"unzip error");
                    }
                }
            }

            @Override
            public void onException(HttpRequestParams params, String msg) {
                getCallback().onException(params,msg);
            }

            @Override
            public void onProgress(float percent) {
                getCallback().onProgress(percent);
            }
        };
    }

    private void dataErrorFinish() {
        ToastUtil.shows(R.string.data_error);
        finish();
    }

    private void loadLocalHtml() {
        String zipResourceUrl = PreferenceUtil.readString(this, SH_NAME, SH_FILE_CODE);
        if(TextUtils.isEmpty(zipResourceUrl))
            throw new NullPointerException("zipResourceUrl is null");
        mWebView.loadUrl("file://"+FolderUtil.ZIP_PATH+File.separator+
                zipResourceUrl+mLocalRawUrl);
    }

    /**
     *  点击web页面返回
     * @param method
     * @param url
     * @param data
     */
    public void goBackUrlForTodayHospital(String method, String url, String data) {
        // Acts only when called with this method name. An empty url closes the screen; any other
        // url is opened with openUrl.
        if(!"goBackUrlForTodayHospital".equals(method)) {
            return;
        }

        if(TextUtils.isEmpty(url))
            finish();
        else
            openUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, Back runs the page's goBackUrlForTodayHospital function
        // and consumes the key, leaving navigation to the page. Without history, the default key
        // handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:goBackUrlForTodayHospital()");
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The title-bar back button also goes through the page's script instead of finishing
        // directly.
        if(v.getId() == R.id.rl_left) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:goBackUrlForTodayHospital()");
                }
            });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void getCurrentUser4H5(final String method, String data,String callback) {
        // Replies only to this method name. The JSON holds the app and Android versions, phone,
        // network type, device id, user identity, user name, sync number, company id and supplier,
        // and is sent through callJs to the named JS callback. On a JSONException the trace is
        // only printed and no reply is sent.
        if(!"getCurrentUser4H5".equals(method)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appVersion", SystemUtil.getAppVersionCode());
            jsonObject.put("systemVersion", "android" + Build.VERSION.SDK_INT);
            jsonObject.put("phone", AccountSQLManager.getInstance().getUserValue("user_phone"));
            jsonObject.put("network", NetworkUtil.getNetworkType());
            jsonObject.put("deviceSign", SystemUtil.getIMEI());
            String user = AccountSQLManager.getInstance().getUserIdentity();
            jsonObject.put("voip", user);

            People people = UserSQLManager.getInstance().queryUser(user);
            jsonObject.put("userName",people.getUserName());
            jsonObject.put("syncUserNum",people.getSyncUserNum());

            jsonObject.put("compId", PersonalInfoSQLManager.getInstance().get("comp_id"));
            jsonObject.put("supplier", CompanySQLManager.getInstance().getSupplier());
            callJs(callback, NBSJSONObjectInstrumentation.toString(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle override reports the event to the NBS instrumentation before calling super;
     * onRestart also reports after it. None of them adds behaviour of its own.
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
