package com.rentarix.aihu;

import android.app.Activity;
import android.content.Intent;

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
