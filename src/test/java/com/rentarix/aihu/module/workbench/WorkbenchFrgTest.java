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

    /** Job 1: the workbench shows the to-do ticker and the user's service tiles from the server's menus. */
    @Test
    public void homeShowsTickerAndTiles() throws Exception {
        Activity home = WbTestSupport.home("13800000001");
        WorkbenchFrg frg = WbTestSupport.workbench(home);
        assertTrue(waitFor(15000, () -> TestSupport.screenText(frg.getView()).contains("移动查房")));
        TextView ticker = frg.getView().findViewById(R.id.to_do_today_scroll_textview);
        assertTrue(ticker.getText().length() > 0);
    }

    /** Job 2: each kind of tile opens its screen (the exam tile with the user's ID card), is counted by the server, and the ID-card dialog opens the check-in page. */
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        StubServer server = ShellTestSupport.start();
        WorkbenchFrg frg = WbTestSupport.workbench(ShellTestSupport.loginToLauncher("13800000001"));
        assertTrue(waitFor(15000, () -> menu("YDHL") != null
                && !android.text.TextUtils.isEmpty(com.rentarix.aihu.db.manager.PersonalInfoSQLManager.getInstance().get("idCard"))));

        tap(frg, "YDHL");
        assertEquals("http://127.0.0.1:18080/mobile/nurse.html", started(MoveNurseH5Act.class).getStringExtra("extra_url"));
        tap(frg, "JRYY");
        assertNotNull(started(TodayHosAct.class));
        tap(frg, "QG_MDL");
        assertNotNull(started(MldWebViewAct.class));
        tap(frg, "QG_YSQ");
        assertEquals("http://127.0.0.1:18080/qg/ysq.html", started(YsqWebViewAct.class).getStringExtra("menu_url"));
        tap(frg, "QG_YL");
        assertNotNull(started(RecordAudioAct.class));
        tap(frg, "WXJS");
        assertNotNull(started(WxjsWebViewAct.class));
        tap(frg, "YXZX");
        assertTrue(started(UniversalityWebViewAct.class).getStringExtra("universality_url").startsWith("http://127.0.0.1:18080/mobile/news.html"));
        tap(frg, "QG_DK");
        assertTrue(started(DkWebViewAct.class).getStringExtra("SLDH5WebViewAct.open_url").contains("id=110101198001010010"));
        WbTestSupport.tapShown(frg, "KSXT");
        assertEquals("http://127.0.0.1:18080/mobile/exam.html", started(UniversalityWebViewAct.class).getStringExtra("universality_url"));
        tap(frg, "HYFW");
        assertTrue(WbTestSupport.opened("icall://com.rentarix.aihu/doctorServices"));
        assertTrue(waitFor(5000, () -> {
            return hasRow(server, "menuStats", "menuCode", "YDHL") && hasRow(server, "menuStats", "menuCode", "HYFW");
        }));
    }

    /** Job 2 (mended): without a stored ID card, the card typed into the dialog opens the QG check-in page. */
    @Test
    public void idCardDialogOpensTheCheckInPage() throws Exception {
        WorkbenchFrg frg = WbTestSupport.workbench(WbTestSupport.home("13800000003"));
        assertTrue(waitFor(15000, () -> menu("QG_DK") != null));
        tap(frg, "QG_DK");
        SLDAlertDialog dialog = (SLDAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sendrequest_content)).setText("110101199003030036");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent page = started(DkWebViewAct.class);
        assertTrue(page.getStringExtra("SLDH5WebViewAct.open_url").startsWith(com.rentarix.aihu.util.ServerPropertiesCfgUtil.getQgdkXxAddr() + "?&id=110101199003030036&"));
    }

    /** Job 3: screens nothing starts by class are reached through their icall:// tiles and intent-filters. */
    @Test
    public void icallTilesReachTheirScreens() throws Exception {
        WorkbenchFrg frg = WbTestSupport.workbench(WbTestSupport.home("13800000001"));
        assertTrue(waitFor(15000, () -> menu("YCMZ") != null));
        String[][] paths = {
                {"doctorService", DoctorServiceAct.class.getName()}, {"doctorServices", DoctorServicesAct.class.getName()},
                {"patientService", PatientServiceAct.class.getName()}, {"hosAdminInfo", HosAdminInfoAct.class.getName()},
                {"sendNotice", SendNoticeAct.class.getName()}, {"teleclinic", TeleclinicAct.class.getName()},
                {"medicalSuggest", com.rentarix.aihu.module.workbench.medicine.suggested.MedicalSuggestAct.class.getName()},
                {"commonInput", CommonInputAct.class.getName()}, {"waterFallMore", com.rentarix.aihu.module.workbench.dk.WaterFallMoreAct.class.getName()},
                {"addSick", com.rentarix.aihu.module.workbench.sick.AddSickAct.class.getName()},
                {"modifySick", com.rentarix.aihu.module.workbench.sick.ModifySickAct.class.getName()}};
        java.util.Set<String> urls = new java.util.HashSet<>();
        for (AuthenMenu m : com.rentarix.aihu.db.manager.UserAuthenSQLManager.getInstance().queryWorkBenchMenu()) urls.add(m.getUrl());
        for (String[] p : paths) {
            String url = "icall://com.rentarix.aihu/" + p[0];
            assertTrue(url, urls.contains(url));
            Intent i = new Intent();
            i.setData(Uri.parse(url));
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
            assertNotNull(url, ri);
            assertEquals(p[1], ri.activityInfo.name);
        }
        tap(frg, "YCMZ");
        assertTrue(WbTestSupport.opened("icall://com.rentarix.aihu/teleclinic"));
    }
}
