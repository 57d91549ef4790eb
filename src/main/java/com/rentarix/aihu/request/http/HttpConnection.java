/*
 * Performs one HTTP or HTTPS request described by HttpRequestParams and returns an SLDResponse.
 * handle opens the connection, adds session and identity headers, and writes the URL, JSON or form
 * parameters. It then stores any session cookie, rejects non-200 statuses, and either hands the
 * stream to the request's parser or reads it as text. A process-wide switch set by enableReq and
 * disableReq is checked at several points, so most requests fail while it is off; login and
 * registration methods and upload-host requests bypass it. HTTPS requests install a default socket
 * factory and hostname verifier that delegate to the platform's own checks.
 */
package com.rentarix.aihu.request.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.SessionUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * desc: 网络请求设置入口(HttpUrlConnection 主要负责设置各种URL请求的参数以及调用相关的打包请求数据方法)
 */

@NBSInstrumented
public class HttpConnection {
    /**
     * Starts false, so gated requests throw until enableReq is called. It is volatile so that a
     * change made on one thread is seen by request threads.
     */
    private static volatile boolean isCanReq;

    /**
     * Connect and read timeouts are in milliseconds, 30000 each unless the two-argument
     * constructor replaces them.
     */
    int CONNECTTION_TIMEOUT = (30 * 1000);

    int READ_TIMEOUT = (30 * 1000);


    public HttpConnection() {
    }

    public HttpConnection(int connectionTimeout, int readTimeout) {
        CONNECTTION_TIMEOUT = connectionTimeout;
        READ_TIMEOUT = readTimeout;
    }

