package com.rentarix.aihu.module.login;

import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static org.junit.Assert.assertNotNull;

import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.module.self.PerfectSelfAct;
import com.rentarix.aihu.request.http.HttpConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start screen routes to the guide on first open, to the home screen when logged in, else to login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {

    @Before
    public void setUp() {
        ShellTestSupport.start();
    }

    @Test
    public void routesByLoginState() throws Exception {
        Robolectric.buildActivity(WelcomeAct.class).setup();
        assertNotNull("first open shows the guide", started(NavigationAct.class, 5000));

        // the guide has been seen (install marked), nobody logged in
        Robolectric.buildActivity(WelcomeAct.class).setup();
        assertNotNull("logged out goes to login", started(LoginAct.class, 5000));

        ShellTestSupport.loginToLauncher("13800000001");
        Robolectric.buildActivity(WelcomeAct.class).setup();
        assertNotNull("logged in goes home", started(LauncherAct.class, 5000));
    }

    @Test
    public void coldStartWithNamelessCachedUserAsksTheServer() throws Exception {
        // 13800000009 has no name yet: login sends it to complete its profile; it has reached home before
        ShellTestSupport.login("13800000009", ShellTestSupport.PWD);
        assertNotNull(started(PerfectSelfAct.class, 10000));
        Robolectric.buildActivity(LauncherAct.class).setup();
        HttpConnection.disableReq(); // a new process starts with the request gate closed
        Robolectric.buildActivity(WelcomeAct.class).setup();
        // the start screen asks the server for the user, which still has to complete its profile
        assertNotNull(started(PerfectSelfAct.class, 20000));
    }
}
