/*
 * Stores two session ID strings through PreferenceUtil in the preference file named SessionId, one
 * under JSESSIONID and one under LOGIN_JSESSIONID, with a save and a read method for each. Every
 * call uses the application context from SLDApplication.
 */
package com.rentarix.aihu.util;

import com.rentarix.aihu.SLDApplication;

/**
 * session ID 工具类
 */
public class SessionUtil {

    private static String FILENAME = "SessionId";

    public static String SESSION_KEY = "JSESSIONID";//登录成功后保存session
    public static String LOGIN_SESSION_KEY = "LOGIN_JSESSIONID";//登录前的session

    //保存sessionid
    public static void saveSessionId(String sessionId) {
        // The two keys are separate entries, so saving one leaves the other unchanged.
        PreferenceUtil.write(SLDApplication.getInstance().getApplicationContext(), FILENAME, SESSION_KEY, sessionId);
    }

    //获取sessionid
    public static String readSessionId() {
        // Reads only the JSESSIONID entry; the value stored by saveLoginSession must be read with
        // readLoginSession.
        return PreferenceUtil.readString(SLDApplication.getInstance().getApplicationContext(), FILENAME, SESSION_KEY);
    }

    //保存sessionId-jsd
    public static void saveLoginSession(String jsessionid) {
        PreferenceUtil.write(SLDApplication.getInstance().getApplicationContext(), FILENAME, LOGIN_SESSION_KEY, jsessionid);
    }

    //获取sessionId-jsd
    public static String readLoginSession() {
        return PreferenceUtil.readString(SLDApplication.getInstance().getApplicationContext(), FILENAME, LOGIN_SESSION_KEY);
    }
}
