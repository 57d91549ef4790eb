/*
 * Hosts an H5 page in a WebView bridged to native code. Page scripts call the object registered as
 * "Rentarix", which either invokes a matching method of the running activity by reflection or
 * queues HTTP tasks that answer through jsCallback and callJs; these build JavaScript call strings
 * and run them on the UI thread. Each page start cancels the tracked tasks and, for http pages,
 * shows the loading overlay and may arm a timer that page finish disarms. Pending requests sit in
 * a shared list that a speed broadcast scans to warn the page about weak network. Subclasses hook
 * in through the empty protected methods.
 */
package com.rentarix.aihu.module.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.workbench.TodayHosAct;
import com.rentarix.aihu.request.http.HttpConnection;
import com.rentarix.aihu.request.http.HttpRecord;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.http.JsonPackage;
import com.rentarix.aihu.request.httpcache.HttpCachManager;
import com.rentarix.aihu.request.working.parser.impl.workbench.DataTransParser;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.thread.BaseThread;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.LogUtil;
import com.rentarix.aihu.util.NetWorkSpeedUtils;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.ZipUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.WatermarkImageView;
import com.rentarix.aihu.view.WatermarkWebView;
import com.rentarix.common.log.L;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面基类，子类可按需重写：<br>
 * 1、doNoGobackUrl()，处理html5 无可退的逻辑 <br>
 * 2、resetInterface()，再次打开html5时重置数据<br>
 * 3、addUserData()，向h5添加数据<br>
 * <p/>
 * h5可调用以下js API，调用callNative时，第一个参数决定了所调本地java函数名。如 <br/>
 * 1. Rentarix.callNative("openUrl","https://www.baidu.com","")<br/>
 * 2. callNative("getImage",url,jscallback) <br/>
 * 3. callJavaApi(apiName,jsonobj ,callback ) <br/>
 * 4. callNativeHttp(jsonobj ,callback ) <br/>
 */
