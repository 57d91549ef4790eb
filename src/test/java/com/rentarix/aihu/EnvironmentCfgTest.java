/*
 * Checks that the build is configured for the dev environment and that the raw dev properties
 * point only at the loopback host, with the web server reached over plain http.
 */
package com.rentarix.aihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentCfgTest {

    @Test
    public void devEnvironmentPointsEveryAddressAtThisMachine() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("dev", ctx.getString(R.string.environment));
        Properties p = new Properties();
        try (InputStream in = ctx.getResources().openRawResource(R.raw.dev)) {
            p.load(in);
        }
        for (String key : p.stringPropertyNames()) {
            String v = p.getProperty(key);
            if (v.contains(".") && !v.contains("127.0.0.1")) throw new AssertionError(key + "=" + v);
        }
        assertTrue(p.getProperty("web_server_address").startsWith("http://127.0.0.1:"));
    }
}
