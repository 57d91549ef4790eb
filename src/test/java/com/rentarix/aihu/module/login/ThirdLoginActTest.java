package com.rentarix.aihu.module.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.rentarix.aihu.module.main.LauncherAct;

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
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(cn, 0).exported);
        Intent intent = new Intent().setComponent(cn).putExtra("jsonData", "{\"openId\":\"wx-open-800000000001\"}");
        Robolectric.buildActivity(ThirdLoginAct.class, intent).setup();
        assertNotNull(ShellTestSupport.started(LauncherAct.class, 10000));
    }
}
