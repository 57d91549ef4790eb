/*
 * Opens the third-party login screen the way another app would, with an intent carrying a JSON
 * openId, and follows where it leads. The first test also checks that the manifest exports the
 * screen. It expects the seeded account bound to that openId to land on the home screen. The
 * second test binds a new openId to a seeded account without a name, so the app starts the profile
 * screen first. After a name is entered and submitted, the home screen follows.
 */
package com.rentarix.aihu.module.login;

import static com.rentarix.aihu.Taps.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.module.self.PerfectSelfAct;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app opens ThirdLoginAct (exported in the manifest) with its login data; the user lands home. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActTest {

    @Test
    public void logsInWithAnotherAppsData() throws Exception {
        ShellTestSupport.start();
        ComponentName cn = new ComponentName(RuntimeEnvironment.getApplication(), ThirdLoginAct.class);
        // Flag 0 asks for no extra metadata; exported must be true for activities of other apps to
        // start this one.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(cn, 0).exported);
        Intent intent = new Intent().setComponent(cn).putExtra("jsonData", "{\"openId\":\"wx-open-800000000001\"}");
        Robolectric.buildActivity(ThirdLoginAct.class, intent).setup();
        assertNotNull(ShellTestSupport.started(LauncherAct.class, 10000));
    }

    /** An account that has not filled in its profile does so first, then lands home. */
    @Test
    public void completesTheProfileThenGoesHome() throws Exception {
        StubServer server = ShellTestSupport.start();
        // The fetched record is changed and saved back, so a login by this openId resolves to this
        // nameless account.
        JsonObject nameless = ShellTestSupport.serverRecord(server, "users", "800000000009");
        nameless.addProperty("openId", "wx-open-800000000009");
        ShellTestSupport.serverSave(server, "users", nameless);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginAct.class)
                .putExtra("jsonData", "{\"openId\":\"wx-open-800000000009\"}");
        Robolectric.buildActivity(ThirdLoginAct.class, intent).setup();
        Activity perfect = TestSupport.launch(ShellTestSupport.started(PerfectSelfAct.class, 10000));
        ((EditText) perfect.findViewById(R.id.et_name)).setText("陈静");
        tap(perfect.findViewById(R.id.btn_submit));
        assertNotNull(ShellTestSupport.started(LauncherAct.class, 10000));
    }
}
