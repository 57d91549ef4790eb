/*
 * A Robolectric test plays one participant through a same-screen consultation round in an AV
 * meeting, using the stub server and the IM cloud. It seeds g1's consultation and a multiscreen
 * room, then switches the IM login to HOST to send messages and back to MsgTestSupport.ME so the
 * app receives them. The participant accepts the call and lands in chat and then the synced
 * record, which starts on bl.html and must move to bc.html after the host's broadcast and order.
 * The @After method clears the shared meeting state.
 */
package com.rentarix.aihu.module.checkward;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.avchat.activity.AVChatCallAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.message.MsgTestSupport;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** A same-screen consultation round in an AV meeting, seen by a participant. */
@RunWith(RobolectricTestRunner.class)
public class SameScreenRoundTest {

    /** 李华, the host, a member of group g1. */
    private static final String HOST = "800000000002";

    /** 李华's phone sends texts (receiver, body, msgType each) through the IM cloud; I log in again and receive them. */
    private static void hostSends(String... m) {
        Cloud.get().login(new LoginInfo(HOST, "token"));
        TestSupport.waitUntil(2000, () -> HOST.equals(Cloud.account()));
        // Arguments come in triples (receiver, body, msgType), so hostSends("g1", "g1",
        // "mutiVideoAndVideo") sends exactly one message.
        for (int i = 0; i < m.length; i += 3) {
            // Only the receiver "g1" goes out as a team message; any other receiver is sent person
            // to person.
            IMMessage msg = MessageBuilder.createTextMessage(m[i], m[i].equals("g1") ? SessionTypeEnum.Team : SessionTypeEnum.P2P, m[i + 1]);
            msg.setRemoteExtension(Collections.<String, Object>singletonMap("msgType", m[i + 2]));
            Cloud.get().sendMessage(msg, false);
        }
        // The condition is never true, so this simply waits 500 ms for the sends to leave before
        // the account is switched back.
        TestSupport.waitUntil(500, () -> false);
        // Logging back in as ME is what lets the app on this device receive the host's messages.
        Cloud.get().login(new LoginInfo(MsgTestSupport.ME, "token"));
        TestSupport.waitUntil(2000, () -> MsgTestSupport.ME.equals(Cloud.account()));
    }

    /** The host switches the record to 病程; the participant's record follows. */
    @Test
    public void hostsMenuSwitchReachesTheParticipant() throws Exception {
        StubServer server = ShellTestSupport.start();
        MsgTestSupport.login();
        ShadowSettings.setCanDrawOverlays(true);
        // the consultation of group g1 as the consultation list stores it from the server, and 李华's meeting room
        org.robolectric.Robolectric.buildActivity(com.rentarix.aihu.module.consultation.ConsultationNoteAct.class).setup();
        // Building ConsultationNoteAct makes it store the server's consultations; until g1's entry
        // is stored, later steps have nothing to look up.
        assertTrue(waitFor(10000, () -> ConsultationExtendManager.getInstance().queryConsultationInfoByGroupID("g1") != null));
        // The room record names HOST as creator and g1 as group, so the joined meeting is the
        // host's multiscreen room.
        ShellTestSupport.serverSave(server, "avRooms", new JsonParser().parse(
                "{\"channelName\":\"room1\",\"groupId\":\"g1\",\"creatorVoip\":\"" + HOST + "\",\"type\":\"multiscreen\",\"online\":\"1\"}").getAsJsonObject());

        // The test then expects this group message to bring up the incoming call screen within 8
        // seconds.
        hostSends("g1", "g1", "mutiVideoAndVideo");
        AVChatCallAct call = (AVChatCallAct) TestSupport.launch(ShellTestSupport.started(AVChatCallAct.class, 8000));
        tap(call.findViewById(R.id.avchat_receive));
        TestSupport.launch(ShellTestSupport.started(ChattingAct.class, 8000));
        SyncPatientInfoAct sync = (SyncPatientInfoAct) TestSupport.launch(ShellTestSupport.started(SyncPatientInfoAct.class, 5000));
        assertEquals("P0001", sync.mPatientId); // the seeded consultation's inpatient
        WebView web = sync.findViewById(R.id.abs_h5_webview);
        assertTrue(waitFor(8000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("bl.html")));

        // Two triples: a status broadcast to me first, then an operational order whose click "BC"
        // should switch my page to bc.html.
        hostSends(MsgTestSupport.ME, "{\"multiscreen\":1,\"moderator\":1,\"timestamp\":\"1\"}", "statusBroadcast",
                MsgTestSupport.ME, "[{\"click\":\"BC\"}]", "operationalOrder");
        assertTrue(waitFor(8000, () -> shadowOf(web).getLastLoadedUrl().contains("bc.html")));
    }

    @After
    public void endMeeting() {
        // Singletons outlive a test here, so the meeting flag and the sync screen are reset for
        // later tests.
        AVChatHelper.getInstance().setTeamAVChatting(false);
        SyncScreenHelper.getInstance().hangUp();
    }
}
