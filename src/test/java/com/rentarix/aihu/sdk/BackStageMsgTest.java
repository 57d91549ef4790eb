/*
 * Logs in, then feeds two incoming texts through MsgTestSupport and polls up to five seconds for
 * each to be stored before it reads the unread count. The waits are needed because receiving and
 * storing run asynchronously after receiveText returns.
 */
package com.rentarix.aihu.sdk;

import static org.junit.Assert.assertTrue;

import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.module.message.MsgTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Back-office notices and other accounts' messages arrive through the IM, are stored and counted. */
@RunWith(RobolectricTestRunner.class)
public class BackStageMsgTest {

    @Test
    public void storesAndCountsBackOfficeNoticesAndMessages() {
        MsgTestSupport.login();
        Map<String, Object> follow = new HashMap<>();
        // The identity, msgType, followStatus and otherVoip entries travel as the message's
        // extension. With them, the text is treated as a follow request rather than a chat
        // message.
        follow.put("identity", "backStage");
        follow.put("msgType", "follow");
        follow.put("followStatus", "2");
        follow.put("otherVoip", "800000000003");
        MsgTestSupport.receiveText("800000000009", "王芳请求关注您", follow);
        // The follow notice is looked up under the session id systemNoticeId, not under the
        // sending account 800000000009.
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg("systemNoticeId", "王芳请求关注您")));

        MsgTestSupport.receiveText("800000000003", "下午开会");
        // A plain text with no extension is stored under its sender's account.
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg("800000000003", "下午开会")));
        // A lower bound: each of the two messages received above adds at least one unread.
        assertTrue(SessionSQLManager.getInstance().queryUnreadNum() >= 2);
    }
}
