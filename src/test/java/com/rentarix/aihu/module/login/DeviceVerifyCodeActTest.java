package com.rentarix.aihu.module.login;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.PWD;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A login from a phone not in the account's device list is verified by SMS. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVerifyCodeActTest {

    @Test
    public void newDeviceIsVerifiedBySms() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.login("13800000002", PWD);
        Intent verify = started(DeviceVerifyCodeAct.class, 10000);
        assertNotNull(verify);
        assertEquals("13800000002", verify.getStringExtra("mobile"));

        Activity act = TestSupport.launch(verify); // asks for the code by itself
        assertTrue(ShellTestSupport.waitFor(5000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) act.findViewById(R.id.act_frquent_device_input)).setText(server.smsCode("13800000002"));
        tap(act.findViewById(R.id.act_frquent_device_login));

        assertNotNull(started(LauncherAct.class, 10000));
        String device = SystemUtil.getIMEI();
        assertTrue(ShellTestSupport.waitFor(5000, () -> ShellTestSupport.serverRecord(server, "devices", device) != null));
        // the home screen logs into IM too; its answer is let in here, not into the next test's start
        assertTrue(ShellTestSupport.waitFor(8000, () -> "800000000002".equals(com.netease.nimlib.sdk.Cloud.account())));
        ShellTestSupport.waitFor(300, () -> false);
    }
}
