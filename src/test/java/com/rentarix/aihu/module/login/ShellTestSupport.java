package com.rentarix.aihu.module.login;

import static com.rentarix.aihu.Taps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

/** Shared steps of the start-up, login and home screen tests. */
public final class ShellTestSupport {

    /** Every seeded account's password. */
    public static final String PWD = "Aa123456";

    private ShellTestSupport() {}

    /** Starts the backend stand-in and grants what the start screens ask the user for. */
    public static StubServer start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return TestSupport.startServer();
    }

    /**
     * As start(), for a test that runs in a sandbox of its own (e.g. another graphics mode): when a server another
     * sandbox started already serves the port, the app talks to that one and null is returned; else the server
     * started here is returned, to be stopped at the end so the other sandboxes can start theirs.
     */
    public static StubServer startOwn() {
        try {
            return start();
        } catch (java.io.UncheckedIOException e) {
            if (e.getCause() instanceof java.net.BindException) return null;
            throw e;
        }
    }

    /** Runs the app's loopers (their clock included) until the condition holds or the time is over. */
    public static boolean waitFor(long millis, BooleanSupplier condition) {
        return TestSupport.waitUntil(millis, 100, condition);
    }

    /** The next screen of this class the app starts within the time, skipping others; null if none. */
    public static Intent started(Class<? extends Activity> cls, long millis) {
        return TestSupport.started(cls, millis, 100);
    }

    /** Types phone and password into the login screen and taps 登录; returns the screen. */
    public static LoginAct login(String phone, String pwd) {
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) act.findViewById(R.id.et_mobile_input)).setText(phone);
        ((EditText) act.findViewById(R.id.et_pwd_input)).setText(pwd);
        tap(act.findViewById(R.id.btn_login));
        return act;
    }

    /** Logs in with a seeded account and opens the home screen the login leads to. */
    public static Activity loginToLauncher(String phone) throws Exception {
        login(phone, PWD);
        Intent home = started(com.rentarix.aihu.module.main.LauncherAct.class, 15000);
        if (home == null) throw new AssertionError("login of " + phone + " did not open the home screen");
        return TestSupport.launch(home);
    }

    /** Logs in as the seeded doctor 13800000001 and lets the home screen settle. */
    public static void loginDoctor() throws Exception {
        start();
        loginToLauncher("13800000001");
        waitFor(3000, () -> false);
    }

    /** Creates and shows a screen of this class with the extras. */
    public static Activity open(Class<? extends Activity> cls, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) i.putExtras(extras);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Waits until the screen shows the text. */
    public static boolean shows(Activity a, String s) {
        return waitFor(8000, () -> TestSupport.screenText(a.getWindow().getDecorView()).contains(s));
    }

    /** A record the backend stand-in holds now (what the app sent it), or null. */
    public static JsonObject serverRecord(StubServer server, String collection, String id) {
        return server.record(collection, id);
    }

    /** Changes a record of the backend stand-in's data (test fixture). */
    public static void serverSave(StubServer server, String collection, JsonObject record) {
        server.save(collection, record);
    }

    /** Whether a record of the stand-in's collection has this value in this field. */
    public static boolean serverHas(StubServer server, String collection, String field, String value) {
        for (JsonObject r : server.records(collection)) {
            if (r.has(field) && value.equals(r.get(field).getAsString())) return true;
        }
        return false;
    }
}
