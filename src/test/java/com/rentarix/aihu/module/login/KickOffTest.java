/*
 * Simulates a kick-off by sending the kick-off broadcast and clearing login state, then checks
 * both choices on KickOffAct. Relogin must finish the screen with the user logged in again, and
 * exit must open LoginAct and leave them logged out. kickOff runs after loginToLauncher, so the
 * home screen is up to receive the broadcast.
 */
package com.rentarix.aihu.module.login;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.LoginStateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logged in elsewhere, the home screen's KickOffReceiver opens KickOffAct; log in again, or exit. */
@RunWith(RobolectricTestRunner.class)
public class KickOffTest {

    @Test
    public void kickedOffUserLogsInAgainOrExits() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");

        Activity kick = kickOff();
        tap(kick.findViewById(R.id.btnRelogin));
        // Relogin finishes the screen only after logging back in, so the check below sees a fresh
        // login rather than the old one.
        assertTrue(ShellTestSupport.waitFor(10000, kick::isFinishing));
        assertTrue(LoginStateUtil.isLogined());

        // A second kick-off on the session restored by relogin, now taking the exit path.
        kick = kickOff();
        tap(kick.findViewById(R.id.btnExit));
        assertNotNull(started(LoginAct.class, 2000));
        assertFalse(LoginStateUtil.isLogined());
    }

    /** What the IM dispatch does when the account logs in on another phone. */
    private static Activity kickOff() throws Exception {
        BroadCastUtil.sendBroadCast(new Intent("com.rentarix.aihu.intent.kickoff"));
        // Clearing the login state makes relogin's success observable through isLogined.
        LoginStateUtil.unlogin();
        Intent intent = started(KickOffAct.class, 3000);
        assertNotNull(intent);
        return TestSupport.launch(intent);
    }
}
