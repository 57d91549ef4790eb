// ECSDK stand-in (in-process IM cloud): init, login and the managers; results come later on the main looper.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECDevice {
    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnGetUserStateListener {
        void onGetUserState(ECError error, ECUserState state);
    }

    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public enum ECDeviceState {
        ONLINE, OFFLINE
    }

    private static Handler handler;
    private static String serverConfig;
    private static boolean initialized;
    private static ECInitParams params;
    private static String user;
    private static final ECChatManager chatManager = new ECChatManager();
    private static final ECGroupManager groupManager = new ECGroupManager();
    /** Messages and group notices waiting for their account to log in. */
    private static final Map<String, List<Object>> inboxes = new HashMap<>();

    static synchronized void later(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    /** The logged-in account, or null. */
    static String user() {
        return user;
    }

    /** Keeps the server address XML; this stand-in connects to no server. */
    public static void initServer(Context context, String xml) {
        serverConfig = xml;
    }

    public static void initial(Context context, final InitListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void unInitial() {
        initialized = false;
        user = null;
    }

    /**
     * Login only checks the init flag and the params on the next main-looper turn, then reports
     * success; the ECSDK logs in to its server and can fail there.
     */
    public static void login(final ECInitParams p) {
        later(new Runnable() {
            @Override
            public void run() {
                OnECDeviceConnectListener l = p.connectListener;
                if (!initialized || !p.validate()) {
                    if (l != null) {
                        l.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(171139));
                    }
                    return;
                }
                params = p;
                user = p.get("userid");
                l.onConnect();
                l.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200));
                deliverInbox();
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                user = null;
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public static ECDeviceState getECDeviceOnlineState() {
        return initialized && user != null ? ECDeviceState.ONLINE : ECDeviceState.OFFLINE;
    }

    /**
     * Reports online only for the account logged in on this device, while the ECSDK asks its
     * server about any user.
     */
    public static void getUserState(final String userId, final OnGetUserStateListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                listener.onGetUserState(new ECError(200), new ECUserState(userId, userId.equals(user)));
            }
        });
    }

    public static ECChatManager getECChatManager() {
        return initialized ? chatManager : null;
    }

    public static ECGroupManager getECGroupManager() {
        return initialized ? groupManager : null;
    }

    /** Queues an ECMessage or ECGroupNoticeMessage for each recipient but the sender. */
    static void post(Object item, List<String> recipients, String sender) {
        for (String r : recipients) {
            if (r.equals(sender)) {
                continue;
            }
            List<Object> box = inboxes.get(r);
            if (box == null) {
                inboxes.put(r, box = new ArrayList<>());
            }
            box.add(item);
        }
        deliverInbox();
    }

    private static void deliverInbox() {
        List<Object> box = user == null ? null : inboxes.remove(user);
        if (box == null) {
            return;
        }
        OnChatReceiveListener l = params.chatListener;
        for (Object item : box) {
            if (l == null) {
                continue;
            }
            if (item instanceof ECMessage) {
                l.OnReceivedMessage((ECMessage) item);
            } else {
                l.OnReceiveGroupNoticeMessage((ECGroupNoticeMessage) item);
            }
        }
    }
}
