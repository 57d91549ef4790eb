/*
 * Opens the URL passed in the intent in the inherited WebView, first filling its placeholders with
 * the current user's data. initView looks up the stored user and asks StringUtil which
 * placeholders the URL contains. It then maps the supported ones (name, compId, phone, departId)
 * to values before loading the result. Back moves through the WebView history before it leaves the
 * screen.
 */
package com.rentarix.aihu.module.workbench;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.SLDWebView;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class UniversalityWebViewAct extends SLDWebView {

    /**
     * Intent key for the URL to load, which may contain placeholders.
     */
    public static final String UNIVERSALITY_URL = "universality_url";
    public static final String TITLE = "title";

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        initView();
        NBSTraceEngine.exitMethod();
    }

    private void initView()
    {
        String load = getIntent().getStringExtra(UNIVERSALITY_URL);
        People people  = UserSQLManager.getInstance().queryUser(AccountSQLManager.getInstance().getUserIdentity());
        // Without a stored user, the URL is loaded unchanged, placeholders included.
        if(people != null)
        {
            // placeholders in the url are filled with the current user's data
            List<String> placeHolder = StringUtil.getPlaceHolder(load);
            // A URL with no placeholders is also loaded as it is.
            if(placeHolder.size() > 0)
            {
                HashMap<String , String> hashMap = new HashMap<>();
                String name = people.getUserName();
                String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
                String phone = people.getPhone();
                // departId comes from the doctor record that matches the user's voip id. With no
                // such doctor it stays empty; otherwise the id is turned into text by string
                // concatenation.
                Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(people.getVoip());
                String deptId = "";
                if(doctor != null)
                {
                    deptId = doctor.getDepartmentId()+"";
                }

                // Only placeholders found in the URL get a map entry, so a URL with just name and
                // phone placeholders yields a two-key map. Any other placeholder name gets no
                // value here.
                if(placeHolder.contains("name"))
                {
                    hashMap.put("name",name);
                }
                if(placeHolder.contains("compId"))
                {
                    hashMap.put("compId",compId);
                }
                if(placeHolder.contains("phone"))
                {
                    hashMap.put("phone",phone);
                }
                if(placeHolder.contains("departId"))
                {
                    hashMap.put("departId",deptId);
                }

                String replacePlaceHolder = StringUtil.replacePlaceHolder(load, hashMap);
                mWebView.loadUrl(replacePlaceHolder);
            }
            else
            {
                mWebView.loadUrl(load);
            }
        }
        else
        {
            mWebView.loadUrl(load);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            // Back steps through page history with goBack; only when there is no history does the
            // default handling run.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
