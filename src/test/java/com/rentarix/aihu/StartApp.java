package com.rentarix.aihu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (mvn -q -Pstart test): starts the backend stand-in, launches the manifest's launcher
 * activity under Robolectric, follows the screens it opens by itself, and prints what the last one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        // The person at the screen accepts the permission requests.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = TestSupport.launch(intent);
        for (int i = 0; i < 5; i++) {
            TestSupport.waitUntil(4000, () -> false);
            Intent next = TestSupport.nextStarted();
            if (next == null || next.getComponent() == null) break;
            screen = TestSupport.launch(next);
        }
        TestSupport.waitUntil(1000, () -> false);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.println(TestSupport.screenText(screen.getWindow().getDecorView()));
    }
}
