/*
 * Opens single detail and list screens directly after loginDoctor and checks what they show
 * through shows and the screen text. The screens are a joint round's detail fetched by id, a
 * consultation's detail built from a Consultation passed in the intent, and the outpatient list
 * with its name search.
 */
package com.rentarix.aihu.module.remote;

import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.module.login.ShellTestSupport.loginDoctor;
import static com.rentarix.aihu.module.login.ShellTestSupport.open;
import static com.rentarix.aihu.module.login.ShellTestSupport.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.module.checkward.MzPatientListAct;
import com.rentarix.aihu.module.consultation.ConsultationDetailAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.remote.union.check.UnionCheckDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /** A joint ward round's detail, fetched by its id, shows the patient and diagnosis. */
    @Test
    public void jointRoundDetail() throws Exception {
        loginDoctor();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UnionCheckDetailAct.class)
                .putExtra(UnionCheckDetailAct.EXTRA_UNION_CHECK_DETAIL_ID, "1");
        Activity act = Robolectric.buildActivity(UnionCheckDetailAct.class, i).setup().get();
        assertTrue(shows(act, "冠心病"));
    }

    /** A consultation with no stored notice opens its detail without failing. */
    @Test
    public void consultationDetail() throws Exception {
        loginDoctor();
        // The Consultation is built in the test and passed whole as the consultation extra, so
        // nothing about it is stored beforehand.
        Consultation c = new Consultation();
        c.setConsultationId("9");
        c.setPatientName("周青");
        c.setBasicDiagnosis("肺结节");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConsultationDetailAct.class).putExtra("consultation", c);
        Activity act = Robolectric.buildActivity(ConsultationDetailAct.class, i).setup().get();
        assertTrue(shows(act, "肺结节"));
    }

    /** Outpatients are listed; a name searched for lists only that patient. */
    @Test
    public void outpatientsListed() throws Exception {
        loginDoctor();
        Activity act = Robolectric.buildActivity(MzPatientListAct.class).setup().get();
        assertTrue(shows(act, "钱进"));
        android.widget.EditText search = act.findViewById(com.rentarix.aihu.R.id.search_name);
        search.setText("赵敏");
        // Firing the search IME action is what submits the typed name.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The list refreshes asynchronously, so the other patient's disappearance is polled; the
        // searched name must then still show.
        assertTrue(waitFor(8000, () -> !com.rentarix.aihu.TestSupport.screenText(act.getWindow().getDecorView()).contains("钱进")));
        assertTrue(shows(act, "赵敏"));
    }
}
