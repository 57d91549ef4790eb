/*
 * Hosts the drug reference web pages in the shared WebView activity and links page script to the
 * app's network layer. On create it logs in through DKProductRequest.javaLogin when DKCacheInfo
 * has no login user id, or else opens the drug reference page at once. The titles of the western
 * medicine list, the Chinese patent medicine list and the search results pages each start a
 * request, and page script can start more through the "Rentarix" bridge. onUpdateUI opens
 * DrugReferenceInfoAct for drug detail requests; for other requests it strips HTML from the reply
 * and passes it to the script function named in the request.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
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

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DrugReferenceAct extends SLDDKAct {

    /**
     * Lets the bridge's back() run finish() as a posted task instead of directly on the bridge
     * thread.
     */
    private static Handler mHandler = new Handler();
    public NBSTraceUnit _nbs_trace;

    /**
     * Path of the most recent requestNetwork call; onUpdateUI matches replies against it, and a
     * path containing "druginfo" sends the reply to the detail screen.
     */
    private String reqUrl = "";
    /**
     * Callback name from the last parameter of the latest request; it is null until the first
     * request sets it, and isJsFunctionName rejects null.
     */
    private String reqFuction;

    /**
     * Read once in onCreate; the bridge getters return its phone, password and identity.
     */
    private Account account;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Paired with exitMethod at the end of onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Loaded before the bridge is registered, because the bridge getters dereference it.
        account = AccountSQLManager.getInstance().getAccountData();
        isUsePageTitle = true;
        // Installs a fresh in-memory java.net cookie store as the process default; the WebView
        // skips its cache and drops earlier history.
        CookieHandler.setDefault(new CookieManager());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearHistory();
        //隐藏原来的标题栏
        hideBar();
        // Registered before getData() so the bridge is present when the first page loads.
        addJavascriptInterface();
        getData();
        NBSTraceEngine.exitMethod();
    }

    private void getData() {
        //判断用户ID是否为空，为空登录，不为空直接打开页面
        showLoadingDialog();
        // With no cached user id, log in first; the LOGIN_BY_JAVA reply in onUpdateUI then opens
        // the page. Otherwise the page opens now.
        if (TextUtils.isEmpty(DKCacheInfo.get().getJavaLoginUserId())) {
            // 手机号
            String phone = AccountSQLManager.getInstance().getUserValue("user_phone");
            // 姓名
            String name = PersonalInfoSQLManager.getInstance().get("Name");
            // 身份
            String identity = AccountSQLManager.getInstance().getUserIdentity();
            // 获取医生数据
            Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(identity);

            // Sends the doctor's profile fields with an empty last text field; the reply returns
            // to onUpdateUI through getCallback().
            DKProductRequest.javaLogin(phone,
                    name,
                    doctor.getHospital(),
                    doctor.getDepartment(),
                    ResDuty.getDutyNameByDutyId(doctor.getDutyId()+""),
                    ResDuty.getPositionById(doctor.getPositionId()),"",
                    getCallback());
        }else {
            reOpenUrl(DKStepName.DRUG_REFERENCE);
        }
    }

    /** js调用 */
    private void addJavascriptInterface() {
        // Exposes the bridge to page script as the global object "Rentarix".
        mWebView.addJavascriptInterface(new DrugJavaScripInterface(),"Rentarix");
    }

    /** 隐藏bar */
    private void hideBar(){
        View bar = findViewById(R.id.ll_bar);
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void onPageFinished(WebView view, String pageUrl) {
        // Closes the loading dialog opened in getData().
        closedLoadingDialog();
        String title = view.getTitle();
        String url = view.getUrl();

        Log.e("标题=====",title);
        Log.e("链接=====",url);

//        西药列表
        if (title.equals("西药列表")){
            // Both list pages use the same list path and differ only in treeCode (H or Z02);
            // fun=creat names the script callback.
            requestNetwork(DKStepName.WESTERN_MED_LIST + "?treeCode=H&fun=creat");
        }else if (title.equals("中成药列表")){
            requestNetwork(DKStepName.WESTERN_MED_LIST + "?treeCode=Z02&fun=creat");
        }else if (title.equals("检索结果")){
            // On search results, the URL's type picks the list: type=0 searches drug names and
            // type=1 indications; any other URL starts no request.
            String q = searchTerm(url);

            if (url.contains("type=0")){
                //药品名
                requestNetwork(DKStepName.SEARCH__DRAGNAME_LIAT + "?page=1&num=10&q="+ q + "&fun=RetrievalResults");
            }else if (url.contains("type=1")){
                //适应症
                requestNetwork(DKStepName.SEARCH_INDICA_LIAT + "?page=1&num=10&q="+ q + "&fun=RetrievalResults");
            }

        }

    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        closedLoadingDialog();
        if (response == null){
            return;
        }
        JSONObject jsonObject = response.obtainData(JSONObject.class);
        Log.e("requrl========",reqUrl);
        Log.e("jsonjson========",(jsonObject instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString());
        // When the reply has a "code" key, its "errmsg" becomes the error; a missing key throws,
        // is caught and leaves err empty, so the reply counts as a success.
        String err = "";
        try {
            if (jsonObject.getString("code") != null){
                err = jsonObject.getString("errmsg");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A non-empty error is shown and closes the screen before any dispatch.
        if (!TextUtils.isEmpty(err)){
            ToastUtil.showl(err);
            finish();
            return;
        }

        // Dispatch by request key: the drug reference key reopens the page, the latest request
        // path passes the data on, and the login key opens the page after login.
        if (response.isMethodKey(DKStepName.DRUG_REFERENCE)) {
            reOpenUrl(DKStepName.DRUG_REFERENCE);
        }else if (response.isMethodKey(reqUrl)){

            // Drug detail requests open DrugReferenceInfoAct with the reply's "message" string; a
            // missing key is caught and nothing opens.
            if (reqUrl.contains("druginfo")){

                try {
                    Intent intent = new Intent(DrugReferenceAct.this,DrugReferenceInfoAct.class);
                    intent.putExtra(DrugReferenceInfoAct.DRUG_DATA, jsonObject.getString("message"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {

                String json = (jsonObject instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
                // Html.fromHtml parses the whole JSON text as HTML, so tags are dropped and
                // entities decoded before quoting, e.g. "&amp;" reaches the script as "&".
                Spanned spa = Html.fromHtml(json);
                if (isJsFunctionName(reqFuction)) {
                    openUrl("javascript:" + reqFuction + "(" + toJsString(spa.toString()) + ")");
                }
            }

        }else if (response.isMethodKey(DKStepName.LOGIN_BY_JAVA)) {
            reOpenUrl(DKStepName.DRUG_REFERENCE);
        }
    }

    /**
     * Accepts only a dotted identifier: a letter, _ or $ first, then letters, digits, _, $ or
     * dots; null, empty or "foo()" are rejected.
     */
    private static boolean isJsFunctionName(String name) {
        return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$.]*");
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Builds the page URL, e.g. host H and user id 42 give H?device=0&userid=42&inputType=YYCK.
     */
    private void reOpenUrl(String hostName) {

        StringBuffer buffer = new StringBuffer();
        Log.e("urlurl=========",hostName);

        buffer.append(hostName);
        buffer.append("?");
        buffer.append("device=0");
        buffer.append("&");
        buffer.append("userid=" + DKCacheInfo.get().getJavaLoginUserId());
        buffer.append("&");
        buffer.append("inputType=" + "YYCK");
        String url = buffer.toString();
        openUrl(url);
    }

    /**
     * Bridge object that page script calls as Rentarix; its methods run on the WebView's bridge
     * thread.
     */
    class DrugJavaScripInterface{
        @JavascriptInterface
        public String getUserCount(){
            return account.getPhone();
        }

        @JavascriptInterface
        public String getUserPassword(){
            // Returns the stored password only while isPageOnHostOf reports the drug reference
            // host; on other pages it returns an empty string.
            return isPageOnHostOf(DKStepName.DRUG_REFERENCE) ? account.getPwd() : "";
        }

        @JavascriptInterface
        public String getUserId(){
            return account.getIdentity();
        }

        //返回上一层
        @JavascriptInterface
        public void back(){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void requestNetwork(String method){

            // Hands the page's raw request string to the activity's parser.
            DrugReferenceAct.this.requestNetwork(method);
        }
    }

    /**
     * Splits "path?k=v&...&fun=callback": e.g. "P?treeCode=H&fun=creat" sets reqUrl to P, sends
     * {treeCode=H} and stores "creat" in reqFuction. A string without "?" sends nothing.
     */
    public void requestNetwork(String method){
        if (method.contains("?")) {
            String[] content = method.split("\\?");
            if (content.length > 0){

                //[0] 请求路径 http://...
                reqUrl = content[0];

                //[1] 请求参数 ...，最后一个参数为回调的js方法名
                HashMap<String,Object> hash = new HashMap<>();
                if (content[1].contains("=")){
                    String[] s = content[1].split("&");
                    for (int i =0;i<s.length;i++) {
                        String value = s[i];
                        if (value.contains("=")){
                            // Pairs without "=" or with an empty value are skipped; a skipped last
                            // pair leaves reqFuction unchanged.
                            String[] param = value.split("=");
                            if (param.length >= 2){
                                // The last pair is taken by position, so its key is ignored.
                                if (i == s.length - 1){
                                    reqFuction = param[1];
                                    continue;
                                }
                                String key = param[0];
                                String val = param[1];
                                if (key != null && key.equals("q")){
                                    if (val.length() != 0){
                                        try {
                                            // q is URL-decoded twice, so "%2520" becomes "%20" and
                                            // then a space.
                                            val = URLDecoder.decode(val,"UTF-8");
                                            val = URLDecoder.decode(val,"UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }else {
                                    val = param[1];
                                }


                                hash.put(key, val);

                            }
                        }
                    }
                }
                // The reply reaches onUpdateUI keyed by reqUrl.
                DKProductRequest.vueRequstJava(reqUrl,hash,getCallback());
            }
        }
    }

    /**
     * Lifecycle overrides report each event to the NBS agent alongside the superclass call.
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
