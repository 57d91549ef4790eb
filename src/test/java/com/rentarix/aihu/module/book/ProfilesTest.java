/*
 * Robolectric tests drive the contact profile screens against a stub server: the doctor page, the
 * patient page, contact settings and the report screen. Each test first calls
 * ContactsTestSupport.home and builds the screen from an Intent that carries the contact id. It
 * then taps views and uses waitFor to poll for asynchronous results: filled-in text, started
 * activities, toasts, or records appearing in or leaving the server's "follows" collection. The
 * unfollow test saves the removed follow back in a finally block, so the record exists again after
 * it.
 */
package com.rentarix.aihu.module.book;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.book.ContactsTestSupport.FRIEND;
import static com.rentarix.aihu.module.book.ContactsTestSupport.PATIENT;
import static com.rentarix.aihu.module.book.ContactsTestSupport.started;
import static com.rentarix.aihu.module.book.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.book.user.ReportAct;
import com.rentarix.aihu.module.book.user.SettingAct;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.message.MsgTestSupport;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * JUnit runs this after every test, pass or fail, and hands the cleanup to
     * ContactsTestSupport.closeAll.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.closeAll();
    }

    /**
     * Returns true when ShellTestSupport.serverRecord finds the id in the named collection. The
     * waitFor lambdas use it to poll until a follow is created or removed.
     */
    private static boolean serverHas(StubServer server, String coll, String id) {
        return ShellTestSupport.serverRecord(server, coll, id) != null;
    }

    /** A followed doctor's page: name, message, QR card; another doctor's page asks to follow. */
    @Test
    public void viewsADoctor() throws Exception {
        ContactsTestSupport.home();
        StubServer server = ContactsTestSupport.server();
        // The page reads the contact id from EXTRA_OTHER_VOIP_ID. setup() runs create, start and
        // resume, so loading begins before the assertions.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorPageAct.class);
        i.putExtra(DoctorPageAct.EXTRA_OTHER_VOIP_ID, FRIEND);
        Activity page = Robolectric.buildActivity(DoctorPageAct.class, i).setup().get();
        TextView name = page.findViewById(R.id.ds_name);
        // The name arrives asynchronously, so waitFor polls until the fixture name for FRIEND is
        // shown.
        assertTrue(waitFor(() -> "刘强".equals(name.getText().toString())));
        tap(page.findViewById(R.id.detail_information));
        // Tapping the message row starts ChattingAct with the contact id under the extra
        // "opposite.side.voip.contactid".
        assertEquals(FRIEND, started(ChattingAct.class).getStringExtra("opposite.side.voip.contactid"));
        tap(page.findViewById(R.id.ds_qr_code));
        assertNotNull(started(MyCodeAct.class));

        Intent other = new Intent(RuntimeEnvironment.getApplication(), DoctorPageAct.class);
        other.putExtra(DoctorPageAct.EXTRA_OTHER_VOIP_ID, "800000000002");
        Activity second = Robolectric.buildActivity(DoctorPageAct.class, other).setup().get();
        // The second page belongs to a contact who is not yet followed, so the solicitude button
        // creates a follow. Its key is the id 800000000001, an underscore, then the followed id.
        tap(second.findViewById(R.id.detail_solicitude));
        assertTrue(waitFor(() -> serverHas(server, "follows", "800000000001_800000000002")));
    }

    /** A patient's page shows the patient. */
    @Test
    public void viewsAPatient() throws Exception {
        ContactsTestSupport.home();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PatientPageAct.class);
        i.putExtra(PatientPageAct.EXTRA_OTHER_VOIP_ID, PATIENT);
        Activity page = Robolectric.buildActivity(PatientPageAct.class, i).setup().get();
        TextView name = page.findViewById(R.id.detail_name);
        assertTrue(waitFor(() -> "赵敏".equals(name.getText().toString())));
    }

    /** A patient the server has no record of: once the page has loaded, message and call do nothing. */
    @Test
    public void patientWithoutRecord() throws Exception {
        ContactsTestSupport.home();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PatientPageAct.class);
        i.putExtra(PatientPageAct.EXTRA_OTHER_VOIP_ID, "800000000099");
        Activity page = Robolectric.buildActivity(PatientPageAct.class, i).setup().get();
        // This waits until the latest dialog is hidden, so the taps below act on the loaded page
        // and not on the loading state.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        tap(page.findViewById(R.id.detail_information));
        tap(page.findViewById(R.id.detail_call));
        assertNull(started(ChattingAct.class));
    }

    /** Contact settings: report the contact, then unfollow it. */
    @Test
    public void reportsAndUnfollows() throws Exception {
        ContactsTestSupport.home();
        StubServer server = ContactsTestSupport.server();
        // A local connect status is stored for FRIEND before the settings screen opens, so the
        // screen starts from that stored state.
        ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(FRIEND, 1, 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingAct.class);
        i.putExtra(SettingAct.EXTRA_OTHER_VOIP, FRIEND);
        Activity settings = Robolectric.buildActivity(SettingAct.class, i).setup().get();

        tap(settings.findViewById(R.id.report));
        // TestSupport.launch builds the ReportAct that the tap started, so the report form can be
        // filled in.
        Activity report = TestSupport.launch(started(ReportAct.class));
        ((EditText) report.findViewById(R.id.r_edit)).setText("发布广告");
        tap(report.findViewById(R.id.r_ok));
        assertTrue(waitFor(() -> "举报成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        // The follow is captured before the unfollow. The finally block can then save it back even
        // if the assertion fails.
        JsonObject follow = ShellTestSupport.serverRecord(server, "follows", "800000000001_" + FRIEND);
        assertNotNull(follow);
        try {
            tap(settings.findViewById(R.id.del));
            assertTrue(waitFor(() -> !serverHas(server, "follows", "800000000001_" + FRIEND)));
        } finally {
            ShellTestSupport.serverSave(server, "follows", follow);
        }
    }

    /** Unfollowing a contact whose relation the server no longer holds fails: the chat with it stays. */
    @Test
    public void failedUnfollowKeepsTheChat() throws Exception {
        ContactsTestSupport.home();
        // The server holds no follow with this id, so the unfollow call fails.
        String other = "800000000098";
        ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(other, 1, 0);
        // A stored text message of type TxtR gives the contact a chat and a session, which the
        // asserts then check survive the failure.
        MsgTestSupport.store(other, other, "明天上午查房", TxtR.class.getName(), "", MsgTestSupport.now());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingAct.class);
        i.putExtra(SettingAct.EXTRA_OTHER_VOIP, other);
        Activity settings = Robolectric.buildActivity(SettingAct.class, i).setup().get();

        tap(settings.findViewById(R.id.del));
        assertTrue(waitFor(() -> "删除失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(MsgTestSupport.hasMsg(other, "明天上午查房"));
        // A session for the contact is still in the local session list after the failed unfollow.
        assertTrue(SessionSQLManager.getInstance().obtainSessions().stream().anyMatch(s -> other.equals(s.getContactId())));
    }
}
