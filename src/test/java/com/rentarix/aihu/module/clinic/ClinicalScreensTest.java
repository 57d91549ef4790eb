package com.rentarix.aihu.module.clinic;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.module.login.ShellTestSupport.loginDoctor;
import static com.rentarix.aihu.module.login.ShellTestSupport.open;
import static com.rentarix.aihu.module.login.ShellTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.checkward.SickHistoryAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.remote.medical.education.RemoteMedicalEducationAct;
import com.rentarix.aihu.module.transfering.AdmissionsDoctorAct;
import com.rentarix.aihu.module.transfering.TransferGuideAct;
import com.rentarix.aihu.module.workbench.UniversalityWebViewAct;
import com.rentarix.aihu.module.workbench.sick.SickCaseListAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClinicalScreensTest {

    /**
     * The admission history opened from a patient's record searches that patient's admission number, and its
     * row opens that admission's record; a number no patient has then shows the empty tip, not the last patient;
     * the ID number typed and searched finds its patient; the range's start date, opened in its picker and closed
     * untouched, keeps its day.
     */
    @Test
    public void admissionHistorySearch() throws Exception {
        loginDoctor();
        Activity act = open(SickHistoryAct.class, new Intent().putExtra("from", "patientInfo").putExtra("inpNo", "ZY0001"));
        assertTrue(shows(act, "赵敏"));
        TestSupport.tapRow(act.findViewById(R.id.lv_inhosinfos), "ZY0001");
        Intent record = started(com.rentarix.aihu.module.checkward.PatientInfoAct.class, 3000);
        assertEquals("P0001", record.getStringExtra("patientId"));
        assertEquals(1, record.getIntExtra("visited", 0));
        android.widget.EditText search = act.findViewById(R.id.et_search);
        search.setText("ZY0009");
        tap(act.findViewById(R.id.btn_search));
        assertTrue(shows(act, "暂无数据"));
        assertTrue(!TestSupport.screenText(act.getWindow().getDecorView()).contains("赵敏"));
        search.setText("110101199003030036");
        tap(act.findViewById(R.id.btn_search));
        assertTrue(shows(act, "赵敏"));
        TextView start = act.findViewById(R.id.tv_date_start);
        String from = start.getText().toString();
        tap(start);
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(from, start.getText().toString());
    }

    /** Receiving doctors are listed; the referral guide opens from that screen with its list beside the alphabet bar, lists 高血压, and 血压 finds it. */
    @Test
    public void receivingDoctorsAndGuide() throws Exception {
        loginDoctor();
        Activity doctors = open(AdmissionsDoctorAct.class, null);
        assertTrue(shows(doctors, "李华"));
        tap(doctors.getWindow().getDecorView(), "转诊指南");
        Activity guide = TestSupport.launch(started(TransferGuideAct.class, 3000));
        TestSupport.besideItsAlphabetBar(guide);
        android.widget.ListView lv = guide.findViewById(R.id.list_view);
        assertTrue(waitFor(8000, () -> TestSupport.screenText(lv).contains("高血压") && TestSupport.screenText(lv).contains("糖尿病")));
        android.widget.EditText search = guide.findViewById(R.id.search_name);
        search.setText("血压");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(8000, () -> TestSupport.screenText(lv).contains("高血压") && !TestSupport.screenText(lv).contains("糖尿病")));
    }

    /** The receiving doctors' hospital is picked from the hospitals listed beside their alphabet bar. */
    @Test
    public void receivingHospitalPicked() throws Exception {
        loginDoctor();
        java.lang.reflect.Field cached = com.rentarix.aihu.db.manager.PersonalInfoSQLManager.class.getDeclaredField("compId");
        cached.setAccessible(true); // drops the company id an earlier test cached (statics outlive a test here)
        cached.set(com.rentarix.aihu.db.manager.PersonalInfoSQLManager.getInstance(), null);
        Activity doctors = open(AdmissionsDoctorAct.class, null);
        tap(doctors.findViewById(R.id.tv_hospital));
        Intent ask = shadowOf(doctors).getNextStartedActivityForResult().intent;
        Activity hospitals = TestSupport.launch(ask);
        TestSupport.besideItsAlphabetBar(hospitals);
        TestSupport.tapRow(hospitals.findViewById(R.id.list_view), "城西人民医院");
        assertTrue(hospitals.isFinishing());
        assertEquals("城西人民医院", shadowOf(hospitals).getResultIntent().getStringExtra("selectName"));
    }

    /** The remote education menu opens the academic meeting page and the case collection, where a long press on the first case opens its menu. */
    @Test
    public void educationMenu() throws Exception {
        loginDoctor();
        Activity edu = open(RemoteMedicalEducationAct.class, null);
        tap(edu.getWindow().getDecorView(), "学术会议");
        Intent page = started(UniversalityWebViewAct.class, 3000);
        assertTrue(page.getStringExtra("universality_url").startsWith("http://127.0.0.1:18080/mobile/xshy.html?t="));
        tap(edu.getWindow().getDecorView(), "病例收藏");
        Activity cases = com.rentarix.aihu.TestSupport.launch(started(SickCaseListAct.class, 3000));
        assertTrue(shows(cases, "急性心梗病例"));
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cases.findViewById(R.id.service_sick_case_listview)).getRefreshableView();
        android.view.View first = lv.getChildAt(lv.getHeaderViewsCount());
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShellTestSupport.waitFor(1500, () -> false);
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1500, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof com.rentarix.aihu.view.SickMorePop);
    }
}
