/*
 * Drives the patient-record screens under Robolectric against the server started by
 * ShellTestSupport. The tests cover department choice, the treatment service screen, searching for
 * a HIS patient and adding them, and the service history with its detail. Each test begins with
 * department, which logs in, opens the patient list, picks a department through the choice screen
 * and feeds that screen's result back to the list before returning it. Screens the app starts are
 * caught as intents, through started or the shadow's next started-for-result, and then launched by
 * the test. Results go back with receiveResult, because separately built activities do not pass
 * results to each other on their own.
 */
package com.rentarix.aihu.module.record;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;


import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.view.date_wheel.DateWheelView;
import com.rentarix.aihu.view.wheel.TosGallery;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TreatmentRecordsTest {

    /**
     * Choosing the department lists its patient records; a row opens its treatment service screen, whose
     * service tile, handed back by the grid for another position, shows and picks that position's service.
     */
    @Test
    public void chosenDepartmentRecordsLeadToTreatment() throws Exception {
        // department waits until the named patient is on screen, so the first row exists before it
        // is clicked.
        PatientListAct list = department("11", "赵敏");
        ListView lv = list.findViewById(R.id.act_patient_list_lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // started returns the intent the list launched within 3000 ms, or null if none came, which
        // the assertion catches.
        android.content.Intent open = ShellTestSupport.started(TreatmentAct.class, 3000);
        assertNotNull(open);
        Activity treat = TestSupport.launch(open);
        GridView items = treat.findViewById(R.id.gv_duty);
        // The grid fills asynchronously, so the wait polls until the adapter exists and holds
        // exactly two services.
        assertTrue(waitFor(8000, () -> items.getAdapter() != null && items.getAdapter().getCount() == 2));
        android.view.View first = items.getAdapter().getView(0, null, items);
        // Passing the position-0 view as convertView makes the adapter reuse it for position 1, as
        // a scrolling grid would; the tile must then show position 1's text, not the stale one.
        android.widget.TextView tile = items.getAdapter().getView(1, first, items).findViewById(R.id.tv_name);
        assertEquals("咨询", tile.getText().toString());
        // Clicking the reused tile must set position 1 to state 1 and leave position 0 at state 0,
        // so the click must act on the new position, not on the one the view was first built for.
        tile.performClick();
        assertEquals(1, ((com.rentarix.aihu.model.TreamentService) items.getAdapter().getItem(1)).getState());
        assertEquals(0, ((com.rentarix.aihu.model.TreamentService) items.getAdapter().getItem(0)).getState());
    }

    /**
     * A name searched in the department's list finds only that HIS patient, who is then added to the
     * department and listed there.
     */
    @Test
    public void searchHisPatientAndAdd() throws Exception {
        PatientListAct list = department("1", null); // no records yet, and its own sync version
        EditText search = list.findViewById(R.id.act_patient_list_search);
        search.setText("钱进");
        // A key-down and key-up pair of Enter submits the search; the list answers by starting the
        // add screen for result, caught on the next line.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull(ask);
        Activity add = Robolectric.buildActivity(PatientAddAct.class, ask.intent).setup().get();
        // The add screen's list loads asynchronously, so its text is polled; the next assertion
        // checks that the search left out the other patient.
        assertTrue(waitFor(8000, () -> TestSupport.screenText(add.getWindow().getDecorView()).contains("钱进")));
        assertTrue(!TestSupport.screenText(add.getWindow().getDecorView()).contains("孙丽"));
        ListView lv = add.findViewById(R.id.act_patient_list_lv);
        // The handle icon on the first row adds that patient, after which the add screen finishes
        // with its result.
        tap(lv.getChildAt(0).findViewById(R.id.iv_record_patient_handle));
        assertTrue(waitFor(8000, add::isFinishing));
        // The finished screen's code and data are handed to the list by hand; the list then
        // reloads and must show the added patient.
        shadowOf(list).receiveResult(ask.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView rows = list.findViewById(R.id.act_patient_list_lv);
        assertTrue(waitFor(8000, () -> TestSupport.screenText(rows).contains("钱进")));
    }

    /** A service started and ended in the treatment screen is in the day's history (right bar), its row
     *  opens its detail; another picked day lists that day's records. */
    @Test
    public void endedServiceInHistoryAndDetail() throws Exception {
        PatientListAct list = department("12", "孙丽"); // a department of its own: sync versions outlive a test
        ListView lv = list.findViewById(R.id.act_patient_list_lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // started waits up to 3000 ms for the intent, and launch builds the treatment screen from
        // it.
        Activity treat = TestSupport.launch(ShellTestSupport.started(TreatmentAct.class, 3000));
        GridView doctors = treat.findViewById(R.id.gv_doctor);
        // A doctor is picked before a service; the doctor grid loads asynchronously, so the wait
        // needs at least one tile.
        assertTrue(waitFor(8000, () -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0));
        doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.tv_name).performClick();
        GridView items = treat.findViewById(R.id.gv_duty);
        // Views are built straight from the adapters and clicked, selecting the first doctor and
        // the first service before the treatment button starts it.
        items.getAdapter().getView(0, null, items).findViewById(R.id.tv_name).performClick();
        tap(treat.findViewById(R.id.treament));
        ListView open = treat.findViewById(R.id.un_finish_listview);
        // The started service shows in the unfinished list; the test relies on the adapter
        // answering null at position 0 while that list is empty, so non-null and then null mark
        // the start and the end.
        assertTrue(waitFor(10000, () -> open.getAdapter().getItem(0) != null));
        // The row's operation button ends the open service.
        open.getAdapter().getView(0, null, open).findViewById(R.id.tv_unfinish_operation).performClick();
        assertTrue(waitFor(10000, () -> open.getAdapter().getItem(0) == null));
        tap(treat.findViewById(R.id.tv_right));
        Activity history = TestSupport.launch(ShellTestSupport.started(HistoryRecordAct.class, 3000));
        assertTrue(ShellTestSupport.shows(history, "孙丽"));
        ListView hl = history.findViewById(R.id.service_history_record_list);
        // Exactly one row: the ended service is the only record for the day shown.
        assertEquals(1, hl.getAdapter().getCount());
        // The item listener needs no view, so null is passed for position 0.
        hl.performItemClick(null, 0, 0);
        Activity detail = TestSupport.launch(ShellTestSupport.started(RecordDetailAct.class, 3000));
        String shown = TestSupport.screenText(detail.getWindow().getDecorView());
        // The screen text is the failure message, so a failed check prints what the detail showed.
        assertTrue(shown, shown.contains("孙丽") && shown.contains("P0003") && shown.contains("随访") && shown.contains("秒"));
        tap(history.findViewById(R.id.act_service_record_date));
        Dialog pick = ShadowDialog.getLatestDialog();
        DateWheelView wheels = pick.findViewById(R.id.dwv);
        // The year wheel is taken to hold the current year at index 100, so adding the target year
        // minus this year reaches it (two years early gives 102); month and day are zero-based, so
        // 11 picks the twelfth of each, as the awaited string checks.
        int[] at = {100 + 2026 - Calendar.getInstance().get(Calendar.YEAR), 11, 11};
        // The date wheel's three children are its year, month and day galleries, in that order.
        for (int i = 0; i < 3; i++) ((TosGallery) wheels.getChildAt(i)).setSelection(at[i]);
        assertTrue(waitFor(8000, () -> "2026-12-12".equals(wheels.getSelectedDate())));
        // After the dialog is cancelled, the history must show the other day's record by its time
        // and still count one row.
        pick.cancel();
        assertTrue(ShellTestSupport.shows(history, "10:30:00"));
        assertEquals(1, hl.getAdapter().getCount());
        // removed from the list, the patient's services stay in the history
        tap(lv.getChildAt(0).findViewById(R.id.iv_record_patient_handle));
        // The row leaves the department list asynchronously, so the list's text is polled until
        // the patient is gone.
        assertTrue(waitFor(8000, () -> !TestSupport.screenText(lv).contains("孙丽")));
        tap(list.findViewById(R.id.call_for));
        // The history opened from the list's menu, rather than from the treatment screen, must
        // still show the removed patient.
        tap(com.rentarix.aihu.Taps.popup(list), "历史记录");
        assertTrue(ShellTestSupport.shows(TestSupport.launch(ShellTestSupport.started(HistoryRecordAct.class, 3000)), "孙丽"));
    }

    /** Logs in and chooses the department in the patient records, as the user does; returns the list showing the patient (if one is named). */
    private static PatientListAct department(String id, String patient) throws Exception {
        // Starts the server and logs in; the wait below needs the departments synced into the
        // local database before the list is built.
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        assertTrue(waitFor(8000, () -> !SqlManager.getInstance().findAll(DepartInfo.class).isEmpty()));
        // The condition never holds, so this lets the full three seconds pass for work after login
        // to settle.
        waitFor(3000, () -> false);
        PatientListAct list = Robolectric.buildActivity(PatientListAct.class).setup().get();
        tap(list.findViewById(R.id.call_for));
        // The menu's department-choice entry starts the choice screen for result.
        tap(com.rentarix.aihu.Taps.popup(list), "科室选择");
        ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
        Activity choice = Robolectric.buildActivity(DepartmentChoiceAct.class, ask.intent).setup().get();
        ListView dl = choice.findViewById(R.id.act_department_lv);
        // The last row whose id matches is used; the id must be listed, or pos stays -1.
        int pos = -1;
        for (int i = 0; i < dl.getAdapter().getCount(); i++) {
            if (id.equals(((DepartInfo) dl.getAdapter().getItem(i)).getId())) pos = i;
        }
        dl.performItemClick(null, pos, 0);
        // A department click finishes the choice screen with its result, which is then passed back
        // to the list.
        assertTrue(choice.isFinishing());
        shadowOf(list).receiveResult(ask.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        // With a null patient no wait is made, for a department that starts out showing nobody.
        if (patient != null) assertTrue(waitFor(10000, () -> TestSupport.screenText(list.getWindow().getDecorView()).contains(patient)));
        return list;
    }
}
