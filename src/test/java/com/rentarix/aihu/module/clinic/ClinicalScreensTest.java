package com.rentarix.aihu.module.clinic;

import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.module.login.ShellTestSupport.loginDoctor;
import static com.rentarix.aihu.module.login.ShellTestSupport.open;
import static com.rentarix.aihu.module.login.ShellTestSupport.shows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rentarix.aihu.R;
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

@RunWith(RobolectricTestRunner.class)
public class ClinicalScreensTest {

    /** Job 8: the admission history opened from a patient's record searches that patient's admission number. */
    @Test
    public void admissionHistorySearch() throws Exception {
        loginDoctor();
        Activity act = open(SickHistoryAct.class, new Intent().putExtra("from", "patientInfo").putExtra("inpNo", "ZY0001"));
        assertTrue(shows(act, "赵敏"));
    }

    /** Jobs 27, 28: receiving doctors are listed; the referral guide opens from that screen. */
    @Test
    public void receivingDoctorsAndGuide() throws Exception {
        loginDoctor();
        Activity doctors = open(AdmissionsDoctorAct.class, null);
        assertTrue(shows(doctors, "李华"));
        doctors.findViewById(R.id.rl_right).performClick();
        assertNotNull(started(TransferGuideAct.class, 3000));
    }

    /** Job 22: the remote education menu opens the academic meeting page and the case collection, where a long press on the first case opens its menu. */
    @Test
    public void educationMenu() throws Exception {
        loginDoctor();
        Activity edu = open(RemoteMedicalEducationAct.class, null);
        edu.findViewById(R.id.rl_remote_xshy).performClick();
        Intent page = started(UniversalityWebViewAct.class, 3000);
        assertTrue(page.getStringExtra("universality_url").startsWith("http://127.0.0.1:18080/mobile/xshy.html?t="));
        edu.findViewById(R.id.rl_case_collection).performClick();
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
