/*
 * Hosts the ZXG recruitment web pages in a WebView and forwards their network requests. On
 * creation it logs in through DKProductRequest.javaLogin unless a login user id is already cached.
 * It then loads the SEEK_POT page with that id appended. Pages ask for requests through the
 * "Rentarix" bridge, and onPageFinished does so for two known page titles. Each request records
 * its path and a JS callback name in reqCallbacks, and onUpdateUI later removes that entry and
 * hands the JSON response back by calling the named page function. A response with a code field
 * and a non-empty errmsg is toasted and closes the activity.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.module.h5.SLDDKAct;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class SeekPotAct extends SLDDKAct {

    public NBSTraceUnit _nbs_trace;

    /**
     * Current account, read once in onCreate; the bridge takes its phone, password and identity
     * from it.
     */
    private Account account;

    /**
     * Static, so one Handler is shared by all instances. back() posts finish() through it instead
     * of calling it on the thread WebView uses for JavascriptInterface methods.
     */
    private static Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        account = AccountSQLManager.getInstance().getAccountData();
        isUsePageTitle = true;
        // Installs a new in-memory cookie store as the JVM-wide default for java.net connections,
        // replacing whatever cookies the previous default held.
        CookieHandler.setDefault(new CookieManager());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearHistory();
        hideBar();
        // Registered before Login() loads any page, because WebView only exposes an added
        // interface to pages loaded after the call.
        addJavascriptInterface();
        Login();
        NBSTraceEngine.exitMethod();
    }

    private void Login() {
        showLoadingDialog();
        // With no cached login user id (null or empty), it logs in first. The login response
        // reaches onUpdateUI under LOGIN_BY_JAVA, which then loads SEEK_POT.
        if (TextUtils.isEmpty(DKCacheInfo.get().getJavaLoginUserId())) {
            String phone = AccountSQLManager.getInstance().getUserValue("user_phone");
            String name = PersonalInfoSQLManager.getInstance().get("Name");
            String identity = AccountSQLManager.getInstance().getUserIdentity();
            Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(identity);
            // Sends phone, name, the doctor's hospital and department, the duty and position names
            // resolved through ResDuty, and an empty string. The doctor record is looked up by the
            // account identity.
            DKProductRequest.javaLogin(phone, name, doctor.getHospital(), doctor.getDepartment(), ResDuty.getDutyNameByDutyId(String.valueOf(doctor.getDutyId())), ResDuty.getPositionById(doctor.getPositionId()), "", getCallback());
        } else {
            reOpenUrl(DKStepName.SEEK_POT, false);
        }

    }

    private void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new SeekPotJavaScripInterface(), "Rentarix");
    }

    private void hideBar() {
        findViewById(R.id.ll_bar).setVisibility(View.GONE);
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        closedLoadingDialog();
        // Titles are matched exactly; a page with any other title triggers no request.
        String title = view.getTitle();
        String url2 = view.getUrl();
        if (title.equals("招聘消息")) {
            // requestNetwork parses this into params {pageNo=1} with callback name "invite".
            requestNetwork(DKStepName.SEEK_POT_LIST + "?pageNo=1&fun=invite");
        } else if (title.equals("招聘详情页")) {
            String id = "";
            if (url2.contains("id=")) {
                // The id is the text after the last '=' in the whole URL, so ...detail?id=42 gives
                // "42". With no "id=" it stays empty, and requestNetwork then drops that pair,
                // since "id=".split("=") has only one element.
                String[] split = url2.split("=");
                if (split.length != 0)
                    id = split[split.length - 1];
            }
            requestNetwork(DKStepName.SEEK_POT_INFO + "?id=" + id + "&fun=RecruitDetails");
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        closedLoadingDialog();
        if (response == null) {
            return;
        }
        // obtainData is treated as a JSONObject. If the "code" key is missing, getString throws,
        // the exception is caught, and erroCode stays empty, which counts as success.
        Object obj = response.obtainData(JSONObject.class);
        String erroCode = "";
        try {
            // Example: {"code":1,"errmsg":"bad"} sets erroCode to "bad" and closes the screen;
            // {"code":0,"errmsg":""} leaves it empty and proceeds.
            if (((JSONObject) obj).getString("code") != null) {
                erroCode = ((JSONObject) obj).getString("errmsg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(erroCode)) {
            ToastUtil.showl(erroCode);
            finish();
        } else {
            String callback;
            // The order of checks matters. A SEEK_POT response reloads the page first, then a
            // pending JS callback is served. A LOGIN_BY_JAVA response reloads the page only when
            // no callback name is pending for it.
            if (response.isMethodKey(DKStepName.SEEK_POT)) {
                reOpenUrl(DKStepName.SEEK_POT, false);
            } else if ((callback = takeCallback(response)) != null && callback.matches("[\\w$.]+")) {
                // JSONObject.quote turns the response text into one JS string literal, so the page
                // function gets the JSON as a single string argument, e.g. invite("{\"a\":1}").
                openUrl("javascript:" + callback + "(" + JSONObject.quote(obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) obj) : obj.toString()) + ")");
            } else if (response.isMethodKey(DKStepName.LOGIN_BY_JAVA)) {
                reOpenUrl(DKStepName.SEEK_POT, false);
            }
        }
    }

    private void reOpenUrl(String url, boolean showLoading) {
        Log.e("urlurl=========", url);
        // Example: with cached user id u1 this loads SEEK_POT?device=0&userid=u1&inputType=ZXG.
        // The url passed in must carry no query of its own, since '?' is appended.
        openUrl(url + "?device=0&userid=" + DKCacheInfo.get().getJavaLoginUserId() + "&inputType=ZXG");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Pending callback names keyed by request path. A second request to the same path before the
     * first response replaces its callback name. Access is synchronized because the bridge calls
     * requestNetwork off the UI thread.
     */
    private final HashMap<String, String> reqCallbacks = new HashMap<String, String>();

    /**
     * Returns and removes the callback of the first path whose method key matches the response, or
     * null when none matches. If several match, HashMap iteration order decides which one wins.
     */
    private String takeCallback(SLDResponse response) {
        synchronized (reqCallbacks) {
            for (String url : reqCallbacks.keySet()) {
                if (response.isMethodKey(url)) {
                    return reqCallbacks.remove(url);
                }
            }
        }
        return null;
    }

    // The last query parameter carries the name of the JS callback for the response.
    public void requestNetwork(String params) {
        Log.e("zxg=========", params);
        if (params.contains("?")) {
            String[] split = params.split("\\?");
            if (split.length > 0) {
                String url = split[0];
                String func = null;
                HashMap<String, Object> reqParams = new HashMap<String, Object>();
                // Only a query containing '&' is parsed. A single pair such as ?id=5 yields no
                // params and a null callback. Example: path?pageNo=1&fun=invite sends {pageNo=1}
                // to path and records "invite"; pairs without a value are skipped.
                if (split[1].contains("&")) {
                    String[] split1 = split[1].split("&");
                    for (int i = 0; i < split1.length; i++) {
                        String s = split1[i];
                        if (s.contains("=")) {
                            String[] split2 = s.split("=");
                            if (split2.length >= 2) {
                                // The last pair's key is ignored; only its value becomes the
                                // callback name.
                                if (i == split1.length - 1) {
                                    func = split2[1];
                                } else {
                                    reqParams.put(split2[0], split2[1]);
                                }
                            }
                        }
                    }
                }
                synchronized (reqCallbacks) {
                    // Recorded before the request is sent, so the entry already exists when the
                    // asynchronous response reaches takeCallback.
                    reqCallbacks.put(url, func);
                }
                DKProductRequest.vueRequstJava(url, reqParams, getCallback());
            }
        }
    }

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
        // The begin and end calls bracket super.onRestart(), so the agent times the restart
        // itself.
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

    /**
     * Bridge methods exposed to page scripts under the name "Rentarix". The account getters read
     * the account loaded in onCreate.
     */
    class SeekPotJavaScripInterface {

        @JavascriptInterface
        public String getUserCount() {
            return account.getPhone();
        }

        @JavascriptInterface
        public String getUserPassword() {
            // The password is returned only while isPageOnHostOf reports that the page is on the
            // SEEK_POT host; any other page gets an empty string.
            return isPageOnHostOf(DKStepName.SEEK_POT) ? account.getPwd() : "";
        }

        @JavascriptInterface
        public String getUserId() {
            return account.getIdentity();
        }

        @JavascriptInterface
        public void back() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void requestNetwork(String params) {
            // Same parsing as the outer requestNetwork, except that a query with a single pair is
            // sent as a parameter. That request still gets a null callback, so its response only
            // reaches the SEEK_POT and LOGIN_BY_JAVA branches of onUpdateUI. Input without '?' is
            // ignored.
            if (params.contains("?")) {
                String[] split = params.split("\\?");
                if (split.length > 0) {
                    String url = split[0];
                    String func = null;
                    HashMap<String, Object> reqParams = new HashMap<String, Object>();
                    if (split[1].contains("&")) {
                        String[] split1 = split[1].split("&");
                        for (int i = 0; i < split1.length; i++) {
                            String s = split1[i];
                            if (s.contains("=")) {
                                String[] split2 = s.split("=");
                                if (split2.length >= 2) {
                                    if (i == split1.length - 1) {
                                        func = split2[1];
                                    } else {
                                        reqParams.put(split2[0], split2[1]);
                                    }
                                }
                            }
                        }
                    } else if (split[1].contains("=")) {
                        String[] split1 = split[1].split("=");
                        if (split1.length >= 2) {
                            reqParams.put(split1[0], split1[1]);
                        }
                    }
                    Log.e("map===", reqParams.toString());
                    synchronized (reqCallbacks) {
                        reqCallbacks.put(url, func);
                    }
                    DKProductRequest.vueRequstJava(url, reqParams, getCallback());
                }
            }
        }
    }
}
