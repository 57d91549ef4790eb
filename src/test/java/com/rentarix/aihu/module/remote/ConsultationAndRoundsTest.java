/*
 * Checks the remote joint-ward-round and consultation screens under Robolectric against the server
 * started by ShellTestSupport. login starts the server, logs in and pauses, then returns the
 * server so tests can look up stored records through stored. applyWithInpatient walks from the
 * rounds list's create button to the application screen with a ward inpatient picked, feeding the
 * ward screen's result back by hand. The two application tests invite members the same way, by
 * handing the picker's result back with receiveResult. clickText finds and clicks a view by its
 * exact text, used to reach an entry inside a dialog.
 */
package com.rentarix.aihu.module.remote;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.consultation.CommitAdviceAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.remote.union.check.RemoteUnionCheckAct;
import com.rentarix.aihu.module.remote.union.check.UnionCheckDetailAct;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ConsultationAndRoundsTest {

    /**
     * Returns the started server so a test can read its collections after acting on screens.
     */
    private static StubServer login() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // The condition is never true, so the whole three seconds pass before any screen is built,
        // letting post-login work finish.
        waitFor(3000, () -> false);
        return server;
    }

    /** Whether a record of the collection has this value in this field. */
    private static boolean stored(StubServer server, String collection, String field, String value) {
        // Answers through ShellTestSupport.serverHas for the given collection, field and exact
        // value.
        return ShellTestSupport.serverHas(server, collection, field, value);
    }

    /** The joint ward rounds I started are listed under their tab. */
    @Test
    public void jointRoundsListed() throws Exception {
        login();
        Activity act = Robolectric.buildActivity(RemoteUnionCheckAct.class).setup().get();
        // The list loads from the server, so its text is polled for the round's patient for up to
        // ten seconds.
        assertTrue(waitFor(10000, () -> TestSupport.screenText(act.getWindow().getDecorView()).contains("孙立")));
    }

    /** An invited expert (刘强, of the seeded round) types advice, and the round's detail shows it. */
    @Test
    public void jointRoundAdviceSaved() throws Exception {
        ShellTestSupport.start();
        // Logs in with another account, the invited expert, since only an invitee without advice
        // yet is offered the advice field.
        ShellTestSupport.loginToLauncher("13800000004");
        waitFor(3000, () -> false);
        // Opens the advice screen directly with consultation id 1 and contact id g1, rather than
        // reaching it through the chat.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommitUnionCheckAdviceAct.class)
                .putExtra(CommitUnionCheckAdviceAct.EXTRA_CONSU_ID, "1").putExtra(CommitUnionCheckAdviceAct.EXTRA_CONTACT_ID, "g1");
        Activity act = Robolectric.buildActivity(CommitUnionCheckAdviceAct.class, i).setup().get();
        EditText advice = act.findViewById(R.id.et_introduct);
        assertTrue(waitFor(8000, advice::isShown)); // offered: invited, no advice yet
        advice.setText("建议调整抗血小板方案");
        tap(act.getWindow().getDecorView(), "提交");
        assertTrue(waitFor(8000, () -> !advice.isShown())); // saved, so no longer offered
        // A fresh rounds screen reloads from the server, so the detail's advice is read back from
        // there, not from the screen that typed it.
        Activity rounds = Robolectric.buildActivity(RemoteUnionCheckAct.class).setup().get();
        assertTrue(waitFor(10000, () -> TestSupport.screenText(rounds.getWindow().getDecorView()).contains("孙立")));
        tap(rounds.getWindow().getDecorView(), "查看详情");
        Activity detail = TestSupport.launch(ShellTestSupport.started(UnionCheckDetailAct.class, 3000));
        assertTrue(ShellTestSupport.shows(detail, "建议调整抗血小板方案"));
    }

    /** Consultation advice typed in is saved on the server. */
    @Test
    public void consultationAdviceSaved() throws Exception {
        StubServer server = login();
        // Takes the same two extras as the round advice test, this time on the consultation advice
        // screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommitAdviceAct.class)
                .putExtra(CommitAdviceAct.EXTRA_CONSU_ID, "1").putExtra(CommitAdviceAct.EXTRA_CONTACT_ID, "g1");
        Activity act = Robolectric.buildActivity(CommitAdviceAct.class, i).setup().get();
        ((EditText) act.findViewById(R.id.et_introduct)).setText("同意抗感染治疗");
        tap(act.findViewById(R.id.btn_commit));
        // The advice is checked where it lands: the suggestion field of a consultationMembers
        // record.
        assertTrue(waitFor(8000, () -> stored(server, "consultationMembers", "suggestion", "同意抗感染治疗")));
        assertTrue(waitFor(3000, () -> !act.findViewById(R.id.et_introduct).isShown())); // given advice is not asked again
    }

    /** My consultation shows under its tab of the consultation notices, and not under the others. */
    @Test
    public void consultationNoticesByTab() throws Exception {
        login();
        Activity act = Robolectric.buildActivity(com.rentarix.aihu.module.consultation.ConsultationNoteAct.class).setup().get();
        com.rentarix.aihu.view.RentarixSegmentView tabs = act.findViewById(R.id.consultation_note_segmentview);
        int found = -1;
        // Tries each of the three tabs in turn; the click sits inside the poll, so it repeats on
        // every check until the patient shows.
        for (int t = 0; t < 3; t++) {
            final int tab = t;
            // The first tab gets ten seconds, covering the initial load; later tabs get one second
            // each.
            if (waitFor(t == 0 ? 10000 : 1000, () -> {
                tabs.getRadioButton(tab).performClick();
                return TestSupport.screenText(act.getWindow().getDecorView()).contains("赵敏");
            })) {
                found = t;
                break;
            }
        }
        // found holds the first tab that showed the patient, or -1 if none did.
        assertTrue(found >= 0);
        // Switches to a tab other than the found one: tab 2, unless the patient was found on 2,
        // then tab 0 (found 1 gives 2).
        tabs.getRadioButton(found == 2 ? 0 : 2).performClick();
        // A half-second pause lets the new tab's list redraw before its text is read.
        waitFor(500, () -> false);
        assertTrue(!TestSupport.screenText(act.getWindow().getDecorView()).contains("赵敏"));
    }

    /**
     * A joint ward round applied for (inpatient picked on the ward list, one member invited) is created on the
     * server and opens its group chat, whose panel offers the round's advice; the rounds list shows when it started,
     * and its detail lists the invited doctor.
     */
    @Test
    public void applyForJointRound() throws Exception {
        StubServer server = login();
        Activity apply = applyWithInpatient();
        android.widget.GridView people = apply.findViewById(R.id.gv_consultation_people);
        // The people grid's tile at position 1 starts the member picker for result; its intent is
        // caught next.
        people.performItemClick(people.getChildAt(1), 1, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult invite = org.robolectric.Shadows.shadowOf(apply).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(apply).receiveResult(invite.intent, Activity.RESULT_OK,
                new Intent().putExtra("SelectPeopleAct.ALREADY_SELECTED", "800000000001,800000000002"));
        waitFor(1000, () -> false);
        tap(apply.findViewById(R.id.tv_select_all));
        ((EditText) apply.findViewById(R.id.basic_diagnosis_et)).setText("心衰待查");
        ((EditText) apply.findViewById(R.id.consultation_purpose_et)).setText("联合查房明确诊断");
        ((android.widget.CheckBox) apply.findViewById(R.id.consultation_agreement_cb)).setChecked(true);
        // A short pause lets the apply button's enabled state follow the filled fields and the
        // checked agreement.
        waitFor(300, () -> false);
        assertTrue(apply.findViewById(R.id.btn_consultation).isEnabled());
        tap(apply.findViewById(R.id.btn_consultation));
        // The round must be created on the server with the typed diagnosis.
        assertTrue(waitFor(8000, () -> stored(server, "wardrounds", "basicDiagnosis", "心衰待查")));
        Intent open = ShellTestSupport.started(com.rentarix.aihu.module.message.chatting.ChattingAct.class, 5000);
        // The chat intent carries the new group's id; the loop finds the wardrounds record with
        // that groupId, the last match winning, and the next line assumes one exists.
        String groupId = open.getStringExtra("opposite.side.voip.contactid");
        com.google.gson.JsonObject made = null;
        for (com.google.gson.JsonObject w : server.records("wardrounds")) if (groupId.equals(w.get("groupId").getAsString())) made = w;
        assertEquals("心衰待查", made.get("basicDiagnosis").getAsString());
        Activity chat = TestSupport.launch(open);
        // the invited member is in the round's group
        assertTrue(waitFor(8000, () -> com.rentarix.aihu.db.manager.GroupMemberSQLManager.getInstance().queryGroupMembers(groupId).stream()
                .anyMatch(m -> "800000000002".equals(m.getVoip()))));
        // The more button opens the chat's panel, which must offer the round's advice entry.
        chat.findViewById(R.id.chatting_more_btn).performClick();
        assertTrue(waitFor(8000, () -> TestSupport.screenText(chat.getWindow().getDecorView()).contains("查房意见")));
        tap(chat.getWindow().getDecorView(), "查房意见");
        Intent advice = ShellTestSupport.started(CommitUnionCheckAdviceAct.class, 3000);
        // The advice screen must be started for this round's consultationId, as stored on the
        // server.
        assertEquals(made.get("consultationId").getAsString(), advice.getStringExtra(CommitUnionCheckAdviceAct.EXTRA_CONSU_ID));
        Activity listed = Robolectric.buildActivity(RemoteUnionCheckAct.class).setup().get();
        // The pull-to-refresh wrapper holds the actual ListView whose rows are scanned.
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) listed.findViewById(R.id.lv)).getRefreshableView();
        android.view.View[] shown = new android.view.View[1];
        assertTrue(waitFor(10000, () -> {
            rows.setSelection(rows.getCount() - 1); // scrolled down to the newest round
            // Only laid-out rows are children, so each poll scrolls to the end and scans the
            // visible rows for the diagnosis, keeping the last match.
            for (int i = 0; i < rows.getChildCount(); i++) if (TestSupport.screenText(rows.getChildAt(i)).contains("心衰待查")) shown[0] = rows.getChildAt(i);
            return shown[0] != null;
        }));
        // A zero time formats in the epoch year, so its absence shows the start time was filled;
        // the row's text is the failure message.
        assertTrue(TestSupport.screenText(shown[0]), !TestSupport.screenText(shown[0]).contains("1970")); // its start, not none
        tap(shown[0], "查看详情");
        Activity detail = TestSupport.launch(ShellTestSupport.started(UnionCheckDetailAct.class, 3000));
        assertTrue(ShellTestSupport.shows(detail, "李华"));
    }

    /**
     * An inter-hospital round with a member invited and all filled in is switched back to in-hospital and the
     * removal of its members confirmed; with only the applicant left it can no longer be applied for.
     */
    @Test
    public void backToInHospitalRoundLeavesNoInvitees() throws Exception {
        login();
        Activity apply = applyWithInpatient();
        // Switching to inter-hospital first means the later switch back has invited members to
        // remove.
        tap(apply.getWindow().getDecorView(), "院间查房");
        android.widget.GridView people = apply.findViewById(R.id.gv_consultation_people);
        people.performItemClick(people.getChildAt(1), 1, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult invite = org.robolectric.Shadows.shadowOf(apply).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(apply).receiveResult(invite.intent, Activity.RESULT_OK,
                new Intent().putExtra("SelectPeopleAct.ALREADY_SELECTED", "800000000001,800000000002"));
        tap(apply.findViewById(R.id.tv_select_all));
        ((EditText) apply.findViewById(R.id.basic_diagnosis_et)).setText("心衰待查");
        ((EditText) apply.findViewById(R.id.consultation_purpose_et)).setText("联合查房明确诊断");
        assertTrue(apply.findViewById(R.id.btn_consultation).isEnabled());
        // Switching back to in-hospital asks for confirmation of the removal; confirming leaves
        // only the applicant, a count of 1, and applying is disabled.
        tap(apply.getWindow().getDecorView(), "院内查房");
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(TestSupport.screenText(apply.getWindow().getDecorView()), TestSupport.screenText(apply.getWindow().getDecorView()).contains("查看全部人员(1)"));
        assertTrue(!apply.findViewById(R.id.btn_consultation).isEnabled());
    }

    /** The round application, opened from the rounds list's create button, with the ward list's first inpatient picked. */
    private static Activity applyWithInpatient() throws Exception {
        Activity rounds = Robolectric.buildActivity(RemoteUnionCheckAct.class).setup().get();
        tap(rounds.findViewById(R.id.btn_create));
        Activity apply = TestSupport.launch(ShellTestSupport.started(com.rentarix.aihu.module.remote.union.check.ApplyUnionCheckAct.class, 3000));
        // The patient row may open a menu dialog first; only a showing dialog is used, since
        // getLatestDialog can return an older, closed one.
        tap(apply.findViewById(R.id.patient_info_rl));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (menu != null && menu.isShowing()) {
            clickText(menu.getWindow().getDecorView(), "选择住院患者");
        }
        // Either way, the ward list is started for result and built from the caught intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(apply).getNextStartedActivityForResult();
        Activity ward = Robolectric.buildActivity(com.rentarix.aihu.module.checkward.CheckWardAct.class, pick.intent).setup().get();
        assertTrue(waitFor(10000, () -> TestSupport.screenText(ward.getWindow().getDecorView()).contains("赵敏")));
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ward.findViewById(R.id.listview)).getRefreshableView();
        // Header rows come first, so the first patient's position equals the header count, and
        // with the list at its top the child at that index is that row.
        int row = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getChildAt(row), row, 0);
        // The ward screen's result carries the picked inpatient back to the application.
        org.robolectric.Shadows.shadowOf(apply).receiveResult(pick.intent, org.robolectric.Shadows.shadowOf(ward).getResultCode(),
                org.robolectric.Shadows.shadowOf(ward).getResultIntent());
        return apply;
    }

    /**
     * Depth-first walk that clicks a TextView whose text equals the given one and returns true
     * once a click is handled; a match whose performClick reports no listener returns false, so
     * the walk goes on to later views.
     */
    private static boolean clickText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v.performClick();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
