/*
 * Drives the family-doctor team screens under Robolectric, each test first logging in as a doctor
 * through ShellTestSupport.loginDoctor. A screen is reached in one of two ways: it is opened
 * directly with a prepared intent, or a view is tapped and the intent that tap started for the
 * expected screen, taken within a millisecond limit, is launched with TestSupport.launch. Results
 * are checked through the text a window shows, list adapter counts, the latest dialog from
 * ShadowDialog and result intents read from an activity's shadow. Asynchronous work is awaited
 * with waitFor, which polls a condition up to a time limit.
 */
package com.rentarix.aihu.module.team;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.module.login.ShellTestSupport.loginDoctor;
import static com.rentarix.aihu.module.login.ShellTestSupport.open;
import static com.rentarix.aihu.module.login.ShellTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.team.work.CreateFollowTableAct;
import com.rentarix.aihu.module.team.work.EntityListAct;
import com.rentarix.aihu.module.team.work.FamilyDoctorServicePacksAct;
import com.rentarix.aihu.module.team.work.FamilyDoctorServiceSettingAct;
import com.rentarix.aihu.module.team.work.FollowTableListAct;
import com.rentarix.aihu.module.team.work.FollowTableTempleteDetailAct;
import com.rentarix.aihu.module.team.work.HealthRecordListAct;
import com.rentarix.aihu.module.team.work.MyTeamCodeAct;
import com.rentarix.aihu.module.team.work.TreatSuggestDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    /**
     * The team's diseases (from the home's 病种管理) are listed with their follow-up table counts, a
     * disease created there joins the team's list and is renamed in place, and a disease leads to its follow-up table
     * templates, where the team's own table is edited (it stays in its disease) and deleted.
     */
    @Test
    public void diseasesAndTheirFollowUpTables() throws Exception {
        loginDoctor();
        Activity home = open(com.rentarix.aihu.module.team.work.FamilyDoctorHomePageAct.class, null);
        // The condition is never true, so this waits out the full 1500 ms and gives the home page
        // time before its 病种管理 entry is tapped.
        waitFor(1500, () -> false);
        tap(home.getWindow().getDecorView(), "病种管理");
        // The tap above starts the disease list, and its intent is caught and launched here; the
        // seeded 高血压 disease is expected to carry two follow-up tables.
        Activity diseases = com.rentarix.aihu.TestSupport.launch(started(EntityListAct.class, 3000));
        assertTrue(shows(diseases, "高血压") && shows(diseases, "已创建随访表：2份"));
        diseases.findViewById(R.id.btn_create).performClick();
        // btn_create has just opened the name dialog, so the latest dialog is that one, and its
        // btn_right confirms the new name.
        android.app.Dialog create = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) create.findViewById(R.id.edit_name)).setText("糖尿病");
        create.findViewById(R.id.btn_right).performClick();
        assertTrue(shows(diseases, "糖尿病") && shows(diseases, "已创建随访表：0份"));
        // Tapping the new disease's name opens a second dialog, which renames the disease.
        tap(diseases.getWindow().getDecorView(), "糖尿病");
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(R.id.edit_name)).setText("2型糖尿病");
        tap(edit.getWindow().getDecorView(), "确定");
        // A plain contains check would still pass on the new name, because 2型糖尿病 contains 糖尿病.
        // Requiring the old name alone between line breaks shows it no longer stands as a row of
        // its own.
        assertTrue(shows(diseases, "2型糖尿病") && !TestSupport.screenText(diseases.getWindow().getDecorView()).contains("\n糖尿病\n"));
        // The table list is opened directly for disease id 1, under its name.
        Activity tables = open(FollowTableListAct.class, new Intent().putExtra(FollowTableListAct.EXTRA_DISEASEID, 1)
                .putExtra(FollowTableListAct.EXTRA_DISEASENAME, "高血压"));
        assertTrue(shows(tables, "高血压随访表") && shows(tables, "血压自测表"));
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tables.findViewById(R.id.lv)).getRefreshableView();
        // List positions count the header views first, so header count + 1 selects the second
        // table row, and the same offset picks that row's child view.
        lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount() + 1), lv.getHeaderViewsCount() + 1, 0);
        // The row opens the template detail, and its btn_edit leads on to the edit form.
        tap(TestSupport.launch(started(FollowTableTempleteDetailAct.class, 3000)).findViewById(R.id.btn_edit));
        Activity form = TestSupport.launch(started(CreateFollowTableAct.class, 3000));
        ((android.widget.EditText) form.findViewById(R.id.et_title)).setText("血压周测表");
        tap(form.findViewById(R.id.tv_right));
        // After saving, the form must finish and the list must show the new title while still
        // holding two rows beyond its headers, so the edit replaced the table instead of adding
        // one.
        assertTrue(waitFor(8000, form::isFinishing) && shows(tables, "血压周测表") && lv.getAdapter().getCount() == 2 + lv.getHeaderViewsCount());
        // a long press on the table asks, and 确定 deletes it
        View row = lv.getChildAt(lv.getHeaderViewsCount() + 1);
        // Only an ACTION_DOWN is sent, with no ACTION_UP, at the row's centre: half its width
        // across, and its top plus half its height down. The one-second wait below lets the press
        // count as a long press.
        long t = android.os.SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        waitFor(1000, () -> false);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The deleted title must leave the list while 高血压随访表 is still shown.
        assertTrue(waitFor(8000, () -> !TestSupport.screenText(lv).contains("血压周测表")) && shows(tables, "高血压随访表"));
    }

    /** The team QR page, a resident's health files, and a treatment advice's detail. */
    @Test
    public void teamCodeHealthFilesAndAdvice() throws Exception {
        loginDoctor();
        Activity code = open(MyTeamCodeAct.class, null);
        // The team page must show the team's name and have an image set on my_code_qrcode.
        assertTrue(shows(code, "张明家庭医生团队"));
        assertNotNull(((android.widget.ImageView) code.findViewById(R.id.my_code_qrcode)).getDrawable());
        // The resident is passed by voip under a literal extra key.
        Activity files = open(HealthRecordListAct.class, new Intent().putExtra("PatientRecordListAct.sick.voip", "800000000101"));
        assertTrue(shows(files, "健康档案"));
        Activity advice = open(TreatSuggestDetailAct.class, new Intent().putExtra(TreatSuggestDetailAct.EXTRA_TREAT_ID, 1)
                .putExtra(TreatSuggestDetailAct.EXTRA_MANAGE_RECORD_ID, 1));
        assertTrue(shows(advice, "继续服药"));
    }

    /** The members' removal list, passed a member this phone doesn't know besides a known one, lists the known one, who is picked and handed back. */
    @Test
    public void removalListWithAnUnknownMember() throws Exception {
        loginDoctor();
        // Two voips are passed as one comma-separated string; the first is unknown to this phone
        // and the second belongs to a known member.
        Activity del = open(com.rentarix.aihu.module.team.work.TeamMemeberDelAct.class, new Intent()
                .putExtra(com.rentarix.aihu.module.team.work.TeamMemeberDelAct.EXTRA_VOIPS, "800000009999,800000000002"));
        assertTrue(shows(del, "李华"));
        // Picking the known member and confirming with tv_right finishes the screen, and the
        // result holds that member's voip alone, with the unknown one dropped.
        TestSupport.tapRow((ListView) del.findViewById(R.id.lv_peoples), "李华");
        tap(del.findViewById(R.id.tv_right));
        assertTrue(del.isFinishing());
        assertEquals("800000000002", org.robolectric.Shadows.shadowOf(del).getResultIntent()
                .getStringExtra(com.rentarix.aihu.module.team.work.TeamMemeberDelAct.EXTRA_RESULT_VOIPS));
    }

    /** A drug row of the treatment advice, added with its saved count, shows that count and steps on from it. */
    @Test
    public void adviceDrugRowStepsFromItsCount() throws Exception {
        loginDoctor();
        Activity advice = open(com.rentarix.aihu.module.team.work.AddTreatAct.class, null);
        // The drug starts at a count of 3 and is handed to the list view as the same object.
        com.rentarix.aihu.model.TreatDrugsDetail drug = new com.rentarix.aihu.model.TreatDrugsDetail();
        drug.setName("二甲双胍片");
        drug.setNum(3);
        ((com.rentarix.aihu.module.team.work.assistant.TreatDrugInfoListView) advice.findViewById(R.id.drug_info_list_view)).addView(drug);
        // tv_plus steps the count from the saved 3 to 4. Asserting on the same drug object shows
        // the row changes the model it was given, and et_input shows the new value.
        tap(advice.findViewById(R.id.tv_plus));
        assertEquals(4, drug.getNum());
        assertEquals("4", ((android.widget.EditText) advice.findViewById(R.id.et_input)).getText().toString());
    }

    /** The service switch page leads to the service packs, which list their items. */
    @Test
    public void serviceSwitchAndPacks() throws Exception {
        loginDoctor();
        Activity setting = open(FamilyDoctorServiceSettingAct.class,
                new Intent().putExtra(FamilyDoctorServiceSettingAct.EXTRA_TEAM_SERVICE_STATUS, 1));
        // With EXTRA_TEAM_SERVICE_STATUS set to 1, tapping ll_family_doctor_sign_service starts
        // the packs screen, and its caught intent is built into an activity below.
        tap(setting.findViewById(R.id.ll_family_doctor_sign_service));
        Intent packs = started(FamilyDoctorServicePacksAct.class, 3000);
        assertNotNull(packs);
        Activity list = Robolectric.buildActivity(FamilyDoctorServicePacksAct.class, packs).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        assertEquals(4, lv.getAdapter().getCount());
    }
}
