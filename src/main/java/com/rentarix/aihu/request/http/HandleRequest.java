/*
 * Runs queued work items and performs HTTP requests along with their error and session handling.
 * handleRequest marks a BaseThread running, then either sends a NetworkThread's parameters through
 * handleNetwork or gives a LocalThread to its own handle, and finally marks it over. handleNetwork
 * drives HttpConnection, routes success to the request's UI callback and turns a server error
 * description into an exception. On an auth failure it hands off to handleSessionIdOverdue, which
 * logs in again with stored credentials and replays the original request through handleNetwork. A
 * per-thread flag stops that relogin from recursing.
 */
package com.rentarix.aihu.request.http;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.exception.ResponseBracesException;
import com.rentarix.aihu.request.working.parser.impl.login.LoginParser;
import com.rentarix.aihu.thread.BaseThread;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

/**
 * desc:    网络请求分发处理
 */
public class HandleRequest {
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Set only while a relogin runs on the current thread; because it is a ThreadLocal, relogins
     * on different threads never see each other's flag.
     */
    private final ThreadLocal<Boolean> reloginRunning = new ThreadLocal<>();


    /**
     * Null input throws NullPointerException, and a thread of any other type is just marked
     * running and then over. The result of handleNetwork is dropped here, so it reaches callers
     * only through the UI callback.
     */
    public void handleRequest(BaseThread thread) {
        if (thread == null) {
            throw new NullPointerException("handle seed is null.");
        }
        thread.setState(BaseThread.STATE_RUNNING);
        if (thread instanceof NetworkThread) {
            HttpRequestParams httpRequestParams = ((NetworkThread) thread).getParams();
            handleNetwork(httpRequestParams);
        } else if (thread instanceof LocalThread) {
            handleLocal((LocalThread) thread);
        }
        thread.setState(BaseThread.STATE_OVER);
    }

    /**
     * 单机模式下任务处理
     *
     * @param local
     */
    private void handleLocal(LocalThread local) {
        // A LocalThread without a handle is skipped silently.
        if (local.getHandle() != null) {
            local.getHandle().handleLocal(local);
        }
    }


    /**
     * Returns the response on success, or the replayed response after a relogin. Every failure
     * path returns null after notifying the callback as the cases below decide.
     */
    public SLDResponse handleNetwork(HttpRequestParams params) {
        SLDResponse sldResponse = null;
        String errorMessage = "";
        try {
            HttpConnection connection = new HttpConnection();
            sldResponse = connection.handle(params);
            // The auth failure check comes before the description check. Exceptions thrown by the
            // relogin step itself (logged out, no stored credentials, relogin already running)
            // land in the generic catch below, with sldResponse still set.
            if (sldResponse.isAuthFailed()) {
                return handleSessionIdOverdue(sldResponse);
            } else {
                // A non-empty respDesc marks a business error. The toast text comes from getErrMsg
                // and the exception carries respDesc, so printError and onException each get their
                // own message.
                if (null != sldResponse && !TextUtils.isEmpty(sldResponse.getRespDesc())) {
                    errorMessage = sldResponse.getErrMsg();
                    throw new Exception(sldResponse.getRespDesc());
                } else {
                    if (null != params.getUICallback()) {
                        params.getUICallback().onResponse(sldResponse);
                    }
                    return sldResponse;
                }
            }
        } catch (ResponseBracesException e) {
            if (null != params) {
                if (null != params.getUICallback()) {
                    params.getUICallback().onDoNoting(e.getResponse());
                }
            }
        } catch (Exception e) {
            // Timeout and SSL handshake failures each add their own error type and share the
            // timeout toast when the request enables general tips. A lost connection adds the
            // unusable type on its own, so one failure can record several types.
            if (e instanceof SocketTimeoutException) {
                if (params.isShowGeneralTipsWhenTimeoutOrSSLError()) {
                    ToastUtil.shows(R.string.timeout_network_tips);
                }

                params.addNetErrorType(NetErrorType.NET_ERROR_TYPE_TIME_OUT);
            }
            if (e instanceof SSLHandshakeException) {
                if (params.isShowGeneralTipsWhenTimeoutOrSSLError()) {
                    ToastUtil.shows(R.string.timeout_network_tips);
                }

                params.addNetErrorType(NetErrorType.NET_ERROR_TYPE_SSL_HANDSHAKE_EXCEPTION);
            }
            if (!NetworkUtil.isConnected()) {
                params.addNetErrorType(NetErrorType.NET_ERROR_TYPE_UNUSE);
            }

            // Stays false when no response was built, for example on a timeout before any reply.
            boolean isCustomDeal = false;
            if (null != sldResponse) {
                isCustomDeal = sldResponse.isCustomDeal();
            }
            // printError runs before the callback branch. A custom-deal response therefore gets
            // onDealCode first and, outside the redis data entrance method, no onException.
            printError(e, errorMessage, params, sldResponse);

            if (null != params.getUICallback()) {
                // The redis data entrance method gets onException whatever isCustomDeal says.
                // SSLHandshakeException is an SSLException, so handshake failures report the
                // timeout tips text instead of the raw message.
                if ("icallapi/system/3.0.0/dataEntranceByRedis".equals(params.getMethod())) {
                    // 该接口出现异常时总是回调 onException
                    String errMessage = e.getMessage();
                    if (e instanceof SSLException) {
                        errMessage = SLDApplication.getInstance().getString(R.string.timeout_network_tips);
                    }
                    params.getUICallback().onException(params, errMessage);
                }
                else if (!isCustomDeal) {
                    String errMessage = e.getMessage();
                    if (e instanceof SSLException) {
                        errMessage = SLDApplication.getInstance().getString(R.string.timeout_network_tips);
                    }
                    params.getUICallback().onException(params, errMessage);
                }
            }
        }
        return null;
    }