@BindLayout(barId = R.layout.bar_sld_html, id = R.layout.act_h5)
@NBSInstrumented
public abstract class SLDH5Activity extends AbsActivity implements
        View.OnClickListener {

    @BindView(id = R.id.camera)
    protected CameraView cameraView;

    @BindView(id = R.id.water_iv)
    protected WatermarkImageView watermarkImageView;

    /**
     * Back area in the title bar; onClick routes its id to goBack.
     */
    @BindView(id = R.id.rl_left)
    protected LinearLayout mBackLl;
    @BindView(id = R.id.tv_title)
    protected TextView mTitleTv;
    /**
     * Right-side bar icon; it gets the listener stored by setOnClickListener, and the page's
     * showDate/hideDate bridge calls toggle its visibility.
     */
    @BindView(id = R.id.call_for)
    protected ImageView mOperationIv;
    @BindView(id = R.id.rl_right)
    protected LinearLayout mRightLl;

    /**
     * Overlay holding the spinner; hidden at creation and toggled only by showLoadingInWebView and
     * closeLoadingInWebView.
     */
    @BindView(id = R.id.rl_loading)
    protected RelativeLayout mLoadingRl;

    @BindView(id = R.id.loading_progress)
    protected ImageView mLoadingIv;

    /**
     * Bottom container, made visible only once setBottomView adds a child to it.
     */
    @BindView(id = R.id.abs_h5_bottom_container)
    protected LinearLayout mContainLl;

    /**
     * The bridge object, the page client and the chrome client are all installed on this view in
     * initWebView.
     */
    @BindView(id = R.id.abs_h5_webview)
    protected WatermarkWebView mWebView;

    @BindView(id = R.id.Rv_html_bar)
    protected RelativeLayout mH5BarRv;

    /**
     * Copied into each HttpRecord built by callNativeHttp and callJavaApi, but only when not
     * empty.
     */
    protected String someThingelse;

    /**
     * JSON string built by getUserData on first use; once non-empty it is returned as is, so later
     * changes to consultationId or applicantVoip do not reach the page.
     */
    private String userData;

    /**
     * Sent to the page inside getUserData's JSON under the same key.
     */
    protected String consultationId;

    /**
     * Sent to the page inside getUserData's JSON under the same key.
     */
    protected String applicantVoip;

    private View.OnClickListener onClickListener;

    /**
     * Title from the TITLE intent extra; shown at startup and passed to onSetTitle with each
     * received page title.
     */
    public String mWebTitle;

    /**
     * True while the loading overlay is showing; doNoGobackUrl closes the activity at once when it
     * is set instead of checking history.
     */
    protected boolean isLoading = false;

    /**
     * When true, onPageStarted arms mTimer for http pages; it is off by default, so a subclass
     * must set it before a page loads.
     */
    protected boolean enableWebViewTimeOut = false;

    /**
     * Delay in milliseconds for the page-load timer, and the value passed twice to the
     * HttpConnection constructor; initData replaces the 15000 default with the ydcf_timeout string
     * resource when that is not empty.
     */
    protected int timeout = 15000;

    /**
     * Replaced on each http page start while timeouts are enabled, and cleared on page finish and
     * in onDestroy.
     */
    private Timer mTimer;// 页面加载超时定时器

    /**
     * 控制页中是否取title,true使用页面title,false使用intent传来的title
     */
    protected boolean isUsePageTitle = false;

    /**
     * Code sent to page callbacks when a request fails while NetworkUtil still reports a
     * connection.
     */
    private static final int ERR_CODE_TIME_OUT = 10001;

    /**
     * Code sent by handleReceive when a pending request has passed 8 by HttpRecord.duration()
     * without a callback.
     */
    private static final int ERR_CODE_NET_WAKE = 10002;

    /**
     * Code sent to page callbacks when a request fails and NetworkUtil reports no connection.
     */
    private static final int ERR_CODE_NET_UNUSE = 10003;

    /**
     * Tasks that resetInterface cancels at each page start; callJavaApi always adds its task,
     * callNativeHttp only when it shows the loading overlay.
     */
    private List<BaseThread> iList = new ArrayList<BaseThread>();

    /**
     * Requests sent and not yet finished; worker tasks add and remove entries while handleReceive
     * reads them, which is why the list is synchronized and copied before iteration.
     */
    private List<HttpRecord> httpRecords = Collections.synchronizedList(new ArrayList<HttpRecord>());

    /**
     * Intent extra key for the bar title, read in initData.
     */
    public static final String TITLE = "title";
    /**
     * 控制页中是否取title,true使用页面title,false使用intent传来的title
     */
    public static final String EXTRA_USE_PAGE_TITLE = "use.page.title";

    /**
     * When true, a request whose record id already has a cached value is answered from
     * HttpCachManager without going to the network.
     */
    protected boolean isUsePageCache = false;

    protected String navType = "1";

    /**
     * Computed once when the activity is constructed and handed to the page unchanged by
     * getDateTime.
     */
    public String mTempDate = DateUtil.getYearFormat(System.currentTimeMillis());

    /**
     * Order matters: the WebView is configured before the onWebViewInited hook, so subclasses get
     * a ready view, and initData runs after that hook, so a listener given to setOnClickListener
     * there is attached to the icon. The speed action registered last is the one handleReceive
     * acts on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingRl.setVisibility(View.GONE);
        initWebView();
        onWebViewInited();
        initData();

        // Read after initData, so the first bar text always comes from TITLE; the flag matters
        // only when onSetTitle later receives a page title.
        isUsePageTitle = getIntent().getBooleanExtra(EXTRA_USE_PAGE_TITLE,
                false);
        NetWorkSpeedUtils.getInstance();
        register("com.rentarix.aihu.module.action.http.net.down.speed");
    }

    private void initData() {
        if (getIntent().hasExtra(TITLE)) {
            mWebTitle = getIntent().getStringExtra(TITLE);
            mTitleTv.setText(mWebTitle);
        }
        mBackLl.setOnClickListener(this);
        mOperationIv.setOnClickListener(onClickListener);
        // A non-empty ydcf_timeout resource overrides the default, its text parsed as an int by
        // TypeParseUtil.
        String time = getString(R.string.ydcf_timeout);
        if (!TextUtils.isEmpty(time)) {
            timeout = TypeParseUtil.parseInt(time);
        }
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoadingDialog() {
        // Worker tasks and bridge methods also call this, so off the thread named "main" the
        // overlay change is posted to the UI thread.
        if (!Thread.currentThread().getName().equals("main")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingInWebView();
                }
            });
        } else {
            showLoadingInWebView();
        }
    }

    /**
     * 显示webview内置的加载动画
     */
    private void showLoadingInWebView() {
        mLoadingRl.setVisibility(View.VISIBLE);
        // The rotation animation is loaded and attached once; later shows restart the animation
        // already attached.
        if (mLoadingIv.getAnimation() == null) {
            Animation a = AnimationUtils.loadAnimation(this,
                    R.anim.rotate_loading_progress_animation);
            mLoadingIv.setAnimation(a);
        } else {
            mLoadingIv.getAnimation().start();
        }
        isLoading = true;
    }

    /**
     * 关闭加载框
     */
    private void closeLoadingInWebView() {
        mLoadingRl.setVisibility(View.GONE);
        isLoading = false;
    }

    /**
     * 关闭加载框
     */
    @Override
    public void closedLoadingDialog() {
        // Same thread check as showLoadingDialog, so worker tasks can hide the overlay.
        if (!Thread.currentThread().getName().equals("main")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadingInWebView();
                }
            });
        } else {
            closeLoadingInWebView();
        }
    }

    /*** 初始化WebView */
    public void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //解决在Android5.0以上版本webview内调用H5时第三方cookie设置失败问题
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // 支持javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // TEXT_AUTOSIZING is chosen above KITKAT (API 19), NARROW_COLUMNS on KITKAT and older.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        mWebView.getSettings().setDisplayZoomControls(false);// 不显示webview缩放按钮
        mWebView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        mWebView.getSettings().supportMultipleWindows();// 多窗口

        mWebView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
        mWebView.getSettings().setSavePassword(false);// 关闭webview中缓存密码
        mWebView.getSettings().setSaveFormData(false);// 关闭webview中缓存表单
        // Geolocation
        mWebView.getSettings().setGeolocationEnabled(true);

        // 开启 database storage API 功能
        mWebView.getSettings().setDatabaseEnabled(true);

        // 允许js自动打开窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        /**
         * 初始化js接口
         */
        mWebView.addJavascriptInterface(new RentarixJavaScripInterface(), "Rentarix");

        /** 监听页面加载过程 */
        mWebView.setWebViewClient(new NBSWebViewClient() {
            // The timer is disarmed and the overlay hidden only for http(s) URLs while a timer is
            // pending; the subclass hook then runs before the base handler.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 关闭onPageStarted方法中启动的定时器
                if (!TextUtils.isEmpty(url) && url.startsWith("http")
                        && mTimer != null) {
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                    closedLoadingDialog();
                }
                SLDH5Activity.this.onPageFinished(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Error details are uploaded before the base class decides what happens to the
                // load.
                if (null != error) {
                    try {
                        LogUtil.uploadLog(String.format("【ReceivedSslError】:{%s}", error.toString()));
                    } catch (Exception e) {
                        LogUtil.uploadLog(e.toString());
                        e.printStackTrace();
                    }
                }
                // 证书校验失败时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                try {
                    // 本地页面加载失败（error_code = ERROR_UNKNOWN（-1））时，检测本地离线包是否存在，若不存在则重下
                    if(errorCode == WebViewClient.ERROR_UNKNOWN) {
                        if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("file:///")) {
                            String filePath = failingUrl.replace("file://", "");
                            File localFile = new File(filePath);
                            if (!localFile.exists() && failingUrl.contains("Ihu/h5")) {
                                L.d("redownLoad");
                                ZipUtil.redownLoad();
                            }
                        }
                    }
                    LogUtil.uploadLog(String.format("【ReceivedError】:%s--*%s*=={%s}",
                            String.valueOf(errorCode), description, failingUrl));
                } catch (Exception e) {
                    LogUtil.uploadLog(e.toString());
                    e.printStackTrace();
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any non-empty URL whose scheme is neither http(s) nor file, such as tel: or
                // mailto:, goes to the system as a data-only intent; if starting it throws, false
                // leaves the load to the WebView. http, file and empty URLs are loaded in this
                // same view and reported as handled.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")
                        && !url.startsWith("file")) {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        Intent it = new Intent();
                        it.setData(uri);
                        try {
                            startActivity(it);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                L.v("SLDH5Activity", url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // resetInterface runs first so tasks from the previous page are cancelled before
                // the hooks fire; every URL is logged, but the overlay and timer apply only to
                // http(s).
                resetInterface();
                super.onPageStarted(view, url, favicon);
                SLDH5Activity.this.onPageStarted(view, url);
                LogUtil.uploadLog("【open】" + url);
                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                    return;
                }
                showLoadingDialog();
                // An earlier timer is cancelled before a new one is made, so only the latest page
                // can time out. After timeout ms the task hops to the UI thread to call
                // doWebViewTimeOut with this URL and hide the overlay.
                if (enableWebViewTimeOut) {
                    // 超时后通知子类并关闭加载框
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            SLDH5Activity.this.runOnUiThread(new Runnable() { // UI线程
                                @Override
                                public void run() {
                                    doWebViewTimeOut(url);
                                    closedLoadingDialog();
                                }
                            });
                        }
                    };
                    mTimer.schedule(task, timeout);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int errorcode = errorResponse.getStatusCode();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Every page title goes through onSetTitle, which picks between it and the intent
                // title.
                onSetTitle(mWebTitle, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Each console line is formatted as level, line number, message and source, then
                // uploaded and logged; the base result is returned unchanged.
                try {
                    String content = String.format(
                            "ConsoleMessage:【%s】--[%d]==*%s*=={%s}",
                            consoleMessage.messageLevel().toString(),
                            consoleMessage.lineNumber(),
                            consoleMessage.message(), consoleMessage.sourceId());
                    LogUtil.uploadLog(content);
                    L.e("onConsoleMessage", content);
                } catch (Exception e) {
                    LogUtil.uploadLog(e.toString());
                    e.printStackTrace();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

    }

    /**
     * 在当前WebView中打开网址
     *
     * @param url
     */
    public void openUrl(String url) {
        // Also used by goBackUrl to load a URL handed over by the page.
        this.mWebView.loadUrl(url);
    }

    /**
     * 设置BAR右侧图标的事件
     *
     * @param onClickListener
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Only stores the listener; initData attaches it to the icon once during onCreate, so
        // calls after that do not change the icon.
        this.onClickListener = onClickListener;
    }

    /**
     * 设置Bar的图标
     *
     * @param iconId
     */
    public void setActionBarIcon(int iconId) {
        mOperationIv.setImageResource(iconId);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back area is handled; other ids do nothing between the instrumentation enter
        // and exit calls.
        switch (v.getId()) {
            case R.id.rl_left: // 点击左边,返回
                goBack();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 网页返回逻辑处理
     */
    protected void goBack() {
        // Steps back through WebView history while any exists and closes the activity from the
        // first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 设置页面底部内容
     *
     * @param view
     */
    public void setBottomView(View view) {
        // Views are appended, so repeated calls stack them in the container.
        mContainLl.addView(view);
        mContainLl.setVisibility(View.VISIBLE);
    }

    /**
     * 设置页面标题
     *
     * @param webTitle  intent传入的title
     * @param pageTitle 页面中取得的title
     */
    protected void onSetTitle(String webTitle, String pageTitle) {
        // Empty candidates are skipped, so the bar keeps whatever text it already shows.
        if (isUsePageTitle) {
            if (!TextUtils.isEmpty(pageTitle)) {
                mTitleTv.setText(subTitle(pageTitle));
            }
        } else {
            if (!TextUtils.isEmpty(webTitle)) {
                mTitleTv.setText(subTitle(webTitle));
            }
        }
    }

    /**
     * 当标题超过一定长度时用省略号代替
     *
     * @param str
     */
    protected String subTitle(String str) {
        String tmp = str;
        // Titles longer than 15 characters become their first 12 plus "...", 15 in total; a
        // 20-character title shows characters 0 to 11 and the ellipsis, while one of exactly 15 is
        // kept whole.
        if (!(TextUtils.isEmpty(tmp)) && tmp.length() > 15) {
            tmp = str.substring(0, 12) + "...";
        }
        return tmp;
    }

    /**
     * 设置js处理接口
     *
     * @param reciver
     * @param funcName
     */
    @SuppressLint("JavascriptInterface")
    public void setJsInterface(Object reciver, String funcName) {
        // Registers another object under the given JavaScript name, next to the "Rentarix" bridge
        // from initWebView.
        mWebView.addJavascriptInterface(reciver, funcName);
    }

    /**
     * js侧定义的函数是否存在
     */
    public void checkFunExist(String funcName) {
        // The page evaluates typeof eval(funcName) inside try/catch, so an undefined name yields
        // false rather than an error, and passes the name and result to the bridge's
        // retExistRentarixFun, which picks the back action.
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl("javascript:window.Rentarix.retExistRentarixFun('"
                + funcName
                + "',(function(){ try{return typeof(eval('"
                + funcName + "'))=='function';}catch(e){} return false; })())");
    }

    /**
     * js回调
     */
    public void callJsReturn(String callback, String json) {
        // Runs Rentarix.callJs(callback, json) in the page, turning any error into an empty
        // string, and hands the result to obtainJsReturnValue, which invokes this activity's
        // method named callback plus "R".
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl("javascript:Rentarix.obtainJsReturnValue('"
                + callback
                + "',(function(){ try{return Rentarix.callJs('" + callback
                + "','" + json + "');}catch(e){} return ''; })())");

    }

    /**
     * Calls the global page function named callbackName with jsonParams as one single-quoted
     * string argument; posted to the UI thread because callers include download callbacks and
     * bridge methods.
     */
    public void callJs(final String callbackName, final String jsonParams) {
        if (mWebView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:(window['" + callbackName
                        + "'])('" + jsonParams + "')");
            }
        });
    }

    /**
     * 通过前端的callJs函数分发事件
     */
    public void callJs(final String callbackName, final String jsonParams, final String event) {
        // Routes through the page's own global callJs with the target name, the parameters and the
        // event. Backslashes are doubled before quotes are escaped so the added escapes survive,
        // e.g. it's becomes it\'s; a null jsonParams is concatenated as the text null and arrives
        // as the string 'null'.
        if (mWebView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:(window['callJs'])('" + callbackName
                        + "','" + (jsonParams == null ? null : jsonParams.replace("\\", "\\\\").replace("'", "\\'"))
                        + "','" + event + "')");
            }
        });
    }

    /**
     * 当html没有提供导航，无可退历史页时的处理
     */
    protected void doNoGobackUrl() {
        // Reached when the page has no back function. During a load the activity closes at once;
        // otherwise the history check is posted to the WebView so it runs on the UI thread, since
        // this is called from the bridge thread.
        if (isLoading) {
            finish();
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 在当前类及其父类中查找声明的方法
     */
    private Method getMethod(Class<?> curClass, String methodName,
                             Class<?>[] paramClass) {
        // Walks from curClass up to the root with getDeclaredMethod, so a method declared on this
        // base class or on any subclass is found whatever its visibility; a miss at one level
        // moves to the superclass, and null comes back once the chain ends.
        if (curClass == null) {
            return null;
        }
        try {
            return curClass.getDeclaredMethod(methodName, paramClass);
        } catch (Exception e) {
        }
        return getMethod(curClass.getSuperclass(), methodName, paramClass);
    }

    /**
     * 供JS调用http请求,因为可能需要中间加入逻辑，不直接定位到net底层类
     *
     * @param json         h5封装好的http请求json
     * @param callbackName 成功回调与失败回调的前端方法名
     */
    protected void callNativeHttp(final String json, final String callbackName) {

        // The overlay is shown unless request.apiName contains "Users", so "queryUsers" runs
        // silently; unparsable JSON or a missing request object keeps the default and leaves
        // apiName empty.
        boolean isShowDialog = true;
        String apiName = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = NBSJSONObjectInstrumentation.init(json);
                apiName = obj.optJSONObject("request").optString("apiName");
                isShowDialog = !apiName.contains("Users");
            } catch (Exception e) {
            }
        }
        if (isShowDialog) {
            showLoadingDialog();
        }

        // The record carries the callback and API names so handleReceive can warn the right page
        // function about a slow request.
        final HttpRecord httpRecord = new HttpRecord();
        if (!TextUtils.isEmpty(someThingelse)) {
            httpRecord.setSomeThingelse(someThingelse);
        }
        httpRecord.setTime(DateUtil.getCurrentTime());
        httpRecord.setJsCallback(callbackName);
        httpRecord.setUrl(apiName);
        final boolean finalIsShowDialog = isShowDialog;
        BaseThread base = new BaseThread() {
            @SuppressWarnings("unchecked")
            public void run() {
                // 1、解包
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The whole page JSON is sent under "is_tou_chuan" and its packed form kept on the
                // record; generateHashcode runs after that, giving the record the id used below as
                // the cache key.
                params.put("is_tou_chuan", json);
                httpRecord.setParams(JsonPackage.handleJson(params, false));

                // 2、添加hash 值
                httpRecord.generateHashcode();
                try {

                    // 3、缓存拦截
                    if (isUsePageCache
                            && HttpCachManager.isExist(httpRecord.getId() + "")) {
                        // Cache hit: the stored value was escaped when saved, so it goes to the
                        // page as is; the record never enters httpRecords on this path, so no
                        // weak-network notice can follow.
                        String finalData = HttpCachManager
                                .getLastValue(httpRecord.getId() + "");
                        jsCallback(callbackName, "200", finalData, "");
                        if (finalIsShowDialog && !getCancel()) {
                            closedLoadingDialog();
                        }
                        httpRecord.setJsCb(true);
                        L.v(TAG, "json:" + json);
                        L.v(TAG, "加载缓存:" + finalData);
                        return;
                    }
                    // 4、正式发起请求
                    httpRecords.add(httpRecord);

                    // From here the record is in httpRecords and handleReceive may warn the page
                    // while the call is pending. TodayHosAct pages post to their own facade path
                    // and keep HttpConnection's default error tips; other pages post to dataTrans
                    // with the general tips turned off.
                    SLDResponse response = null;
                    // 区分TodayHos
                    if (SLDH5Activity.this instanceof TodayHosAct) {
                        response = new HttpConnection(timeout, timeout)
                                .handle(new HttpRequestParams(
                                        "icallapi/DataTransmissionAPI/1.0/TodayHospitalAPI/todayHospitalFacade",
                                        new DataTransParser(), params, null));
                    } else {
                        HttpRequestParams httpParams = new HttpRequestParams(
                                "icallapi/DataTransmissionAPI/1.0/dataTrans",
                                new DataTransParser(), params, null);
                        // 请求不要弹错误
                        httpParams.setShowGeneralTipsWhenUnNet(false); // 网络中断或不通，不提示错误提示
                        httpParams.setShowGeneralTipsWhenTimeoutOrSSLError(false); // 连接超时或SSLException时不提示
                        response = new HttpConnection(timeout, timeout)
                                .handle(httpParams);
                    }
                    String finalData = null;
                    String code = null;
                    String message = null;
                    // A response counts as success only when it exists and its description is
                    // empty; the body then goes back with code 200 and an empty message.
                    if (response != null
                            && TextUtils.isEmpty(response.getRespDesc())) {
                        // The escaping below doubles backslashes before putting one in front of
                        // each single quote, e.g. a'b\c becomes a\'b\\c, so the text fits inside
                        // jsCallback's single-quoted arguments.
                        finalData = (String) response.getData();
                        code = "200";
                        message = "";
                        String v = null;
                        if (finalData == null) {
                            v = "finalData=null";
                        } else {
                            v = finalData;
                        }
                        LogUtil.uploadLog("【callNativeBack】[200]  " + v);
                        httpRecord.setJsCb(true);
                        if (L.isDebug) {
                            L.d("h5_native",
                                    "【callNativeBack】[200]  " + v);
                        }
                    }
                    // 5、返回值进行加工处理
                    finalData = finalData.replace("\\", "\\\\").replace("'",
                            "\\'");
                    // 将返回值缓存到本地
                    HttpCachManager.save(httpRecord.getId() + "", finalData, 1);
                    // Data is cached after escaping, which is why the cache path above can pass it
                    // straight through.
                    HttpCachManager.addWebviewInterfaceCacheKey(httpRecord
                            .getId() + "");
                    // The record leaves httpRecords only after the page callback is queued; the
                    // overlay is hidden only if it was shown and getCancel() is false.
                    jsCallback(callbackName, code, finalData, message);
                    httpRecords.remove(httpRecord);
                    if (finalIsShowDialog && !getCancel()) {
                        closedLoadingDialog();
                    }
                } catch (Exception e) {
                    // Any failure removes the record and marks it answered, so handleReceive skips
                    // it. The page callback gets 10001, or 10003 when NetworkUtil reports no
                    // connection, with a retry message and empty data; handleNetworkStatus then
                    // gets url, params, filtered error text and the user's voip.
                    httpRecords.remove(httpRecord);
                    httpRecord.setJsCb(true);

                    boolean isTimeOut = e instanceof SocketTimeoutException;
                    boolean isSSLError = e instanceof SSLHandshakeException;
                    int errCode = ERR_CODE_TIME_OUT;
                    String ERR_CODE_MSG = "数据加载错误，请重试";
                    if (!NetworkUtil.isConnected()) {
                        errCode = ERR_CODE_NET_UNUSE;
                        ERR_CODE_MSG = "数据加载错误，请重试";
                    }
                    jsCallback(callbackName, errCode + "", "", ERR_CODE_MSG);

                    if (finalIsShowDialog && !getCancel()) {
                        closedLoadingDialog();
                    }

                    JSONObject mainJson = new JSONObject();
                    JSONObject mjData = new JSONObject();
                    try {
                        mjData.put("url", httpRecord.getUrl());
                        mjData.put("params", httpRecord.getParams());
                        mjData.put("error", StringUtil.filterJson(e.toString()));
                        mjData.put("voip", AccountSQLManager.getInstance()
                                .getUserIdentity());
                        mainJson.put("message", "");
                        mainJson.put("code", errCode);
                        mainJson.put("data", mjData);
                    } catch (JSONException e1) {
                        L.e(e1.toString());
                    }
                    notifyJsNetState(mainJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(mainJson) : mainJson.toString());
                    L.e("h5_native callNativeHttp err json", json);
                    LogUtil.uploadLog("【callNativeHttp err json】" + json);
                }
            }
        };
        // Only tasks that show the overlay join iList, so silent "Users" requests survive
        // resetInterface at the next page start; every task is queued on SLDThread.
        if (isShowDialog) {
            iList.add(base);
        }
        SLDThread.getInstance().addYdcfTask(base);
    }

    /**
     * h5 调java 直接访问云端请求
     */
    protected void callJavaApi(final String apiName, final String params,
                               final String callback) {
        // Same flow as callNativeHttp, but the overlay is always shown and the task always
        // tracked; params go under "is_tou_chuan_java" and the path is "icallapi/" plus apiName,
        // so apiName "x/1.0/y" posts to icallapi/x/1.0/y.
        showLoadingDialog();

        final HttpRecord httpRecord = new HttpRecord();
        if (!TextUtils.isEmpty(someThingelse)) {
            httpRecord.setSomeThingelse(someThingelse);
        }
        httpRecord.setTime(DateUtil.getCurrentTime());
        httpRecord.setJsCallback(callback);
        httpRecord.setUrl(apiName);

        BaseThread base = new BaseThread() {
            @SuppressWarnings("unchecked")
            public void run() {
                // 1、解包
                HashMap<String, Object> pm = new HashMap<String, Object>();
                pm.put("is_tou_chuan_java", params);
                httpRecord.setParams(JsonPackage.handleJson(pm, false));

                // 2、添加hash 值
                httpRecord.generateHashcode();
                try {

                    // 3、缓存拦截
                    if (isUsePageCache
                            && HttpCachManager.isExist(httpRecord.getId() + "")) {
                        // Cache hit: answers with 200 and the stored, already escaped data without
                        // touching httpRecords.
                        String finalData = HttpCachManager
                                .getLastValue(httpRecord.getId() + "");
                        jsCallback(callback, "200", finalData, "");
                        if (!getCancel()) {
                            closedLoadingDialog();
                        }
                        httpRecord.setJsCb(true);
                        L.v(TAG, "apiName+params:" + apiName + "    " + params);
                        L.v(TAG, "加载缓存:" + finalData);
                        return;
                    }
                    // 4、正式发起请求
                    httpRecords.add(httpRecord);
                    // General tips for timeouts, SSL errors and a missing network are turned off
                    // for this request.
                    HttpRequestParams httpParams = new HttpRequestParams(
                            "icallapi/" + apiName, new DataTransParser(), pm,
                            null);
                    httpParams.setShowGeneralTipsWhenTimeoutOrSSLError(false);
                    httpParams.setShowGeneralTipsWhenUnNet(false);
                    SLDResponse response = new HttpConnection(timeout, timeout)
                            .handle(httpParams);

                    String finalData = null;
                    String code = null;
                    String message = null;
                    // Same success rule, escaping and caching as in callNativeHttp.
                    if (response != null
                            && TextUtils.isEmpty(response.getRespDesc())) {
                        finalData = (String) response.getData();
                        code = "200";
                        message = "";
                        String v = null;
                        if (finalData == null) {
                            v = "finalData=null";
                        } else {
                            v = finalData;
                        }
                        LogUtil.uploadLog("【callJavaApi】[200]  " + v);
                        httpRecord.setJsCb(true);
                        if (L.isDebug) {
                            L.d("h5_native",
                                    "【callJavaApi】[200]  " + v);
                        }
                    }
                    // 5、返回值进行加工处理
                    finalData = finalData.replace("\\", "\\\\").replace("'",
                            "\\'");
                    // 将返回值缓存到本地
                    HttpCachManager.save(httpRecord.getId() + "", finalData, 1);
                    HttpCachManager.addWebviewInterfaceCacheKey(httpRecord
                            .getId() + "");
                    jsCallback(callback, code, finalData, message);
                    httpRecords.remove(httpRecord);
                    if (!getCancel()) {
                        closedLoadingDialog();
                    }
                } catch (Exception e) {
                    // The error report uses the raw apiName and params, and the overlay is hidden
                    // only after handleNetworkStatus has been notified.
                    httpRecords.remove(httpRecord);
                    httpRecord.setJsCb(true);
                    boolean isTimeOut = e instanceof SocketTimeoutException;
                    boolean isSSLError = e instanceof SSLHandshakeException;
                    int errCode = ERR_CODE_TIME_OUT;
                    String ERR_CODE_MSG = "数据加载错误，请重试";
                    if (!NetworkUtil.isConnected()) {
                        errCode = ERR_CODE_NET_UNUSE;
                        ERR_CODE_MSG = "数据加载错误，请重试";
                    }
                    jsCallback(callback, errCode + "", "", ERR_CODE_MSG);

                    JSONObject mainJson = new JSONObject();
                    JSONObject mjData = new JSONObject();
                    try {
                        mjData.put("url", apiName);
                        mjData.put("params", params);
                        mjData.put("error", StringUtil.filterJson(e.toString()));
                        mjData.put("voip", AccountSQLManager.getInstance()
                                .getUserIdentity());
                        mainJson.put("message", "");
                        mainJson.put("code", errCode);
                        mainJson.put("data", mjData);
                    } catch (JSONException e1) {
                        L.e(e1.toString());
                    }
                    notifyJsNetState(mainJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(mainJson) : mainJson.toString());
                    if (!getCancel()) {
                        closedLoadingDialog();
                    }
                    L.e("h5_native callJavaApi err  [apiName=" + apiName
                            + "] ", params);
                    LogUtil.uploadLog("【callJavaApi err 】 [apiName="
                            + apiName + "] " + params);
                }
            }
        };
        // Always tracked, so the next page start cancels it.
        iList.add(base);
        SLDThread.getInstance().addYdcfTask(base);
    }

    /**
     * JS 回调接口
     *
     * @param callback
     * @param errorCode
     * @param data
     * @param msg
     */
    protected void jsCallback(final String callback, final String errorCode,
                              final String data, final String msg) {
        // Builds (window['cb'])('code','data','msg') and runs it on the UI thread:
        // evaluateJavascript from KITKAT (API 19), a javascript: URL before that. All three values
        // sit inside single quotes, so data must already be escaped; e.g. callback cb, code 200,
        // data {} gives (window['cb'])('200','{}','').
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String url = "(window['" + callback + "'])('"
                                + errorCode + "','" + data + "','" + msg + "')";
                        mWebView.evaluateJavascript(url, null);
                    } else {
                        String url = "javascript:(window['" + callback + "'])('"
                                + errorCode + "','" + data + "','" + msg + "')";
                        mWebView.loadUrl(url);
                    }
                } catch (Exception e) {
                    L.e("h5_native", e.toString());
                }
            }
        });
    }

    /**
     * 重置接口，每次加载开始调用此方法进行重置
     */

    protected void resetInterface() {
        // Cancels and forgets every tracked task; their records stay in httpRecords until each
        // task itself removes them.
        for (BaseThread base : iList) {
            base.cancel();
        }
        iList.clear();
    }


    /************************************************************
     * 子类需要重写的逻辑
     ************************************************************/

    /**
     * 页面加载超时时执行
     *
     * @param url
     */

    protected void doWebViewTimeOut(String url) {

    }

    /**
     * 在WebView初始化完毕后执行
     */
    protected void onWebViewInited() {

    }

    /**
     * 当页面开始加载时执行
     *
     * @param url
     */
    protected void onPageStarted(WebView view, String url) {

    }

    /**
     * 页面加载完毕后执行
     *
     * @param url
     */
    protected void onPageFinished(WebView view, String url) {

    }

    /**
     * 为用户请求添加userdata
     */
    protected void addUserData(JSONObject data) throws JSONException {

    }

    /************************************************************
     * H5 调java 具体代码实现 API
     ************************************************************/

    /**
     * JS调用类注册
     */
    class RentarixJavaScripInterface {

        /**
         * Second half of callJsReturn: the page's result goes to a method named callbackName plus
         * "R" taking one String, e.g. "loadInfo" invokes loadInfoR(result). getDeclaredMethod
         * searches the runtime class only, so the concrete subclass must declare it; a null result
         * is dropped, and lookup or invoke errors are only logged.
         */
        @JavascriptInterface
        public void obtainJsReturnValue(String callbackName, String jsonParams) {
            if (jsonParams == null) {
                return;
            }
            try {
                // 调用形式<key>R
                String returnMethodName = callbackName + "R";
                final Method m = SLDH5Activity.this.getClass().getDeclaredMethod(returnMethodName,
                        new Class<?>[]{String.class});
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.invoke(SLDH5Activity.this, new Object[]{jsonParams});
                        } catch (Exception e) {
                            L.e("h5_native", e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                L.e("h5_native", e.toString());
            }

        }

        /**
         * Generic dispatch: methodName picks a method with three String parameters from the
         * runtime class upward, invoked on the UI thread with the name, params and callback, so
         * callNative("toast","hi","") calls toast("toast","hi",""). Each target re-checks its
         * first argument against its own name. With no such method the lookup yields null and the
         * failed invoke is only logged.
         */
        @JavascriptInterface
        public void callNative(final String methodName, final String params,
                               final String callbackName) {

            // Null arguments are replaced by placeholder text, but only in the log line.
            String methodLabel = "<" + (methodName == null ? "method=null"
                    : methodName) + ">  ";
            String v = params == null ? "params=null" : params;

            String v2 = "  {"
                    + (callbackName == null ? "callbackMethod=null" : callbackName)
                    + "}";
            final String finalV = methodLabel + v + v2;
            LogUtil.uploadLog("【callNative】" + finalV);
            if (L.isDebug) {
                L.d("h5_native",
                        "【callNative】" + finalV);
            }
            Class<?>[] paramsSign = new Class<?>[]{String.class, String.class,
                    String.class,};
            try {
                final Method m = getMethod(SLDH5Activity.this.getClass(), methodName, paramsSign);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.invoke(SLDH5Activity.this, new Object[]{methodName,
                                    params, callbackName});
                        } catch (Exception e) {
                            L.e("h5_native", e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.uploadLog(e.toString());
                L.e("h5_native", e.toString());
            }
        }

        /**
         * Answer to checkFunExist: an existing goBackUrl or goBackUrlForTodayHospital page
         * function is called on the UI thread; any other name, or a missing function, falls back
         * to doNoGobackUrl.
         */
        @JavascriptInterface
        public void retExistRentarixFun(String funcName, boolean isExist) {
            if ("goBackUrl".equals(funcName) && isExist) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:goBackUrl()");
                    }
                });
            } else if ("goBackUrlForTodayHospital".equals(funcName) && isExist) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:goBackUrlForTodayHospital()");
                    }
                });
            } else {
                doNoGobackUrl();
            }
        }

        /**
         * 供JS调用http请求,因为可能需要中间加入逻辑，不直接定位到net底层类
         *
         * @param json         h5封装好的http请求json
         * @param callbackName 成功回调与失败回调的前端方法名
         */
        @JavascriptInterface
        public void callNativeHttp(final String json, final String callbackName) {
            // Logs the call and forwards it on this bridge thread; the activity method queues the
            // real work.
            String v = json == null ? "params=null" : json;
            String v2 = "  {"
                    + (callbackName == null ? "callbackMethod=null" : callbackName)
                    + "}";
            LogUtil.uploadLog("【callNativeHttp】" + v + v2);
            L.d("h5_native",
                    "【callNativeHttp】" + v + v2);
            SLDH5Activity.this.callNativeHttp(json, callbackName);

        }

        /**
         * h5 调java 直接访问云端请求
         */
        @JavascriptInterface
        public void callJavaApi(final String apiName, final String params,
                                final String callback) {
            // Logs the call and forwards it on this bridge thread to the activity method.
            String v = params == null ? "params=null" : params;
            String v2 = "  {"
                    + (callback == null ? "callbackMethod=null" : callback)
                    + "}";
            LogUtil.uploadLog("【callJavaApi】" + v + v2);
            L.d("h5_native",
                    "【callJavaApi】" + v + v2);
            SLDH5Activity.this.callJavaApi(apiName, params, callback);

        }

        @JavascriptInterface
        public String getDateTime() {
            // Returns the date captured when the activity was constructed, not the time of this
            // call.
            return mTempDate;
        }

        @JavascriptInterface
        public void showDate() {
            // Bridge methods run off the UI thread, so the visibility change is posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOperationIv.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void hideDate() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOperationIv.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 下载图片并将其Base64数据回传给js
     * <p/>
     * {"method":"getImage","params": 图片地址, "callback":"getImageCallback"}
     */
    public void getImage(String methodName, String params, final String callbackName) {
        // Reached through callNative; the image at params is fetched as Base64 by DownloadRequest
        // and passed to the page function callbackName, and nothing is sent back when the response
        // or its data is null.
        if (!"getImage".equals(methodName))
            return;

        DownloadRequest.getInstance().getBase64(params, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    SLDH5Activity.this.callJs(callbackName,
                            response.obtainData(String.class));
                }
            }
        });
    }

    /**
     * { "method": "toast", "params": 提示内容, "callback": "" }<br>
     */
    public void toast(String methodName, String params, String callbackName) {
        // Shows params as a toast; callbackName is not used.
        if (!"toast".equals(methodName))
            return;
        ToastUtil.shows(params);
    }

    /**
     * JS 获取用户信息
     *
     * @param methodName
     * @param params
     * @param callbackName
     */
    public void getCurrentUser4H5(String methodName, String params, String callbackName) {
        // Sends getUserData's JSON, built once and then reused, to the page function callbackName.
        if (!"getCurrentUser4H5".equals(methodName)) {
            return;
        }
        callJs(callbackName, getUserData());
    }

    /**
     * 获取JS 注入的用户信息
     *
     * @return
     */
    private String getUserData() {
        // Built once and cached in userData. The JSON gathers app and system versions, phone,
        // network type, device id, the consultation fields, the user's voip with the name and sync
        // number stored for it, company id and supplier; a JSONException leaves the fields added
        // so far, and they are still serialized and cached.
        if (!TextUtils.isEmpty(userData)) {
            return userData;
        }
        JSONObject json = new JSONObject();
        try {
            // 加入客户端版本号
            json.put("appVersion", SystemUtil.getAppVersionCode());
            // 加入客户端系统版本
            json.put("systemVersion", "android" + android.os.Build.VERSION.SDK_INT);
            // 加入电话号
            json.put("phone",
                    AccountSQLManager.getInstance().getUserValue("user_phone"));
            // 加入网络标识
            json.put("network", NetworkUtil.getNetworkType());
            // 加入设备序列号
            String deviceSign = SystemUtil.getIMEI();
            json.put("deviceSign", deviceSign);
            // 加入咨询的consultationId，js使用
            json.put("consultationId", consultationId);
            // 加入被咨询的applicantVoip，js使用
            json.put("applicantVoip", applicantVoip);
            // 加入用户voip
            String voip = AccountSQLManager.getInstance().getUserIdentity();
            json.put("voip", voip);
            People people = UserSQLManager.getInstance().queryUser(voip);
            // 加入用户username
            json.put("userName", people.getUserName());
            // 加入用户imuser id
            json.put("syncUserNum", people.getSyncUserNum());
            // 加入用户comp_id
            json.put("compId",
                    PersonalInfoSQLManager.getInstance().get("comp_id"));
            // 加入用户supplier
            json.put("supplier", CompanySQLManager.getInstance().getSupplier());

            // Subclass extras are added last, so a subclass can overwrite any key set above.
            addUserData(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        userData = json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString();
        return userData;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending page-load timer so its task cannot call into the activity after
        // destruction.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // Acts only on the speed action registered in onCreate, on a copy of httpRecords since
        // tasks change it meanwhile. Each record with a callback name, not yet answered and with
        // duration() above 8 is marked answered so later broadcasts skip it; its callback gets
        // 10002 with empty data and handleNetworkStatus gets url, params, the weak-network error
        // and voip. A record at 9 triggers once; one at 8 waits.
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "com.rentarix.aihu.module.action.http.net.down.speed":
                intent.getFloatExtra("NetWorkSpeedUtils.speed.down", 0.0F);
                List<HttpRecord> list = new ArrayList<>();
                list.addAll(httpRecords);
                for (HttpRecord record : list) {
                    // 请求超过8秒仍未回调，通知js网络弱
                    if (record == null
                            || record.duration() <= 8
                            || record.isJsCallback()
                            || TextUtils.isEmpty(record.getJsCallback())
                            || record.isJsCallback()) {
                        continue;
                    }
                    record.setJsCb(true);
                    jsCallback(record.getJsCallback(), ERR_CODE_NET_WAKE + "", "", "");
                    JSONObject json = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("url", record.getUrl());
                        data.put("params", record.getParams());
                        data.put("error", "网络弱");
                        data.put("voip", AccountSQLManager.getInstance().getUserIdentity());
                        json.put("message", "");
                        json.put("code", ERR_CODE_NET_WAKE);
                        json.put("data", data);
                        notifyJsNetState(json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString());
                    } catch (JSONException e) {
                        L.e(e.toString());
                    }
                }
                list.clear();
                break;
            default:
                break;
        }
    }

    /**
     * 网络状态异常时，动态通知js
     *
     * @param json
     */

    protected void notifyJsNetState(String json) {
        // Delivers through the three-argument callJs, so the page's global callJs gets
        // "handleNetworkStatus", the escaped JSON and an empty event.
        L.v(TAG + "notifyJsNetState", json);
        callJs("handleNetworkStatus", json, "");
    }

    /**
     * 新H5的返回按钮逻辑,调用终端返回逻辑的
     *
     * @param methodName
     * @param params
     * @param callback
     */
    public void goBackUrl(String methodName, String params, String callback) {
        // Reached through callNative from the page's back function: null or empty params close the
        // activity, any other value is loaded as the next URL in this view.
        if (TextUtils.isEmpty(params))
            params = "";
        L.v(TAG, params);
        if (!"goBackUrl".equals(methodName))
            return;
        if (TextUtils.isEmpty(params)) {
            finish();
        } else {
            openUrl(params);
        }
    }

}
