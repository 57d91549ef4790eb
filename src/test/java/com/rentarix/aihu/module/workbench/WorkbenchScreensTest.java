/*
 * Robolectric tests for the workbench's secondary screens: H5 pages and their JavaScript bridges,
 * notices, medication suggestions, picture preview, attachment downloads and third-party
 * authorization. Most tests log in first so that screens find the account, the DK login and the
 * drug data. They then build each activity and tap its views. Started activities are read as
 * recorded intents and, where the flow goes on, launched from them. Results that travel between
 * screens are passed along by hand with receiveResult, since no real activity stack carries them.
 * Server-side effects are checked as rows in the stub server's collections.
 */
package com.rentarix.aihu.module.workbench;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.module.workbench.WbTestSupport.hasRow;
import static com.rentarix.aihu.module.workbench.WbTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.NoticeInHos;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.module.workbench.dk.ClinicalGuideAct;
import com.rentarix.aihu.module.workbench.dk.ThirdAuthAct;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.module.workbench.medicine.suggested.MedicalSuggestAct;
import com.rentarix.aihu.module.workbench.medicine.suggested.AddSuggestedAct;
import com.rentarix.aihu.module.workbench.medicine.suggested.MedicineSuggestedDetailAct;
import com.rentarix.aihu.module.workbench.notice.BigNativePictureAct;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchScreensTest {

    /**
     * Builds an explicit intent for an activity in the test application, the base that the tests
     * add extras to.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The generic page fills its placeholders from the user; the DK page's JS bridge answers with the account, the password only to the DK host's pages. */
    @Test
    public void h5PagesLoadAndTheirBridgesAnswer() throws Exception {
        // The page fills its placeholders from the logged-in user, so a login must come first.
        WbTestSupport.home("13800000001");
        Activity page = Robolectric.buildActivity(UniversalityWebViewAct.class,
                intent(UniversalityWebViewAct.class).putExtra(UniversalityWebViewAct.UNIVERSALITY_URL, "http://127.0.0.1:18080/mobile/news.html?p=[phone]")).setup().get();
        // The page's WebView sits inside a pull-to-refresh wrapper; getRefreshableView returns the
        // WebView itself.
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.ptr_webview)).getRefreshableView();
        // Worked example: "?p=[phone]" is loaded as "?p=" followed by the logged-in account's
        // number.
        assertEquals("http://127.0.0.1:18080/mobile/news.html?p=13800000001", shadowOf(web).getLastLoadedUrl());

        Activity guide = Robolectric.buildActivity(ClinicalGuideAct.class).setup().get();
        WebView guideWeb = guide.findViewById(R.id.abs_h5_webview);
        Object js = shadowOf(guideWeb).getJavascriptInterface("Rentarix");
        // getUserCount answers with the logged-in account's number.
        Method count = js.getClass().getMethod("getUserCount");
        count.setAccessible(true);
        assertEquals("13800000001", count.invoke(js));
        // the password goes to the guide's own pages only, not to a page on another host that a link leads to
        Method password = js.getClass().getMethod("getUserPassword");
        password.setAccessible(true);
        // Calls the page client's onPageStarted directly to make the bridge see a load of the
        // clinical guide's own address.
        shadowOf(guideWeb).getWebViewClient().onPageStarted(guideWeb, DKStepName.CLINICAL_GUIDE + "?device=0", null);
        // For a page on the guide's host, the bridge returns the account's password.
        assertEquals("Aa123456", password.invoke(js));
        // After a page on another host starts, the same call must return an empty string.
        shadowOf(guideWeb).getWebViewClient().onPageStarted(guideWeb, "http://elsewhere.example/page.html", null);
        assertEquals("", password.invoke(js));
    }

    /** Notices of one type by weekday, and today's work timeline (it scrolls to the current band) with its day strip. */
    @Test
    public void clinicNoticesByWeekdayAndTodaysWork() throws Exception {
        WbTestSupport.home("13800000001");
        // Type 2 is the same notice type that the hub's tv_wjz opens in the next test.
        Activity notices = Robolectric.buildActivity(WorkBenchNoticeAct.class, intent(WorkBenchNoticeAct.class).putExtra("clinicType", 2)).setup().get();
        assertTrue(TestSupport.screenText(notices.getWindow().getDecorView()).contains("危急值通知"));
        // Tapping a weekday's container must mark its background as selected.
        tap(notices.findViewById(R.id.notice_first_container));
        assertTrue(notices.findViewById(R.id.notice_first_bg).isSelected());

        Activity today = Robolectric.buildActivity(TodayWorkAct.class).setup().get();
        // Runs the main looper's pending work, such as the posted scroll to the current time band,
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(today.findViewById(R.id.notice_third_container));
        assertTrue(today.findViewById(R.id.notice_third_bg).isSelected());
    }

    /** The doctor service hub opens the notices, and a notice sent to staff (me among them) reaches them: listed, and its row opens it. */
    @Test
    public void doctorServiceHubAndSendingANotice() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // The hub is built after the login, because its notice list reads the logged-in account's
        // data.
        Activity hub = Robolectric.buildActivity(DoctorServiceAct.class).setup().get();
        tap(hub.findViewById(R.id.rl_company_notice));
        assertNotNull(started(NoticeListAct.class));
        tap(hub.findViewById(R.id.tv_wjz));
        // The hub's tv_wjz entry opens the type-2 notices.
        assertEquals(2, started(WorkBenchNoticeAct.class).getIntExtra("clinicType", -1));

        SendNoticeAct send = Robolectric.buildActivity(SendNoticeAct.class).setup().get();
        ((EditText) send.findViewById(R.id.et_theme)).setText("科室会议");
        ((EditText) send.findViewById(R.id.et_text)).setText("周五下午三点开会");
        tap(send.findViewById(R.id.tv_send_rang));
        // The send-range view starts the staff picker for a result; the test answers that request
        // itself below.
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        Employee nurse = new Employee();
        nurse.setVoip("800000000003");
        nurse.setUserName("王芳");
        // The first chosen staff member is a colleague from another department.
        nurse.setDepartId("1");
        ArrayList<People> chosen = new ArrayList<>();
        chosen.add(nurse);
        Employee me = new Employee();
        me.setVoip("800000000001");
        me.setUserName("张明");
        me.setDepartId("11");
        // The second is the logged-in account itself, so the sent notice also comes back to this
        // device.
        chosen.add(me);
        // Hands the chosen list back as the picker's result, under the employees key.
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("employees", chosen));
        // tv_right sends the notice.
        tap(send.findViewById(R.id.tv_right));
        assertTrue(waitFor(10000, () -> {
            // The server stores the sent notice as a row in "notices" with the typed topic.
            return hasRow(server, "notices", "topic", "科室会议");
        }));
        // the back office's IM message brings the notice to me
        assertTrue(waitFor(10000, () -> !com.rentarix.aihu.db.manager.NoticeSQLManager.getInstance().queryNotices().isEmpty()));
        // The hub is clicked again, now with the notice in the local store.
        hub.findViewById(R.id.rl_company_notice).performClick();
        Activity list = TestSupport.launch(started(NoticeListAct.class));
        assertTrue(waitFor(3000, () -> TestSupport.screenText(list.getWindow().getDecorView()).contains("科室会议")));
        // A row is tapped by its text, here the notice body.
        tap(list.getWindow().getDecorView(), "周五下午三点开会");
        Activity detail = TestSupport.launch(started(NoticeDetailAct.class));
        assertTrue(waitFor(3000, () -> TestSupport.screenText(detail.getWindow().getDecorView()).contains("周五下午三点开会")));
    }

    /**
     * My medication suggestions come from the server; a new one for a patient: two drugs are found by typing on
     * the drug search (the app's drug data) and added, one raised to 2 by "+", and the suggestion is sent; reopened from
     * the list, it shows both drugs and its total of price × amount.
     */
    @Test
    public void medicationSuggestions() throws Exception {
        StubServer server = ShellTestSupport.start();
        WbTestSupport.home("13800000001");
        Activity list = Robolectric.buildActivity(MedicalSuggestAct.class).setup().get();
        assertTrue(waitFor(10000, () -> TestSupport.screenText(list.getWindow().getDecorView()).contains("赵敏")));
        // Drug search reads the app's drug data, so the test waits until that data has finished
        // loading.
        assertTrue(waitFor(10000, DataUtil::isInitedDrugsDatas));
        // Starts the add screen for one patient, identified by this VoIP number.
        AddSuggestedAct.startAct("800000000101");
        Activity add = TestSupport.launch(started(AddSuggestedAct.class));
        ((EditText) add.findViewById(R.id.et_age)).setText("35");
        ((EditText) add.findViewById(R.id.et_medicine_analysis)).setText("急性上呼吸道感染");
        addDrug(add, "阿莫西林", "阿莫西林胶囊");
        addDrug(add, "布洛芬", "布洛芬缓释胶囊");
        // New drugs start at amount 1, so one tap on "+" makes it 2.
        tap(drugRow(add, "阿莫西林胶囊").findViewById(R.id.tv_plus));
        assertEquals("2", ((EditText) drugRow(add, "阿莫西林胶囊").findViewById(R.id.et_input)).getText().toString());
        tap(add.findViewById(R.id.tv_submit));
        // Submitting asks for confirmation first; btn_right confirms.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        // Saved on the server under the typed illness analysis, which the list shows later.
        assertTrue(waitFor(10000, () -> hasRow(server, "medicineAdvices", "illnessAnalysis", "急性上呼吸道感染")));
        // The add screen closes itself once the server has accepted the suggestion.
        assertTrue(waitFor(8000, add::isFinishing));
        // A freshly built list fetches again, so it includes the new suggestion.
        Activity again = Robolectric.buildActivity(MedicalSuggestAct.class).setup().get();
        assertTrue(waitFor(10000, () -> TestSupport.screenText(again.getWindow().getDecorView()).contains("急性上呼吸道感染")));
        tap(again.getWindow().getDecorView(), "急性上呼吸道感染");
        Activity detail = TestSupport.launch(started(MedicineSuggestedDetailAct.class));
        android.widget.TextView total = detail.findViewById(R.id.tv_amount);
        // The total is the sum of each drug's price times its amount, with the first drug counted
        // twice; it is shown with the currency sign and two decimals.
        assertTrue(waitFor(8000, () -> total.isShown() && "￥43.00".contentEquals(total.getText())));
        // Each call asserts that the drug's row is present and laid out.
        drugRow(detail, "阿莫西林胶囊");
        drugRow(detail, "布洛芬缓释胶囊");
    }

    /** Picks a drug on the drug search as a user does: types part of its name and taps its row. */
    private static void addDrug(Activity add, String typed, String name) throws Exception {
        // tv_add_drug starts the drug search for a result.
        tap(add.findViewById(R.id.tv_add_drug));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // Launches the search from the same intent the add screen sent.
        Activity search = TestSupport.launch(pick.intent);
        ((EditText) search.findViewById(R.id.search_name)).setText(typed);
        // Typing alone must list matches, so the row is found by the drug's full name among the
        // results.
        TestSupport.tapRow(search.findViewById(R.id.lv_drug_search_result), name);
        // Choosing a row closes the search.
        assertTrue(search.isFinishing());
        // Hands the search's result intent to the add screen, as Android would on return.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    /** The drug list's row showing this drug, shown with a size of its own. */
    private static android.view.View drugRow(Activity a, String name) {
        android.view.ViewGroup drugs = a.findViewById(R.id.drug_info_list_view);
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        android.view.View[] row = new android.view.View[1];
        assertTrue(name, waitFor(8000, () -> {
            for (int i = 0; i < drugs.getChildCount(); i++) {
                // Keeps the last child whose text contains the name.
                if (TestSupport.screenText(drugs.getChildAt(i)).contains(name)) row[0] = drugs.getChildAt(i);
            }
            // The wait ends only once the row is shown and has a non-zero size, so a tap on it
            // lands on a laid-out view; otherwise the assert fails after 8 s with the drug's name
            // as its message.
            return row[0] != null && row[0].isShown() && row[0].getWidth() > 0 && row[0].getHeight() > 0;
        }));
        return row[0];
    }

    /** A local picture is previewed and "发送" hands it back; back hands nothing back. */
    @Test
    public void previewAPictureBeforeSending() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.png");
        // Writes a few bytes so the file exists and is not empty when the screen opens.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Activity act = Robolectric.buildActivity(BigNativePictureAct.class,
                intent(BigNativePictureAct.class).putExtra(BigNativePictureAct.EXTRA_FILE_PATH, f.getPath())).setup().get();
        // tv_right is the send action; it sets RESULT_OK and finishes.
        tap(act.findViewById(R.id.tv_right));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());

        // back while a picture is still awaited: the picture found as the screen goes does not reach it
        f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "awaited.png");
        ActivityController<BigNativePictureAct> c = Robolectric.buildActivity(BigNativePictureAct.class,
                intent(BigNativePictureAct.class).putExtra(BigNativePictureAct.EXTRA_FILE_PATH, f.getPath())).setup();
        // rl_left is back, tapped while the picture is still awaited.
        tap(c.get().findViewById(R.id.rl_left));
        // The file appears only after back was tapped.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Thread.sleep(1500); // the poll finds the picture and its callback waits on the main looper
        c.pause().stop().destroy();
        // Runs the callback the poll queued, which now comes after destroy.
        shadowOf(Looper.getMainLooper()).idle();
        // The result stays cancelled: the late picture must not turn it into a send.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
    }

    /** An attachment whose download fails leaves no progress bar running. */
    @Test
    public void failedAttachmentDownloadEndsItsProgress() throws Exception {
        // The notice screen needs a login before its downloads can run.
        WbTestSupport.home("13800000001");
        NoticeInHos notice = new NoticeInHos();
        notice.setTopic("科室会议");
        // An empty images value means the notice carries only the one attachment.
        notice.setImages("");
        // The download of this file reference fails.
        notice.setFiles("agendaMissingPDF");
        notice.setFileNames("议程.pdf");
        notice.setFileSizes("2048");
        Activity detail = Robolectric.buildActivity(NoticeDetailAct.class,
                intent(NoticeDetailAct.class).putExtra(NoticeDetailAct.DATA, notice)).setup().get();
        // The attachment row is tapped by its file name, which asks for confirmation.
        tap(detail.getWindow().getDecorView(), "议程.pdf");
        // btn_pos confirms the download, which starts the progress bar.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        View bar = detail.findViewById(R.id.progress);
        // After the failure the progress bar must be hidden again within 8 s.
        assertTrue(waitFor(8000, () -> !bar.isShown()));
    }

    /** Third-party authorization: agreeing opens the service (the clinical guide) and the server records it; back closes. */
    @Test
    public void thirdAuthorizationOpensTheService() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // The authorization call needs the DK Java login's user id, so the test waits until it is
        // stored.
        assertTrue(waitFor(10000, () -> !android.text.TextUtils.isEmpty(DKCacheInfo.get().getJavaLoginUserId())));
        // The first argument is the service's code and the second its authorization management id,
        // which the server stores below.
        ActManager.startThirdAuth("LCZN", "7");
        Activity auth = TestSupport.launch(started(ThirdAuthAct.class));
        // The agree box is checked before commit.
        tap(auth.findViewById(R.id.third_auth_checkbox));
        tap(auth.findViewById(R.id.third_auth_commit));
        assertNotNull(started(ClinicalGuideAct.class));
        // The server recorded the authorization under the id passed at start.
        assertTrue(hasRow(server, "authorizations", "authorizationManagementId", "7"));
        assertTrue(auth.isFinishing());

        ActManager.startThirdAuth("YYCK", "8");
        Activity again = TestSupport.launch(started(ThirdAuthAct.class));
        // Back without agreeing just closes the screen.
        tap(again.findViewById(R.id.third_auth_back));
        assertTrue(again.isFinishing());
    }
}