    /**
     * For a non-custom-deal response, a non-empty errorMessage is shown as a toast; otherwise the
     * response's error code goes to onDealCode. The method name and exception text are then logged
     * under the http tag, for example "for request onerror a/b  java.net.SocketTimeoutException".
     */
    private void printError(Exception e, String errorMessage, HttpRequestParams params, SLDResponse response) {
        if (response != null) {
            if (!response.isCustomDeal()) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shows(errorMessage);
                }
            } else {
                if (null != params.getUICallback()) {
                    params.getUICallback().onDealCode(response.getErrorCode(), response);
                }
            }
        }
        if (e != null) {
            e.printStackTrace();
            String message = "";
            if (params != null) {
                if (!TextUtils.isEmpty(params.getMethod())) {
                    message = params.getMethod();
                }
            }
            if (!TextUtils.isEmpty(e.toString())) {
                message += ("  " + e.toString());
            }
            L.e("http", "for request onerror " + message);
        } else {
            L.e("http", "for request onerror e is null");
        }
    }

    /**
     * Throws to abort when logged out, when the stored phone or password is empty, or when a
     * relogin is already running on this thread. The login goes through handleNetwork itself, so
     * if the login reply is also an auth failure, the nested call finds the flag set and fails
     * instead of looping.
     */
    private SLDResponse handleSessionIdOverdue(SLDResponse response) throws Exception {
        L.i("http", "sessionId overtime,relogin start handleSessionIdOverdue ");
        // 未登录时不再自动重新登录
        if (!LoginStateUtil.isLogined()) {
            throw new Exception("logout");
        }
        HashMap<String, Object> params = new HashMap<>();
        String userPhone = AccountSQLManager.getInstance().getUserValue("user_phone");
        String userPwd = AccountSQLManager.getInstance().getUserValue("user_pwd");
        if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userPwd)) {
            throw new Exception("phone pwd is null");
        }
        params.put("phone", userPhone);
        params.put("password", userPwd);
        // 打印重新登录的日志
        L.i("http", "sessionId overtime,relogin loging handleSessionIdOverdue ");
        LoginParser loginParser = new LoginParser();
        // 登录的时候不需要再把 params 放到threadQueue中,因为有可能用户一直登录不上，而这些请求就会重复添加，
        loginParser.setPutHeaderInQuene(false);
        HttpRequestParams loginParams = new HttpRequestParams("icallapi/user/3.0.0/login", loginParser, params, null);
        if (Boolean.TRUE.equals(reloginRunning.get())) {
            throw new Exception("relogin failed");
        }
        reloginRunning.set(Boolean.TRUE);
        try {
            SLDResponse loginResponse = handleNetwork(loginParams);

            // The original request is replayed only when the login reply carries non-empty data;
            // otherwise the method returns null. The replay uses the original params, so the
            // original callback receives its result.
            if (loginResponse != null && loginResponse.getData() != null && !TextUtils.isEmpty(loginResponse.getData().toString())) {
                return handleNetwork(response.getParams());
            }
        } finally {
            // Cleared in finally so that a failed or thrown login does not block later relogins on
            // this thread.
            reloginRunning.remove();
        }
        L.i("http", "sessionId overtime,rego last interface handleSessionIdOverdue ");

        return null;
    }
}
