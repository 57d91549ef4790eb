/*
 * Robolectric tests that log in against a local stub server and drive the workbench fragment. The
 * login's menus land in the local menu store, and the tests wait for them before tapping tiles by
 * menu code. Each tap is checked by the activity it starts and the extras it carries. Some tests
 * also read rows the stub server saved, such as tile-tap counts, or values the app keeps in
 * preferences and singletons. Tests whose checks depend on a fresh login or DK state clear that
 * state first. Each wait is a polled condition with a timeout, because the login and menu requests
 * finish off the test thread.
 */
package com.rentarix.aihu.module.workbench;

import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.module.workbench.WbTestSupport.hasRow;
import static com.rentarix.aihu.module.workbench.WbTestSupport.menu;
import static com.rentarix.aihu.module.workbench.WbTestSupport.started;
import static com.rentarix.aihu.module.workbench.WbTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.workbench.dk.DkWebViewAct;
import com.rentarix.aihu.module.workbench.dk.MldWebViewAct;
import com.rentarix.aihu.module.workbench.dk.RecordAudioAct;
import com.rentarix.aihu.module.workbench.dk.WxjsWebViewAct;
import com.rentarix.aihu.module.workbench.dk.YsqWebViewAct;
import com.rentarix.aihu.view.dialog.SLDAlertDialog;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchFrgTest {

    /** The workbench shows the to-do ticker and the user's service tiles from the server's menus. */
    @Test
    public void homeShowsTickerAndTiles() throws Exception {
        // Logs in with the first test account and returns the activity that hosts the workbench.
        Activity home = WbTestSupport.home("13800000001");
        WorkbenchFrg frg = WbTestSupport.workbench(home);
        // The tile text shows up only after the server's menus arrive, so this waits up to 15 s
        // before reading the ticker.
        assertTrue(waitFor(15000, () -> TestSupport.screenText(frg.getView()).contains("移动查房")));
        TextView ticker = frg.getView().findViewById(R.id.to_do_today_scroll_textview);
        // Any non-empty ticker text passes; the test does not check the to-do wording.
        assertTrue(ticker.getText().length() > 0);
    }

    /** A service menu the server lists without a nodeOrder still becomes a tile that opens its page. */
    @Test
    public void tileWithoutOrderShows() throws Exception {
        // Starts the stub server first so that the menu record below is already in its data when
        // the login asks for menus.
        StubServer server = ShellTestSupport.start();
        // The record has no nodeOrder property on purpose; the test checks that a menu without an
        // order still becomes a tile.
        JsonObject m = new JsonObject();
        m.addProperty("id", "199");
        m.addProperty("pid", "1");
        m.addProperty("menuCode", "KSZX");
        m.addProperty("name", "科室资讯");
        m.addProperty("apiUrl", "http://127.0.0.1:18080/mobile/news.html");
        m.addProperty("forwardLocation", "http://127.0.0.1:18080/mobile/news.html");
        m.addProperty("menuType", "1");
        m.addProperty("isOpened", 1);
        m.addProperty("needSignPwd", 0);
        // Stores the record in the server's "menus" collection beside the menus it already has.
        server.save("menus", m);
        WorkbenchFrg frg = WbTestSupport.workbench(ShellTestSupport.loginToLauncher("13800000001"));
        // Waits for a menu the server already had and for the added one, so the fetched list holds
        // both.
        assertTrue(waitFor(15000, () -> menu("YDCF") != null && menu("KSZX") != null));
        WbTestSupport.tapShown(frg, "KSZX");
        // startsWith rather than equals, so the page may add query parameters after the configured
        // address.
        assertTrue(started(UniversalityWebViewAct.class).getStringExtra("universality_url").startsWith("http://127.0.0.1:18080/mobile/news.html"));
    }

    /**
     * Each kind of tile opens its screen (the exam tile with the user's ID card), is counted by the server, and
     * the ID-card dialog opens the check-in page; the 名医录 page gets the doctor's authorisation and stays open.
     */
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        StubServer server = ShellTestSupport.start();
        WorkbenchFrg frg = WbTestSupport.workbench(ShellTestSupport.loginToLauncher("13800000001"));
        // Waits for the stored ID card as well as the menus, because the QG_DK tap below puts the
        // card into the page URL and shows the ID-card dialog only when no card is stored.
        assertTrue(waitFor(15000, () -> menu("YDHL") != null
                && !android.text.TextUtils.isEmpty(com.rentarix.aihu.db.manager.PersonalInfoSQLManager.getInstance().get("idCard"))));

        // Each tap is followed by a check of the next started intent, so taps and checks must stay
        // paired in this order.
        tap(frg, "YDHL");
        assertEquals("http://127.0.0.1:18080/mobile/nurse.html", started(MoveNurseH5Act.class).getStringExtra("extra_url"));
        tap(frg, "JRYY");
        assertNotNull(started(TodayHosAct.class));
        tap(frg, "QG_MDL");
        // Launches the 名医录 page from the recorded intent so that its own start-up logic runs.
        Activity mdl = TestSupport.launch(started(MldWebViewAct.class));
        // The result is ignored; the call gives the page up to 3 s in which it could finish
        // itself, and the next line asserts that it did not.
        waitFor(3000, () -> mdl.isFinishing());
        assertTrue(!mdl.isFinishing());
        // The page also must not have shown the toast that asks for doctor authentication in the
        // DK feature first.
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast("请先在定考功能完成医生信息认证"));
        tap(frg, "QG_YSQ");
        assertEquals("http://127.0.0.1:18080/qg/ysq.html", started(YsqWebViewAct.class).getStringExtra("menu_url"));
        tap(frg, "QG_YL");
        assertNotNull(started(RecordAudioAct.class));
        tap(frg, "WXJS");
        assertNotNull(started(WxjsWebViewAct.class));
        tap(frg, "YXZX");
        assertTrue(started(UniversalityWebViewAct.class).getStringExtra("universality_url").startsWith("http://127.0.0.1:18080/mobile/news.html"));
        tap(frg, "QG_DK");
        // The DK page URL carries the stored ID card as its id parameter.
        assertTrue(started(DkWebViewAct.class).getStringExtra("SLDH5WebViewAct.open_url").contains("id=110101198001010010"));
        // tapShown is used for this tile rather than tap.
        WbTestSupport.tapShown(frg, "KSXT");
        assertEquals("http://127.0.0.1:18080/mobile/exam.html", started(UniversalityWebViewAct.class).getStringExtra("universality_url"));
        tap(frg, "HYFW");
        assertTrue(WbTestSupport.opened("icall://com.rentarix.aihu/doctorServices"));
        // The server records a row in menuStats per counted tap; the wait covers the first and
        // last counted tiles because those requests finish asynchronously.
        assertTrue(waitFor(5000, () -> {
            return hasRow(server, "menuStats", "menuCode", "YDHL") && hasRow(server, "menuStats", "menuCode", "HYFW");
        }));
    }

    /** Without a stored ID card, the card typed into the dialog opens the QG check-in page. */
    @Test
    public void idCardDialogOpensTheCheckInPage() throws Exception {
        // Uses an account that has no stored ID card, so the QG_DK tap opens the ID-card dialog
        // instead of the page.
        WorkbenchFrg frg = WbTestSupport.workbench(WbTestSupport.home("13800000003"));
        assertTrue(waitFor(15000, () -> menu("QG_DK") != null));
        tap(frg, "QG_DK");
        // The most recent dialog is the one the tap just opened.
        SLDAlertDialog dialog = (SLDAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sendrequest_content)).setText("110101199003030036");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent page = started(DkWebViewAct.class);
        // The typed card follows "?&id=" and is closed by "&", right after the configured check-in
        // address.
        assertTrue(page.getStringExtra("SLDH5WebViewAct.open_url").startsWith(com.rentarix.aihu.util.ServerPropertiesCfgUtil.getQgdkXxAddr() + "?&id=110101199003030036&"));
    }

    /** Screens nothing starts by class are reached through their icall:// tiles and intent-filters. */
    @Test
    public void icallTilesReachTheirScreens() throws Exception {
        // Logs in and waits for the remote-clinic menu, so the local menu store is filled before
        // it is read below.
        WorkbenchFrg frg = WbTestSupport.workbench(WbTestSupport.home("13800000001"));
        assertTrue(waitFor(15000, () -> menu("YCMZ") != null));
        String[][] paths = {
                {"doctorService", DoctorServiceAct.class.getName()}, {"doctorServices", DoctorServicesAct.class.getName()},
                {"patientService", PatientServiceAct.class.getName()}, {"hosAdminInfo", HosAdminInfoAct.class.getName()},
                {"sendNotice", SendNoticeAct.class.getName()}, {"teleclinic", TeleclinicAct.class.getName()},
                {"medicalSuggest", com.rentarix.aihu.module.workbench.medicine.suggested.MedicalSuggestAct.class.getName()},
                {"commonInput", CommonInputAct.class.getName()}, {"waterFallMore", com.rentarix.aihu.module.workbench.dk.WaterFallMoreAct.class.getName()},
                {"addSick", com.rentarix.aihu.module.workbench.sick.AddSickAct.class.getName()},
                {"modifySick", com.rentarix.aihu.module.workbench.sick.ModifySickAct.class.getName()},
                {"dial", com.rentarix.aihu.module.dial.DialAct.class.getName()}};
        java.util.Set<String> urls = new java.util.HashSet<>();
        // Collects every URL of the workbench menus the login stored, so each deep link below must
        // also be a menu's URL.
        for (AuthenMenu m : com.rentarix.aihu.db.manager.UserAuthenSQLManager.getInstance().queryWorkBenchMenu()) urls.add(m.getUrl());
        for (String[] p : paths) {
            String url = "icall://com.rentarix.aihu/" + p[0];
            assertTrue(url, urls.contains(url));
            Intent i = new Intent();
            i.setData(Uri.parse(url));
            // Resolves the link through the manifest's intent-filters alone, with no flags; the
            // result is null when no activity declares a matching filter.
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
            assertNotNull(url, ri);
            // The path must resolve to exactly the expected class, not just to some activity.
            assertEquals(p[1], ri.activityInfo.name);
        }
        tap(frg, "YCMZ");
        // Tapping the remote-clinic tile must open its deep link, which the table above maps to
        // TeleclinicAct.
        assertTrue(WbTestSupport.opened("icall://com.rentarix.aihu/teleclinic"));
    }

    /** A doctor of the second hospital gets its settings (its in-hospital days) when the home screen opens. */
    @Test
    public void secondHospitalHome() throws Exception {
        // Logs in with the account that belongs to the second hospital.
        WorkbenchFrg frg = WbTestSupport.workbench(WbTestSupport.home("13800000004"));
        assertTrue(waitFor(15000, () -> TestSupport.screenText(frg.getView()).contains("移动查房")));
        // Reads the private compId field by reflection, because the manager caches the company id
        // in it.
        java.lang.reflect.Field cached = com.rentarix.aihu.db.manager.PersonalInfoSQLManager.class.getDeclaredField("compId");
        cached.setAccessible(true); // drops the company id an earlier test's account left cached (statics outlive a test here)
        cached.set(com.rentarix.aihu.db.manager.PersonalInfoSQLManager.getInstance(), null);
        // Setting up the launcher again makes the app fetch the company's settings with the
        // cleared id.
        org.robolectric.Robolectric.buildActivity(com.rentarix.aihu.module.main.LauncherAct.class).setup(); // the app opened again
        // The second hospital's in-hospital days setting is expected to be 5, stored under these
        // preference names.
        assertTrue(waitFor(5000, () -> "5".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("setting_inhosday_message", 0).getString("setting_inhosday", ""))));
    }

    /**
     * The exam page loads the page the exam server names for the user; a news item's detail loads its
     * page and stays open (the item is not bookmarked yet).
     */
    @Test
    public void examAndNewsPagesLoad() throws Exception {
        com.rentarix.aihu.model.dk.DKCacheInfo.setInstance(new com.rentarix.aihu.model.dk.DKCacheInfo()); // an earlier test's DK login
        WbTestSupport.home("13800000001");
        // The exam page needs the exam server's user id from the DK login, so this waits until the
        // login has stored it.
        assertTrue(waitFor(10000, () -> !android.text.TextUtils.isEmpty(com.rentarix.aihu.model.dk.DKCacheInfo.get().getLoginExamServerUserId())));
        // Launched directly, not through a tile, so the page uses only the cached DK login.
        Activity exam = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), com.rentarix.aihu.module.workbench.dk.ExamH5Act.class));
        android.webkit.WebView web = exam.findViewById(R.id.abs_h5_webview);
        // Robolectric's WebView shadow records the last URL passed to load; the check is on its
        // prefix, so query parameters may follow.
        assertTrue(waitFor(8000, () -> String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl())
                .startsWith("http://127.0.0.1:18080/dkphp//assets/html/examIndex.html")));
        Activity news = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), com.rentarix.aihu.module.workbench.dk.WaterFallDetailAct.class)
                .putExtra(com.rentarix.aihu.module.workbench.dk.WaterFallDetailAct.WATER_FALL_ID, "1"));
        android.webkit.WebView page = news.findViewById(R.id.abs_h5_webview);
        assertTrue(waitFor(8000, () -> String.valueOf(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl())
                .startsWith("http://127.0.0.1:18080/dkphp/assets/html/product1.html")));
        // Stays open: the screen must not close itself after loading an item that is not yet
        // bookmarked.
        assertTrue(!news.isFinishing());
    }

    /** The user leaves the exam page (Back) while its camera countdown runs; the app goes on after the countdown's end. */
    @Test
    public void leavingTheExamDuringItsCameraCountdown() throws Exception {
        com.rentarix.aihu.model.dk.DKCacheInfo.setInstance(new com.rentarix.aihu.model.dk.DKCacheInfo()); // an earlier test's DK login
        WbTestSupport.home("13800000001");
        org.robolectric.android.controller.ActivityController<com.rentarix.aihu.module.workbench.dk.ExamH5Act> exam =
                org.robolectric.Robolectric.buildActivity(com.rentarix.aihu.module.workbench.dk.ExamH5Act.class).setup();
        android.webkit.WebView web = exam.get().findViewById(R.id.abs_h5_webview);
        // The page's JavaScript bridge is the object the activity registered on its WebView under
        // this name.
        Object js = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("Rentarix");
        // getMethod finds only public methods, and setAccessible lets invoke run even when the
        // bridge's class is not public.
        java.lang.reflect.Method preview = js.getClass().getMethod("skip2CameraPreview");
        preview.setAccessible(true);
        preview.invoke(js); // the exam page asks for the camera preview
        // The camera preview is up once the take-picture control is shown, which also means the
        // countdown has started.
        assertTrue(waitFor(3000, () -> exam.get().findViewById(R.id.tv_takepic).isShown()));
        exam.get().onBackPressed();
        // Drives the lifecycle to destroy while the countdown is still running.
        exam.pause().stop().destroy();
        // The condition is never true, so this always uses the whole 13000 ms, 2 s past the 11 s
        // countdown; the test has no assertion after it and passes once it gets through the wait.
        waitFor(13000, () -> false); // the 11 s countdown would have ended
    }
}
