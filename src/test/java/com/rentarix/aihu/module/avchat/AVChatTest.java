/*
 * Robolectric tests of the call feature: each test first logs in through MsgTestSupport and grants
 * microphone and camera permissions. One test refuses a team call invitation on the call screen.
 * Another starts a team audio call from a group chat and follows the room's online count in the
 * stub server's avRooms record as the call service joins and hangs up. The third resolves the
 * call-out url to its screen and dials. The app works asynchronously, so most steps poll with
 * waitUntil or collect intents the app started.
 */
package com.rentarix.aihu.module.avchat;

import static com.rentarix.aihu.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.avchat.activity.AVChatCallAct;
import com.rentarix.aihu.module.avchat.activity.AVChatCallOutAct;
import com.rentarix.aihu.module.avchat.service.AVChatService;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.message.MsgTestSupport;
import com.rentarix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A team call invitation is refused; the one-to-one call screen opens from its url and dials. */
@RunWith(RobolectricTestRunner.class)
public class AVChatTest {

    @Before
    public void setUp() {
        // Each test needs a signed-in user before any call screen is opened.
        MsgTestSupport.login();
        // Granted on the application shadow, so the call screens find the microphone and camera
        // already allowed instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void teamCallInvitationIsRefused() {
        // launchActivity starts the screen itself from a group id, a room, the caller's account
        // and 0. The test therefore picks up the intent it started, waiting up to 2000 ms, instead
        // of building one.
        AVChatCallAct.launchActivity("g1", "room1", "800000000002", 0);
        Intent invite = MsgTestSupport.started(AVChatCallAct.class, 2000);
        assertNotNull(invite);
        // setup() runs create, start and resume, so the refuse button exists and can be tapped.
        Activity act = Robolectric.buildActivity(AVChatCallAct.class, invite).setup().get();
        tap(act.findViewById(R.id.avchat_refuse));
        // Refusing must both close the screen and leave the helper's team-call flag off.
        assertTrue(act.isFinishing());
        assertFalse(AVChatHelper.getInstance().isTeamAVChatting());
    }

    /** A team audio call started in the group chat: its room counts nobody until I join, then me; my hanging up, as the last one, closes it. */
    @Test
    public void teamCallRoomCountsWhoIsInAndClosesWhenEmpty() throws Exception {
        StubServer server = TestSupport.startServer();
        // The call service shows its hang-up control in a window added over other apps, and the
        // loop further down finds it among the window manager's views; that window needs this
        // permission.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // g1's row (its members) in the group list opens its chat
        Activity groups = Robolectric.buildActivity(com.rentarix.aihu.module.book.enterprise.GroupChatAct.class).setup().get();
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) groups.findViewById(R.id.gc_listview)).getRefreshableView();
        // The group list labels g1 by its members' names joined with commas.
        TestSupport.tapRow(lv, "张明,李华,王芳");
        Activity chat = TestSupport.launch(ShellTestSupport.started(com.rentarix.aihu.module.message.chatting.ChattingAct.class, 5000));
        // The condition is never true, so this is a fixed 1500 ms pause that lets the chat screen
        // finish loading before its more panel is opened.
        TestSupport.waitUntil(1500, () -> false);
        tap(chat.findViewById(R.id.chatting_more_btn));
        assertTrue(TestSupport.waitUntil(5000, () -> TestSupport.screenText(chat.getWindow().getDecorView()).contains("语音通话")));
        tap(chat.getWindow().getDecorView(), "语音通话");
        // A one-slot array lets the lambda below store the intent it finds, since a lambda can
        // only read effectively final locals.
        Intent[] service = new Intent[1];
        assertTrue(TestSupport.waitUntil(10000, () -> {
            // Each poll drains every started service intent and keeps the last one aimed at
            // AVChatService; the other intents are dropped.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (AVChatService.class.getName().equals(i.getComponent().getClassName())) service[0] = i;
            }
            return service[0] != null;
        }));
        String room = service[0].getStringExtra(AVChatService.KEY_ROOM_ID);
        // The room record exists on the server before anyone joins, with online "0".
        assertEquals("0", server.record("avRooms", room).get("online").getAsString());
        // Robolectric does not run a started service on its own, so the captured intent is fed to
        // a built service: create, then startCommand with flags 0 and start id 1, which joins the
        // call.
        org.robolectric.android.controller.ServiceController<AVChatService> call = Robolectric.buildService(AVChatService.class, service[0]).create().startCommand(0, 1);
        // Joining raises the room's online count to "1" on the server.
        assertTrue(TestSupport.waitUntil(8000, () -> server.record("avRooms", room) != null
                && "1".equals(server.record("avRooms", room).get("online").getAsString())));
        android.view.View window = null;
        // Searches every view added to the window manager for the one holding the hang-up button;
        // if several match, the last one wins.
        for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.avchat_hang_up) != null) window = v;
        }
        window.findViewById(R.id.avchat_hang_up).performClick();
        // When the last member leaves, the server deletes the room, so its record reads as null.
        assertTrue(TestSupport.waitUntil(8000, () -> server.record("avRooms", room) == null));
        call.destroy(); // the service stops itself on hanging up; its observers go with it, as on a phone
    }

    @Test
    public void callOutScreenOpensFromItsUrlAndCalls() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("icall://com.rentarix.aihu/avchatCallOut"));
        // Resolving through the package manager checks that the manifest maps this url to the
        // call-out screen.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(AVChatCallOutAct.class.getName(), ri.activityInfo.name);
        Activity act = Robolectric.buildActivity(AVChatCallOutAct.class, view).setup().get();
        // the fixed callee is never signed in on this one-client IM cloud, so the call is refused
        // and the screen stays, ready to call again
        tap(act.findViewById(R.id.tv_call));
        // Fixed 1000 ms pause while the call attempt is refused.
        TestSupport.waitUntil(1000, () -> false);
        // A current chat id of 0 means no call is in progress.
        assertEquals(0, AVChatManager.getInstance().getCurrentChatId());
        assertFalse(act.isFinishing());
    }
}
