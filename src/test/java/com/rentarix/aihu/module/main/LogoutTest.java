/*
 * Logs in as the seeded doctor, opens the settings screen, taps its exit row and confirms the
 * dialog. It then expects the login screen to start and the stored login state to be cleared. The
 * check before logging out ensures that the final check starts from a logged-in state.
 */
package com.rentarix.aihu.module.main;

import static com.rentarix.aihu.Taps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.self.setting.ICallSettingAct;
import com.rentarix.aihu.util.LoginStateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 退出登录 in the settings screen goes back to login, logged out. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutReturnsToLogin() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        assertTrue(LoginStateUtil.isLogined());
        Activity settings = Robolectric.buildActivity(ICallSettingAct.class).setup().get();
        tap(settings.findViewById(R.id.layoutExit));
        // The exit row only opens a confirmation; the logout follows the OK button of the latest
        // dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ccp_alert_ok_btn));
        assertNotNull(ShellTestSupport.started(LoginAct.class, 3000));
        assertFalse(LoginStateUtil.isLogined());
    }
}
