package com.rentarix.aihu.module.record;

import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreatmentRecordsTest {

    /** Jobs 45, 47, 48: choosing the department lists its patient records; a row opens its treatment service screen. */
    @Test
    public void chosenDepartmentRecordsLeadToTreatment() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        assertTrue(waitFor(8000, () -> !SqlManager.getInstance().findAll(DepartInfo.class).isEmpty()));
        waitFor(3000, () -> false);
        PatientListAct list = Robolectric.buildActivity(PatientListAct.class).setup().get();
        list.onDepartmentClick();
        ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
        Activity choice = Robolectric.buildActivity(DepartmentChoiceAct.class, ask.intent).setup().get();
        ListView dl = choice.findViewById(R.id.act_department_lv);
        int pos = -1;
        for (int i = 0; i < dl.getAdapter().getCount(); i++) {
            if ("11".equals(((DepartInfo) dl.getAdapter().getItem(i)).getId())) pos = i;
        }
        dl.performItemClick(null, pos, 0);
        assertTrue(choice.isFinishing());
        shadowOf(list).receiveResult(ask.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertTrue(waitFor(10000, () -> TestSupport.screenText(list.getWindow().getDecorView()).contains("赵敏")));
        ListView lv = list.findViewById(R.id.act_patient_list_lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertNotNull(ShellTestSupport.started(TreatmentAct.class, 3000));
    }

    /** Job 46: a name searched in the department's list finds the HIS patient, who is then added to the department. */
    @Test
    public void searchHisPatientAndAdd() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        assertTrue(waitFor(8000, () -> !SqlManager.getInstance().findAll(DepartInfo.class).isEmpty()));
        waitFor(3000, () -> false);
        PatientListAct list = Robolectric.buildActivity(PatientListAct.class).setup().get();
        EditText search = list.findViewById(R.id.act_patient_list_search);
        search.setText("钱进");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull(ask);
        Activity add = Robolectric.buildActivity(PatientAddAct.class, ask.intent).setup().get();
        assertTrue(waitFor(8000, () -> TestSupport.screenText(add.getWindow().getDecorView()).contains("钱进")));
        ListView lv = add.findViewById(R.id.act_patient_list_lv);
        lv.getChildAt(0).findViewById(R.id.iv_record_patient_handle).performClick();
        assertTrue(waitFor(8000, () -> {
            try {
                for (JsonObject r : rows(server, "medicalRecords")) {
                    if (r.has("name") && "钱进".equals(r.get("name").getAsString())) return true;
                    if (r.has("patientName") && "钱进".equals(r.get("patientName").getAsString())) return true;
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> rows(StubServer server, String collection) throws Exception {
        Field f = StubServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Method all = store.getClass().getDeclaredMethod("all", String.class);
        all.setAccessible(true);
        return (List<JsonObject>) all.invoke(store, collection);
    }
}
