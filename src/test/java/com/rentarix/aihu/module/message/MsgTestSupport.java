package com.rentarix.aihu.module.message;

import static com.rentarix.aihu.Taps.tap;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.KeyboardUtil;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Shared steps of the messages tests: log in through LoginAct, store or receive messages. */
public final class MsgTestSupport {

    /** 张明 (doctor), the account the tests log in with. */
    public static final String ME = "800000000001";
    /** 刘强, a doctor 张明 follows. */
    public static final String FRIEND = "800000000004";

    private MsgTestSupport() {}

    /** Logs in 13800000001 through the login screen and waits until the IM account is online. */
    public static void login() {
        TestSupport.startServer();
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) act.findViewById(R.id.et_mobile_input)).setText("13800000001");
        ((EditText) act.findViewById(R.id.et_pwd_input)).setText("Aa123456");
        tap(act.findViewById(R.id.btn_login));
        assertTrue("login", TestSupport.waitUntil(20000, () -> ME.equals(AccountSQLManager.getInstance().getUserIdentity())
                && ME.equals(Cloud.account())));
        // ChattingAct takes touches only once the keyboard height is known
        KeyboardUtil.saveKeyboardHeight(600);
        ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(FRIEND, 1, 0);
        BusinessUtil.queryNetUserData(FRIEND);
        assertTrue("friend's profile", TestSupport.waitUntil(5000, () -> UserSQLManager.getInstance().queryUser(FRIEND) != null));
        // the stored chats outlive a test: start from none, as after "clear all messages"
        MessageSQLManager.getInstance().delAllMsg();
        SessionSQLManager.getInstance().delAllMsg();
    }

    /** Stores a received message the way the IM dispatch does, and returns it. */
    public static Message store(String contactId, String sender, String body, String viewClass, String userData, String time) {
        Message m = new Message();
        String id = UUID.randomUUID().toString();
        m.setLocalMsgId(id);
        m.setContactId(contactId);
        m.setSessionId(id);
        m.setSender(sender);
        m.setReceiver(ME);
        m.setBody(body);
        m.setUserdata(userData);
        m.setMsgViewClass(viewClass);
        m.setCreateTime(time);
        m.setReceiveTime(time);
        m.setReadState(Message.READ_STATE_UNREAD);
        MessageSQLManager.getInstance().insert(m);
        return m;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Another account sends a text to me through the IM cloud; I log in again and receive it. */
    public static void receiveText(String from, String text) {
        receiveText(from, text, null);
    }

    /** As receiveText, with the message's remote extension (the app's userData). */
    public static void receiveText(String from, String text, Map<String, Object> userData) {
        IMMessage msg = MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, text);
        msg.setRemoteExtension(userData);
        receive(from, msg);
    }

    /** Another account sends me the message through the IM cloud; I log in again and receive it. */
    public static void receive(String from, IMMessage msg) {
        Cloud.get().login(new LoginInfo(from, "token"));
        TestSupport.waitUntil(2000, () -> from.equals(Cloud.account()));
        Cloud.get().sendMessage(msg, false);
        TestSupport.waitUntil(500, () -> false);
        Cloud.get().login(new LoginInfo(ME, "token"));
        TestSupport.waitUntil(2000, () -> ME.equals(Cloud.account()));
    }

    /** True once a stored message of this chat has the body. */
    public static boolean hasMsg(String contactId, String body) {
        List<Message> msgs = MessageSQLManager.getInstance().query(contactId);
        for (Message m : msgs) {
            if (body.equals(m.getBody())) return true;
        }
        return false;
    }

    /** The next started activity of this class, skipping others; null if none within the time. */
    public static Intent started(Class<?> cls, long millis) {
        return TestSupport.started(cls, millis);
    }
}
