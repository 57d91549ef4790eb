package com.rentarix.aihu.module.book;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the contacts, profile, Me tab, wallet and QR tests. */
public final class ContactsTestSupport {

    /** 张明 (doctor of 仁达医院), the account the tests log in with. */
    public static final String ME = "800000000001";
    /** 刘强, a doctor 张明 follows. */
    public static final String FRIEND = "800000000004";
    /** 赵敏, a patient with 张明's service package. */
    public static final String PATIENT = "800000000101";

    private ContactsTestSupport() {}

    /** Starts the backend stand-in, logs 张明 in and opens the home screen (it loads the user's menus). */
    public static Activity home() throws Exception {
        StubServer server = ShellTestSupport.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        return ShellTestSupport.loginToLauncher("13800000001");
    }

    public static StubServer server() {
        return ShellTestSupport.start();
    }

    /** The texts of every row the list's adapter holds, one per line. */
    public static String listText(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        if (a == null) return "";
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(TestSupport.screenText(a.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Waits until the list shows the text. */
    public static boolean listShows(AdapterView<?> list, String text) {
        return ShellTestSupport.waitFor(10000, () -> listText(list).contains(text));
    }

    /** The next screen of this class the app starts, or null. */
    public static Intent started(Class<? extends Activity> cls) {
        return ShellTestSupport.started(cls, 8000);
    }

    /** Closes the app's screens so that late answers of this test are dropped, not delivered into the next. */
    public static void closeAll() {
        ActivityStack.create().finishAllActivity();
        ShellTestSupport.waitFor(500, () -> false);
    }

    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return ShellTestSupport.waitFor(10000, condition);
    }
}
