/*
 * Checks the home screen after a login with a seeded account: its four tab pages and titles, the
 * unread badge, the version check, scanning a QR code, and reporting a push token. Each test
 * starts the server and logs in through ShellTestSupport. It then watches which screens the app
 * starts or what the server records. The scan test needs native graphics to draw and decode a real
 * image, so it runs in its own sandbox and stops any server it started. The version test writes
 * version 1 back in a finally block.
 */
package com.rentarix.aihu.module.main;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Version;
import com.rentarix.aihu.module.book.enterprise.PhoneBookFrg;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.message.CommunicationFrg;
import com.rentarix.aihu.module.message.MsgTestSupport;
import com.rentarix.aihu.module.push.receiver.MiPushReceiver;
import com.rentarix.aihu.module.self.MyFrg;
import com.rentarix.aihu.module.self.setting.CheckAppVersionAct;
import com.rentarix.aihu.module.workbench.WorkbenchFrg;
import com.rentarix.stubserver.StubServer;
import com.rentarix.zxingbar_lib.ScanCaptureUI;
import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LauncherActTest {

    /** The home screen's four tabs with their titles, and the unread badge when a message arrives. */
    @Test
    public void showsFourTabsAndTheUnreadBadge() throws Exception {
        ShellTestSupport.start();
        Activity home = ShellTestSupport.loginToLauncher("13800000001");
        TextView title = home.findViewById(R.id.tv_title);
        assertEquals("工作台", title.getText().toString());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vp)).getAdapter();
        assertTrue(pages.getItem(0) instanceof WorkbenchFrg);
        assertTrue(pages.getItem(1) instanceof CommunicationFrg);
        assertTrue(pages.getItem(2) instanceof PhoneBookFrg);
        assertTrue(pages.getItem(3) instanceof MyFrg);
        String[] titles = {"工作台", "消息", "通讯录", "我的"};
        int[] tabs = {R.id.main_work_bench, R.id.main_msg, R.id.main_book, R.id.main_consult};
        // Clicking from the last tab down to the first means every click changes the title. The
        // first tab is already selected, so its title would pass without a click.
        for (int i = 3; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            // The condition never holds, so this just runs the loopers for 300 ms to let the tab
            // switch take effect.
            waitFor(300, () -> false);
            assertEquals(titles[i], title.getText().toString());
        }

        MsgTestSupport.receiveText(MsgTestSupport.FRIEND, "明天查房");
        TextView badge = home.findViewById(R.id.main_msg_unread);
        // Passes once the received message has made the badge visible with some text, within five
        // seconds.
        assertTrue(waitFor(5000, () -> badge.getVisibility() == View.VISIBLE && badge.getText().length() > 0));
    }

    /** A newer version in the version file opens the update screen. */
    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        StubServer server = ShellTestSupport.start();
        JsonObject v = new JsonObject();
        v.addProperty("id", "android");
        // The app must treat 9.0.0 as newer than the installed version for the update screen to
        // start.
        v.addProperty("version", "9.0.0");
        ShellTestSupport.serverSave(server, "appVersions", v);
        try {
            ShellTestSupport.loginToLauncher("13900000001"); // no company: the app reads the version file
            Intent update = started(CheckAppVersionAct.class, 10000);
            assertNotNull(update);
            // The update screen receives the version as a serializable Version extra, whose
            // version must equal the saved one.
            assertEquals("9.0.0", ((Version) update.getSerializableExtra(CheckAppVersionAct.EXTRA_VERSION)).getVersion());
        } finally {
            // Runs even when an assertion fails, because the saved record stays in the server
            // after the test.
            v.addProperty("version", "1");
            ShellTestSupport.serverSave(server, "appVersions", v);
        }
    }

    /** Scan a doctor's QR code (a picture fed to the scanner) and open the doctor's page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanOpensTheDoctorsPage() throws Exception {
        StubServer own = ShellTestSupport.startOwn(); // real pictures need the native-graphics sandbox
        try {
            scanDoctorsCode();
        } finally {
            // own is null when a server from another sandbox was reused; only a server started
            // here is stopped, freeing the port.
            if (own != null) own.stop();
        }
    }

    private void scanDoctorsCode() throws Exception {
        Activity home = ShellTestSupport.loginToLauncher("13800000001");
        tap(home.findViewById(R.id.action_bar_scan));
        Intent scan = started(ScanCaptureUI.class, 2000);
        assertNotNull(scan);

        ScanCaptureUI scanner = Robolectric.buildActivity(ScanCaptureUI.class, scan).setup().get();
        tap(scanner.findViewById(R.id.scan_from_picture));
        // The scanner asks for a picture by starting a content picker for a result; that intent is
        // kept so it can be answered.
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(home.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Encodes the friend's id as a QR bitmap and writes it as PNG into the cache file that
            // the picker result will point to.
            GenerateQrCode.generateImage(MsgTestSupport.FRIEND, null, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with the file URI makes the scanner decode the image, set the
        // decoded text as its result and finish.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(MsgTestSupport.FRIEND, result.getStringExtra("result"));

        // The scanner's result is handed back to the home screen against the scan intent it
        // started, which then opens the page for the scanned id.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, result);
        Intent page = started(DoctorPageAct.class, 8000);
        assertNotNull(page);
        assertEquals(MsgTestSupport.FRIEND, page.getStringExtra(DoctorPageAct.EXTRA_OTHER_VOIP_ID));
    }

    /** On a Xiaomi phone the push id MiPush hands the app is saved on the server for this user. */
    @Test
    public void reportsThePushId() throws Exception {
        StubServer server = ShellTestSupport.start();
        // Set before the login so the home screen is created with this manufacturer reported by
        // the build shadow.
        ShadowBuild.setManufacturer("Xiaomi");
        ShellTestSupport.loginToLauncher("13800000001");
        // the MiPush service answers the register command the home screen sent
        new MiPushReceiver().onReceiveRegisterResult(RuntimeEnvironment.getApplication(),
                new MiPushCommandMessage("register", Collections.singletonList("mi-reg-0001"), 0L));
        // Polls the server record under the user's id until it holds the reported token. A failed
        // lookup or a record without a token field ends the wait with an unchecked exception
        // instead of a false.
        assertTrue(waitFor(5000, () -> {
            try {
                JsonObject t = ShellTestSupport.serverRecord(server, "deviceTokens", MsgTestSupport.ME);
                return t != null && "mi-reg-0001".equals(t.get("token").getAsString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
