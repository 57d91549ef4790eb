/*
 * Hosts a web page for choosing a department and ward and returns the choice to the calling
 * activity. onCreate reads the type and the current department and ward names from the intent,
 * then loads the department page; when it finishes loading, the current names are pushed to it
 * through setCurrentDeptWard. The page gets its department list through GetDepartList, which
 * answers from a locally stored string chosen by type, and reports the selection through
 * showInfoFromJs, which stores four fields and ends the activity with RESULT_OK carrying them. A
 * broadcast with the html-zip update action reloads the page.
 */
package com.rentarix.aihu.module.checkward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.module.h5.SLDH5Activity;
import com.rentarix.aihu.util.ConstantUtil;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DepartmentSelectAct extends SLDH5Activity implements View.OnClickListener {

    /**
     * Values for EXTRA_TYPE; any other value matches neither branch in GetDepartList or
     * addUserData.
     */
    public final static int TYPE_YDCF = 0;
    public final static int TYPE_MZ = 1;

    public static final String EXTRA_TYPE = "DepartmentSelectAct.extra.type";
    public static final String EXTRA_URL = "extra_url";
    public NBSTraceUnit _nbs_trace;
    private Intent mdata;


    @BindView(id = R.id.tv_title)
    private TextView mDepartmentTitleTv;

    /**
     * The four result fields start as empty strings, so an empty or unparsable selection still
     * returns non-null extras.
     */
    private String mDepatmentName = "";
    private String mWardName = "";
    private String mWard = "";
    private String mCode = "";


    /**
     * Current ward name from the "mUnitTv" extra, sent to the page as WardName.
     */
    private String mUnitTvStr = "";


    /**
     * Current department name from the "mDepartmentTv" extra, sent to the page as DeptName.
     */
    private String mDepartmentTvStr = "";


    private String mDepartmentAddress = "";


    private int type = TYPE_YDCF;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        isUsePageTitle = true;
        getIntentData();
        mOperationIv.setVisibility(View.GONE);
        // This is the action that handleReceive reacts to.
        register("com.rentarix.icall.intent.update.h5.htmlzip");
        NBSTraceEngine.exitMethod();
    }


    /**
     * Also called from handleReceive, so each update broadcast rereads the extras and reloads the
     * page; a missing name extra keeps the value already held.
     */
    private void getIntentData() {

        mdata = getIntent();
        type = mdata.getIntExtra(EXTRA_TYPE, TYPE_YDCF);
        if (mdata.hasExtra("mUnitTv")) mUnitTvStr = mdata.getStringExtra("mUnitTv");

        if (mdata.hasExtra("mDepartmentTv")) mDepartmentTvStr = mdata.getStringExtra("mDepartmentTv");

        mWebView.loadUrl(ConstantUtil.YDCF_NATIVEURL_H5_DEPART);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        mDepartmentTitleTv.setText(title);
        // JSONObject.quote escapes both names, so a quote inside a name cannot break the JSON; for
        // example "A" and "B" give {"DeptName":"A","WardName":"B"}.
        String parm = "{\"DeptName\":" + JSONObject.quote(mDepartmentTvStr) + ",\"WardName\":" + JSONObject.quote(mUnitTvStr) + "}";
        callJs("setCurrentDeptWard", parm);
    }

    /**
     * Calls with any other method name are ignored. Both branches end in exitWebView, so the
     * caller gets RESULT_OK either way: an empty payload returns the fields as they stand, and a
     * parse failure in init leaves all four unchanged, because they are assigned only after every
     * optString has run.
     */
    public void showInfoFromJs(String method, String str, String jsCallback) {
        if (!"showInfoFromJs".equals(method)) {
            return;
        }

        if (TextUtils.isEmpty(str)) {
            finish();
        } else {
            JSONObject jObject = null;
            try {
                jObject = NBSJSONObjectInstrumentation.init(str);
                // optString returns "" for a missing key, so absent keys become empty strings
                // rather than errors.
                String mDepatmentName_ = jObject.optString("Text");
                String mWardName_ = jObject.optString("WardName");
                String mWard_ = jObject.optString("Ward");
                String mCode_ = jObject.optString("Code");
                mDepatmentName = mDepatmentName_;
                mWardName = mWardName_;
                mWard = mWard_;
                mCode = mCode_;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        exitWebView();
    }

    /**
     * The caller must read the result under these exact keys, including the "DepatmentName"
     * spelling.
     */
    public void exitWebView() {

        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("DepatmentName", mDepatmentName);
        mBundle.putString("WardName", mWardName);
        mBundle.putString("Ward", mWard);
        mBundle.putString("Code", mCode);
        mIntent.putExtras(mBundle);
        setResult(RESULT_OK, mIntent);
        finish();
    }


    /**
     * Only jsCallback is used; str and jsParams are ignored. The stored string for the current
     * type is sent; if that string is empty, or the type matches neither constant, no callback is
     * made.
     */
    public void GetDepartList(String str, String jsParams, String jsCallback) {
        final String getCallback = jsCallback;
        final String departData = PersonalInfoSQLManager.getInstance().get(
                "setting_depart_authen");
        final String mzDepartData = PersonalInfoSQLManager.getInstance().get("data_authentications_clinic");
        if (!TextUtils.isEmpty(departData) && type == TYPE_YDCF) {
            // The WebView is driven on the UI thread, as Android requires for WebView methods.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Both values are quoted as JavaScript string literals, so the data
                        // reaches the page as a string, not as a parsed object; for example,
                        // callback cb and data [1] give javascript:(window["cb"])("[1]").
                        String url = "javascript:(window[" + JSONObject.quote(getCallback) + "])("
                                + JSONObject.quote(departData) + ")";
                        mWebView.loadUrl(url);
                        closedLoadingDialog();
                    } catch (Exception e) {
                        L.e("h5_native", e.toString());
                    }
                }
            });
        } else if (!TextUtils.isEmpty(mzDepartData) && type == TYPE_MZ) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String url = "javascript:(window[" + JSONObject.quote(getCallback) + "])("
                                + JSONObject.quote(mzDepartData) + ")";
                        mWebView.loadUrl(url);
                        closedLoadingDialog();
                    } catch (Exception e) {
                        L.e("h5_native", e.toString());
                    }
                }
            });
        }
    }

    /**
     * Only TYPE_MZ adds the mzzyType entry; TYPE_YDCF adds nothing to the user data.
     */
    @Override
    protected void addUserData(JSONObject json) throws JSONException {
        if (type == TYPE_MZ)
            json.put("mzzyType", "mz");
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // A null intent is ignored, and so is any action other than the html-zip update.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.rentarix.icall.intent.update.h5.htmlzip".equals(action)) {
            getIntentData();
        }
    }

    /**
     * These lifecycle overrides only wrap the superclass calls with instrumentation notifications.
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
