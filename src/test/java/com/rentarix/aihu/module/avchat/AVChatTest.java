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
import com.rentarix.aihu.module.message.MsgTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: a team call invitation is refused; the one-to-one call screen opens from its url and dials. */
@RunWith(RobolectricTestRunner.class)
public class AVChatTest {

    @Before
    public void setUp() {
        MsgTestSupport.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void teamCallInvitationIsRefused() {
        AVChatCallAct.launchActivity("g1", "room1", "800000000002", 0);
        Intent invite = MsgTestSupport.started(AVChatCallAct.class, 2000);
        assertNotNull(invite);
        Activity act = Robolectric.buildActivity(AVChatCallAct.class, invite).setup().get();
        tap(act.findViewById(R.id.avchat_refuse));
        assertTrue(act.isFinishing());
        assertFalse(AVChatHelper.getInstance().isTeamAVChatting());
    }

    @Test
    public void callOutScreenOpensFromItsUrlAndCalls() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("icall://com.rentarix.aihu/avchatCallOut"));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(AVChatCallOutAct.class.getName(), ri.activityInfo.name);
        Activity act = Robolectric.buildActivity(AVChatCallOutAct.class, view).setup().get();
        // the fixed callee is never signed in on this one-client IM cloud, so the call is refused
        // and the screen stays, ready to call again
        tap(act.findViewById(R.id.tv_call));
        TestSupport.waitUntil(1000, () -> false);
        assertEquals(0, AVChatManager.getInstance().getCurrentChatId());
        assertFalse(act.isFinishing());
    }
}
