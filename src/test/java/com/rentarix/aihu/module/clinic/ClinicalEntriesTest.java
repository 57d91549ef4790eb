package com.rentarix.aihu.module.clinic;

import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.module.checkward.CheckWardAct;
import com.rentarix.aihu.module.consultation.ConsultationNoteAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.record.PatientListAct;
import com.rentarix.aihu.module.remote.medical.education.RemoteMedicalEducationAct;
import com.rentarix.aihu.module.remote.union.check.RemoteUnionCheckAct;
import com.rentarix.aihu.module.team.work.FamilyDoctorHomePageAct;
import com.rentarix.aihu.module.transfering.DispatcherTransferingAct;
import com.rentarix.aihu.module.transfering.OldTransferingAct;
import com.rentarix.aihu.module.transfering.ReceiverTransferingAct;
import com.rentarix.aihu.module.transfering.TransferingAct;
import com.rentarix.aihu.util.StartAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ClinicalEntriesTest {

    /** Screens nothing starts by class: each workbench tile's icall:// url reaches its screen, which opens. */
    @Test
    public void icallTilesOpenTheClinicalScreens() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // The menu syncs after login, so reading it earlier may give an empty set and fail every
        // url check.
        assertTrue(waitFor(15000, () -> !UserAuthenSQLManager.getInstance().queryWorkBenchMenu().isEmpty()));
        Set<String> urls = new HashSet<>();
        for (AuthenMenu m : UserAuthenSQLManager.getInstance().queryWorkBenchMenu()) urls.add(m.getUrl());
        // Each pair is a url path and the activity its intent filter must resolve to; a new tile
        // needs a row here.
        Object[][] paths = {{"checkWard", CheckWardAct.class}, {"familyDoctor", FamilyDoctorHomePageAct.class},
                {"transfering", TransferingAct.class}, {"receiverTransfering", ReceiverTransferingAct.class},
                {"dispatcherTransfering", DispatcherTransferingAct.class}, {"oldTransfering", OldTransferingAct.class},
                {"remoteUnionCheck", RemoteUnionCheckAct.class}, {"patientList", PatientListAct.class},
                {"medicalEducation", RemoteMedicalEducationAct.class}, {"consultationNote", ConsultationNoteAct.class}};
        for (Object[] p : paths) {
            String url = "icall://com.rentarix.aihu/" + p[0];
            assertTrue(url, urls.contains(url));
            StartAppUtil.startAppByProtocol(url, 0);
            // Takes the intent StartAppUtil just started.
            Intent started = TestSupport.nextStarted();
            assertEquals(url, started.getDataString());
            // Resolves by the intent's data through the manifest filters, proving the url alone
            // reaches the screen.
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
            assertNotNull(url, ri);
            assertEquals(((Class<?>) p[1]).getName(), ri.activityInfo.name);
            // Pins the resolved class so launch builds exactly that activity.
            Activity act = TestSupport.launch(started.setClassName(RuntimeEnvironment.getApplication(), ri.activityInfo.name));
            // Always false, so it only lets 300 ms of posted work run before the window check.
            waitFor(300, () -> false);
            assertNotNull(url, act.getWindow().getDecorView());
        }
    }
}