    /**
     * Null params return null without any request. The switch is checked before opening, after the
     * headers, after the status check and after parsing, so turning it off mid-request discards
     * even a parsed result with an exception. Any exception is logged and rethrown, and the
     * connection is always disconnected in finally.
     */
    public SLDResponse handle(HttpRequestParams httpRequestParams) throws Exception {
        if (null == httpRequestParams) {
            return null;
        }

        SLDResponse response = null;
        HttpURLConnection connection = null;
        try {
            if (L.isDebug) {
                String stepName = "";
                if ("icallapi/system/3.0.0/dataEntranceByRedis".equals(httpRequestParams.getMethod())) {
                    HashMap<String, Object> params = httpRequestParams.getJsonParams();
                    if (params != null && params.containsKey("stepName")) {
                        stepName = (String) params.get("stepName");
                    }
                }
                L.i("http request", stepName + " " + httpRequestParams.getUrl());
            }
            String serviceUrl = httpRequestParams.getUrl();
            //　图片上传请求不受请求开关控制
            if (!serviceUrl.contains("nim-nosdn.netease.im")) {
                if (isAssertCanReq(httpRequestParams)) {
                    assertCanReq();
                }
            }

            // 打开HttpUrlConnection
            connection = openConnection(httpRequestParams);

            //　图片上传不需要设置请求头部
            if (!serviceUrl.contains("nim-nosdn.netease.im")) {
                // Headers must be set before setConnectionParametersForRequest connects or writes
                // the body, because HttpURLConnection rejects request properties once connected.
                buildRequestHeaderProperties(connection, httpRequestParams);
                if (isAssertCanReq(httpRequestParams)) {
                    assertCanReq();
                }

                // 设置HttpUrlConnection 相关参数(url参数拼接以及json/form参数)
                setConnectionParametersForRequest(connection, httpRequestParams);

                // 存储响应头中的session等数据
                saveRespnseHeader(connection);
            }

            // Upload-host URLs skip headers, parameter writing and cookie saving, and are fetched
            // as a plain GET.
            if (serviceUrl.contains("nim-nosdn.netease.im")) {
                connection.setRequestMethod("GET");
            }

            // Get the response
            int statusCode = connection.getResponseCode();

            // Any status other than 200, including other 2xx codes, becomes a generic exception
            // that carries the code.
            if (HttpURLConnection.HTTP_OK != statusCode) {
                throw new Exception(
                        "Occur error,The connection status code:" + statusCode);
            }

            if (isAssertCanReq(httpRequestParams)) {
                assertCanReq();
            }

            //　解析返回值
            response = this.responseFromConnection(httpRequestParams, connection);

            if (isAssertCanReq(httpRequestParams)) {
                assertCanReq();
            }
        } catch (Exception e) {
            L.e(e.toString());
            throw e;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Reading header fields makes the connection send the request, so this call also performs the
     * exchange. Index 0 is the status line, whose key is null, so the scan starts at 1 and stops
     * at the first missing key. Each Set-Cookie value is cut at its first ';', so "a=1; Path=/"
     * contributes "a=1;". The joined string is saved only if it contains SessionUtil.SESSION_KEY.
     */
    private void saveRespnseHeader(HttpURLConnection connection) {
        String sessionStr = "";
        int i = 1;
        while (connection.getHeaderFieldKey(i) != null) {
            if (connection.getHeaderFieldKey(i).equalsIgnoreCase(
                    "set-cookie")) {
                String temp = connection.getHeaderField(i);
                if (temp.contains(";")) {
                    temp = temp.substring(0, temp.indexOf(";"));
                }
                sessionStr += temp + ";";
            }
            i++;
        }
        if (!TextUtils.isEmpty(sessionStr)) {
            if (sessionStr.contains(SessionUtil.SESSION_KEY)) {
                // 保存登录后服务器返回的session
                SessionUtil.saveSessionId(sessionStr);
            }
        }
    }

    /**
     * 解析返回的数据
     */

    private SLDResponse responseFromConnection(HttpRequestParams params,
                                               HttpURLConnection connection) throws IOException, Exception {
        // With a parser, the parser gets the method key and, in debug builds, the JSON params, and
        // reads the connection itself. Without one, the whole body is read into a string and
        // stored as the response data.
        SLDResponse response = new SLDResponse(params);
        InputStream inputStream = null;

        BaseParser parse = params.getParser();
        if (parse != null) {
            parse.setMethodKey(response.getMethodKey());
            if (L.isDebug) {
                parse.setRequestParams(params.getJsonParams());
            }
            return parse.doParser(params, response, connection);
        }
        inputStream = connection.getInputStream();

        String resp = StringUtil.convertStreamToString(inputStream);
        response.setData(resp);
        inputStream.close();
        return response;
    }

    /**
     * 设置httpUrlConnection 对象的各种参数作为数据请求的基础参数
     */
    private void setConnectionParametersForRequest(HttpURLConnection connection, HttpRequestParams params) throws Exception {
        // GET sets the method and connects explicitly, since its params are already in the URL;
        // file downloads add an octet-stream content type. For other types nothing is written when
        // there is no JSON, no form param and no file; otherwise HttpParams writes the body.
        if (HttpRequestParams.HTTP_GET == params.getRequestType()) {
            connection.setRequestMethod("GET");
            if (params.isDownFile()) {
                connection.addRequestProperty("Content-Type", "application/octet-stream");
            }
            connection.connect();
        } else {
            if (!(params.getHasJson() || (params.getParams() != null && params.getParams().size() > 0) || params.getHasFile())) {
                return;
            }
            new HttpParams().writeTo(connection, params);
        }
    }

    /**
     * 打开HttpUrlConnection
     */
    private HttpURLConnection openConnection(HttpRequestParams params) throws Exception {
        // With no network, the error type is always recorded, but only requests that show general
        // tips toast the message and fail here. Other requests still try to connect and fail
        // later.
        if (!NetworkUtil.isConnected()) {
            params.addNetErrorType(NetErrorType.NET_ERROR_TYPE_UNUSE);

            if (params.isShowGeneralTipsWhenUnNet()) {
                String error = SLDApplication.getInstance().getString(R.string.connection_error);
                ToastUtil.shows(error);
                throw new Exception(error);
            }
        }
        // Runs on every HTTPS request and replaces the process-wide HttpsURLConnection defaults,
        // which also apply to HTTPS connections opened later elsewhere in the app.
        if (isHttpsRequest(params.getUrl())) {
            initHTTPSClient();
        }
        String httpUrlString = params.getUrl();
        // For GET, HttpParams.getUrlParams turns the form params into query text, which is
        // appended to the URL unchanged.
        if (params.getRequestType() == HttpRequestParams.HTTP_GET) {
            String urlParams = HttpParams.getUrlParams(params.getParams()).toString();
            httpUrlString = params.getUrl() + urlParams;
        }
        URL url = new URL(httpUrlString);
        // The opened connection is wrapped by NBSInstrumentation before any setting is applied.
        // Caching is off so each call reaches the server.
        HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
        connection.setConnectTimeout(CONNECTTION_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * 设置UrlConnection的请求头
     */
    private void buildRequestHeaderProperties(HttpURLConnection connection, HttpRequestParams params) {
        // Every non-upload request carries the current GMT date, the saved cookie string, the
        // login session, the user identity as voip and the company id. The redis data entrance
        // method also sends its stepName as a header.
        String GMTDate = DateUtil.toGMTString(System.currentTimeMillis());
        connection.setRequestProperty("Date", GMTDate);
        connection.setRequestProperty("Cookie", SessionUtil.readSessionId());
        connection.setRequestProperty("session", SessionUtil.readLoginSession());
        connection.setRequestProperty("voip", AccountSQLManager.getInstance().getUserIdentity());
        connection.setRequestProperty("compId", PersonalInfoSQLManager.getInstance().get("comp_id"));
        if ("icallapi/system/3.0.0/dataEntranceByRedis".equals(params.getMethod())) {
            HashMap<String, Object> jsonParams = params.getJsonParams();
            if (jsonParams != null) {
                if (jsonParams.containsKey("stepName")) {
                    connection.setRequestProperty("stepName", (String) jsonParams.get("stepName"));
                    Object functionParams = jsonParams.get("functionParams");
                }
            }
        }
    }

    /**
     * 判断是否是https请求
     */
    public boolean isHttpsRequest(String url) {
        // A case-insensitive prefix test; null or empty URLs count as plain HTTP.
        return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("https://");
    }

    /**
     * 初始化 HTTPS 连接的证书及主机名校验
     */
    @SuppressLint("TrulyRandom")
    private void initHTTPSClient() throws NoSuchAlgorithmException,
            KeyManagementException {
        // Any failure, including no default X509 trust manager being found, is printed and
        // swallowed, so the previous defaults stay in place.
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{new MyX509TrustManager()},
                    new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
            HttpsURLConnection
                    .setDefaultHostnameVerifier(new MyHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证服务器证书，校验交给系统默认的 TrustManager
     */
    static class MyX509TrustManager implements X509TrustManager {

        /**
         * All three trust checks delegate here, so trust decisions match the platform default.
         */
        private final X509TrustManager defaultTrustManager;

        /**
         * The factory is initialised with a null KeyStore, which loads the system trust store. The
         * first X509TrustManager found is used, and finding none throws.
         */
        MyX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new NoSuchAlgorithmException("no default X509TrustManager");
            }
            defaultTrustManager = found;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Prints the first certificate and auth type to stdout before delegating; a
            // CertificateException from the delegate rejects the chain.
            System.out.println("cert: " + chain[0].toString() + ", authType: "
                    + authType);
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * 验证主机名，校验交给系统默认的 HostnameVerifier
     */
    static class MyHostnameVerifier implements HostnameVerifier {

        // 在替换默认校验器之前取得系统原有的校验器
        private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        /**
         * DEFAULT_VERIFIER is captured once, when this class initialises on the first new
         * MyHostnameVerifier and before that instance is installed. Later installs therefore never
         * make it wrap itself.
         */
        public boolean verify(String hostname, SSLSession session) {
            System.out.println("Warning: URL Host: " + hostname + " vs. "
                    + session.getPeerHost());
            return DEFAULT_VERIFIER.verify(hostname, session);
        }

    }

    /**
     * Turns the request switch on for every HttpConnection instance; disableReq turns it off the
     * same way.
     */
    public static void enableReq() {
        isCanReq = true;
    }

    public static void disableReq() {
        isCanReq = false;
    }

    /**
     * Throws a generic Exception when the switch is off. handle rethrows it, so HandleRequest
     * treats it like any other failure.
     */
    private void assertCanReq() throws Exception {
        if (!isCanReq) {
            throw new Exception("目前不能完成请求");
        }
    }

    /**
     * Returns false, meaning no switch check, when the method occurs in the joined text of the
     * login, code, check, register and password paths. The test is a substring search, so
     * "icallapi/user/3.0.0/login" matches. A null method makes contains throw, which is logged and
     * yields true.
     */
    private boolean isAssertCanReq(HttpRequestParams params) {
        try {
            String method = params.getMethod();
            StringBuilder builder = new StringBuilder();
            // 登录、注册等接口不受请求开关限制
            builder.append("icallapi/user/3.0.0/login")
                    .append("icallapi/user/3.0.0/loginByCode")
                    .append("icallapi/user/3.0.0/checkCode")
                    .append("icallapi/system/1.0.0/checkOtherLogin")
                    .append("icallapi/user/3.0.0/getRegistCode")
                    .append("icallapi/user/3.0.0/isRegister")
                    .append("icallapi/user/3.0.0/forgetPassword")
                    .append("icallapi/user/3.0.0/commitRegist");
            boolean isCanReq = builder.toString().contains(method);
            if (isCanReq) {
                return false;
            }
        } catch (Exception e){
            L.e(e.toString());
        }
        return true;
    }
}
