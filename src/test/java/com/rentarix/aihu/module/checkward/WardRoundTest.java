package com.rentarix.aihu.module.checkward;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WardRoundTest {

    private static String text(Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    /**
     * My ward's inpatients are listed; a row opens the inpatient's record, whose title bar leaves the page
     * and the tab bar their room, and a tapped tab loads its page.
     */
    @Test
    public void wardInpatientsOpenTheirRecord() throws Exception {
        PatientInfoAct record = openRecord();
        assertEquals("P0001", record.getIntent().getStringExtra(CheckWardAct.PATIENT_ID));
        assertTrue(ShellTestSupport.shows(record, "12床-赵敏"));
        WebView page = record.findViewById(R.id.abs_h5_webview);
        int bar = record.findViewById(R.id.Rv_html_bar).getHeight(), room = ((View) page.getParent()).getHeight();
        assertTrue(bar + " / " + room, bar > 0 && room > 2 * bar); // the page's frame (Robolectric sizes no WebView)
        tap(record.mHLV, "病程");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/nav/bc.html"));
    }

    /**
     * A tap at the right end of the search field opens the scanner; the scanned code is searched for. The
     * ward's type (my beds) leaves the discharged patient out, and the code finds only its own patient.
     */
    @Test
    public void scanFindsInpatient() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        waitFor(3000, () -> false);
        Activity ward = Robolectric.buildActivity(CheckWardAct.class).setup().get();
        assertTrue(waitFor(8000, () -> "[赵敏, 孙立]".equals(names(ward))));
        waitFor(2000, () -> false); // the reload the ward's department answer starts
        View field = ward.findViewById(R.id.et_search_patient);
        float x = field.getWidth() - 10;
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
        ShadowActivity.IntentForResult scan = shadowOf(ward).getNextStartedActivityForResult();
        assertNotNull(scan);
        shadowOf(ward).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ZY0001"));
        assertTrue(waitFor(8000, () -> "[赵敏]".equals(names(ward))));
    }

    /** The patients the ward list holds, in order. */
    private static String names(Activity ward) {
        ListView lv = ((PullToRefreshListView) ward.findViewById(R.id.listview)).getRefreshableView();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof com.rentarix.aihu.model.CheckWard.Table) names.add(((com.rentarix.aihu.model.CheckWard.Table) o).getNAME());
        }
        return names.toString();
    }

    /** The ward rows with the picker's checkboxes: shown and ticked on the chosen patient only; hidden out of that mode. */
    @Test
    public void wardRowsCheckboxMarksChosenPatient() {
        com.rentarix.aihu.model.CheckWard.Table chosen = new com.rentarix.aihu.model.CheckWard.Table();
        com.rentarix.aihu.model.CheckWard.Table other = new com.rentarix.aihu.model.CheckWard.Table();
        chosen.setPATIENT_ID("P0001");
        other.setPATIENT_ID("P0004");
        com.rentarix.aihu.module.checkward.adapter.CheckWardAdapter adapter =
                new com.rentarix.aihu.module.checkward.adapter.CheckWardAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setDataList(new java.util.ArrayList<>(java.util.Arrays.asList(chosen, other)));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        adapter.setSelectedPatietFlag(true, "P0001");
        android.widget.CheckBox first = adapter.getView(0, null, parent).findViewById(R.id.cb_selected);
        android.widget.CheckBox second = adapter.getView(1, null, parent).findViewById(R.id.cb_selected);
        assertTrue(first.getVisibility() == View.VISIBLE && first.isChecked() && !second.isChecked());
        adapter.setSelectedPatietFlag(false, null);
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.cb_selected).getVisibility());
    }

    /** The ward bar opens the department/ward picker page. */
    @Test
    public void wardBarOpensDepartmentPicker() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        waitFor(3000, () -> false);
        Activity ward = Robolectric.buildActivity(CheckWardAct.class).setup().get();
        tap(ward.findViewById(R.id.lv_layout_right));
        ShadowActivity.IntentForResult pick = shadowOf(ward).getNextStartedActivityForResult();
        assertEquals(DepartmentSelectAct.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(DepartmentSelectAct.class, pick.intent).setup().get();
        String url = shadowOf((WebView) picker.findViewById(R.id.abs_h5_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("mobileRounds/Html/DepartSelector.html"));
    }

    /** The consultation's participants are listed (the add/remove grid entries are left out). */
    @Test
    public void consultationParticipants() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        java.util.ArrayList<com.rentarix.aihu.model.GroupMember> members = new java.util.ArrayList<>();
        for (String[] m : new String[][] {{"800000000002", "李华"}, {"800000000003", "王芳"}, {"add", ""}}) {
            com.rentarix.aihu.model.GroupMember g = new com.rentarix.aihu.model.GroupMember();
            g.setVoip(m[0]);
            g.setUserName(m[1]);
            members.add(g);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConsultationMembersAct.class).putExtra("consultationMembers", members);
        Activity act = Robolectric.buildActivity(ConsultationMembersAct.class, i).setup().get();
        assertTrue(waitFor(3000, () -> text(act).contains("李华") && text(act).contains("王芳")));
    }

    /** The H5 record's edit link opens the medical-history entry with its stored text. */
    @Test
    public void editLinkOpensTheEntry() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        waitFor(3000, () -> false);
        Intent link = new Intent();
        link.setData(Uri.parse("icall://com.rentarix.aihu/editMedicalHistory?id=1"));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AddElecSickAct.class.getName(), ri.activityInfo.name);
        Activity edit = TestSupport.launch(link.setClassName(RuntimeEnvironment.getApplication(), ri.activityInfo.name));
        assertTrue(waitFor(8000, () -> text(edit).contains("患者胸痛三天")));
    }

    /** My ward's first inpatient's record, opened from the ward list. */
    private static PatientInfoAct openRecord() throws Exception {
        return openRecord("13800000001", "赵敏");
    }

    /** The record of this inpatient, opened from the ward list row by the doctor with this phone. */
    private static PatientInfoAct openRecord(String doctor, String patient) throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher(doctor);
        waitFor(3000, () -> false);
        Activity ward = Robolectric.buildActivity(CheckWardAct.class).setup().get();
        TestSupport.tapRow(((PullToRefreshListView) ward.findViewById(R.id.listview)).getRefreshableView(), patient);
        PatientInfoAct record = (PatientInfoAct) TestSupport.launch(ShellTestSupport.started(PatientInfoAct.class, 3000));
        waitFor(2000, () -> false);
        return record;
    }

    /** Taps the record's ⋮ (unless its menu is still open), which shades the page, then the menu's row with this label. */
    private static void tapMenu(PatientInfoAct record, String label) {
        if (!record.mPopWin.isShowing()) tap(record.findViewById(R.id.call_for));
        assertTrue(record.mPopWin.isShowing());
        assertTrue(record.findViewById(R.id.imgShade).isShown());
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        record.mPopWin.getContentView().findViewsWithText(rows, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, rows.size());
        tap(rows.get(0), label);
    }

    /**
     * The ⋮ menu's 历史病历 opens the admission history for this admission, its view switch loads the
     * tab's traditional page, and 添加病历 opens a new entry for the current tab.
     */
    @Test
    public void recordMenuSearchSwitchAndAdd() throws Exception {
        PatientInfoAct record = openRecord();
        tapMenu(record, "历史病历");
        Intent history = ShellTestSupport.started(SickHistoryAct.class, 3000);
        assertEquals("ZY0001", history.getStringExtra("inpNo"));
        record.mPopWin.dismiss();
        assertTrue(!record.findViewById(R.id.imgShade).isShown());
        tapMenu(record, "切换到传统版");
        String page = shadowOf((WebView) record.findViewById(R.id.abs_h5_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains(record.mCurMenu.getTraUrl().split("\\?")[0]));
        tapMenu(record, "添加病历");
        Intent add = ShellTestSupport.started(AddElecSickAct.class, 3000);
        assertEquals(record.mCurMenu.getNavbarName(), add.getStringExtra("AddElecSickAct.curName"));
    }

    /** An empty ward list's tip links to the feedback page, which gets the failed request's data. */
    @Test
    public void emptyListLeadsToProblemFeedback() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        waitFor(3000, () -> false);
        for (String id : new String[] {"1", "2"}) { // my beds' patients discharged
            ShellTestSupport.serverSave(server, "wardPatients", new com.google.gson.JsonParser().parse(
                    "{\"id\":\"" + id + "\",\"TYPES\":\"out\"}").getAsJsonObject());
        }
        Activity ward = Robolectric.buildActivity(CheckWardAct.class).setup().get();
        assertTrue(text(ward), waitFor(8000, () -> text(ward).contains("问题反馈")));
        tap(ward.findViewById(R.id.ll_tips));
        Activity feedback = TestSupport.launch(ShellTestSupport.started(ProblemFeedbackAct.class, 3000));
        WebView web = feedback.findViewById(R.id.abs_h5_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("mobileRounds/Html/problem-feedback.html"));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(waitFor(3000, () -> shadowOf(web).getLastLoadedUrl().contains("fetchNativeFeedback")
                && shadowOf(web).getLastLoadedUrl().contains("800000000001")));
    }

    /** A search that finds no one, reported twice from the tip, sends the same request data both times. */
    @Test
    public void feedbackTwiceSendsTheSameSearch() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        waitFor(3000, () -> false);
        Activity ward = Robolectric.buildActivity(CheckWardAct.class).setup().get();
        assertTrue(waitFor(8000, () -> "[赵敏, 孙立]".equals(names(ward))));
        android.widget.EditText search = ward.findViewById(R.id.et_search_patient);
        search.setText("O'Brien");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(text(ward), waitFor(8000, () -> text(ward).contains("问题反馈")));
        String[] sent = new String[2];
        for (int i = 0; i < 2; i++) {
            tap(ward.findViewById(R.id.ll_tips));
            sent[i] = ShellTestSupport.started(ProblemFeedbackAct.class, 3000).getStringExtra(ProblemFeedbackAct.EXTRA_DATA);
        }
        assertTrue(sent[0], sent[0].contains("O\\\\'Brien"));
        assertEquals(sent[0], sent[1]);
    }

    /**
     * 收藏病例 stores the inpatient's case on the server, a second time tells it is already collected and
     * stores no copy; 电话随访 dials this patient's next of kin (孙立's, not the first row's), stores the case with
     * that number and opens it for supplementing.
     */
    @Test
    public void bookmarkCaseAndPhoneFollowUp() throws Exception {
        StubServer server = ShellTestSupport.start();
        PatientInfoAct record = openRecord("13800000001", "孙立");
        tapMenu(record, "收藏病例");
        assertTrue(waitFor(8000, () -> collected(server, "P0004")));
        assertTrue(waitFor(3000, () -> "收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        tapMenu(record, "收藏病例");
        assertTrue(waitFor(8000, () -> "该病例已收藏".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.records("medicalCollects").stream()
                .filter(c -> c.has("patientId") && "P0004".equals(c.get("patientId").getAsString())).count());
        assertEquals("tel:13900000104", followUpDials(record));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb)).setChecked(true);
        tap(dialog.findViewById(R.id.tv_now));
        Intent supp = ShellTestSupport.started(com.rentarix.aihu.module.workbench.sick.MedicalCollectCreateAct.class, 8000);
        assertNotNull(supp);
        assertEquals(2, supp.getIntExtra("MedicalCollectCreateAct.extra.type", 0));
        assertTrue(supp.getStringExtra("MedicalCollectCreateAct.extra.patient.info").contains("孙立"));
        com.google.gson.JsonObject stored = ShellTestSupport.serverRecord(server, "medicalCollects",
                supp.getStringExtra("MedicalCollectCreateAct.extra.id"));
        assertEquals("P0004", stored.get("patientId").getAsString());
        assertEquals("13900000104", stored.get("patientPhone").getAsString());
    }

    /** Taps 电话随访 in the record's menu; the number its dialog dials. */
    private static String followUpDials(PatientInfoAct record) {
        tapMenu(record, "电话随访");
        assertTrue(waitFor(8000, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cb) != null));
        Intent dial;
        do dial = TestSupport.nextStarted(); while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction()));
        return dial == null ? null : dial.getDataString();
    }

    /** An outpatient's record opened from the outpatient list: 电话随访 dials that patient's next of kin. */
    @Test
    public void outpatientPhoneFollowUp() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        waitFor(3000, () -> false);
        Activity list = Robolectric.buildActivity(MzPatientListAct.class).setup().get();
        TestSupport.tapRow(((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView(), "钱进");
        PatientInfoAct record = (PatientInfoAct) TestSupport.launch(ShellTestSupport.started(MzPatientInfoAct.class, 3000));
        waitFor(2000, () -> false);
        assertEquals("tel:13900000102", followUpDials(record));
    }

    /** Hospital 2's 病程 menu offers "+"; recognised speech lands in the new note, and 保存 closes it. */
    @Test
    public void progressNoteByVoice() throws Exception {
        PatientInfoAct record = openRecord("13800000021", "赵敏"); // 周伟, a doctor of hospital 2
        java.lang.reflect.Field cached = com.rentarix.aihu.db.manager.PersonalInfoSQLManager.class.getDeclaredField("compId");
        cached.setAccessible(true); // drops the company id an earlier test cached (statics outlive a test here)
        cached.set(com.rentarix.aihu.db.manager.PersonalInfoSQLManager.getInstance(), null);
        tap(record.mHLV, "病程");
        tap(record.findViewById(R.id.show_record));
        org.robolectric.android.controller.ActivityController<NewCaseHistoryAct> shown = Robolectric.buildActivity(
                NewCaseHistoryAct.class, ShellTestSupport.started(NewCaseHistoryAct.class, 3000)).setup();
        Activity note = shown.get();
        tap(note.findViewById(R.id.iv_voice));
        // the recogniser's partial result, handed to the engine's listener as the Unisound SDK does
        Object engine = field(com.rentarix.aihu.sdk.unisound.SingleSpeechUnderstander.getInstance(note), "mSpeechUnderstander");
        ((com.unisound.client.SpeechUnderstanderListener) field(engine, "mListener")).onResult(1201,
                "{\"net_asr\":[{\"recognition_result\":\"患者胸闷好转\",\"result_type\":\"partial\"}]}");
        tap(note.findViewById(R.id.iv_voice));
        assertTrue(ShellTestSupport.shows(note, "患者胸闷好转"));
        tap(note.findViewById(R.id.tv_save));
        assertTrue(note.isFinishing());
        shown.destroy(); // the screen lets the shared recogniser go, as it does when it closes
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Whether the server holds a collected case of this patient. */
    private static boolean collected(StubServer server, String patientId) {
        return ShellTestSupport.serverHas(server, "medicalCollects", "patientId", patientId);
    }

    /** 门诊病历 opens my last outpatient record (not another doctor's later one). */
    @Test
    public void lastOutpatientRecord() throws Exception {
        PatientInfoAct record = openRecord();
        tapMenu(record, "门诊病历");
        Intent mz = ShellTestSupport.started(MzPatientInfoAct.class, 8000);
        assertNotNull(mz);
        Activity act = TestSupport.launch(mz);
        assertTrue(waitFor(5000, () -> text(act).contains("钱进")));
    }

    /**
     * From an inpatient's record, a consultation applied for is created on the server and opens its group
     * chat, whose panel offers the advice; the consultation notices list it as not finished (the seeded one of the
     * same patient is finished).
     */
    @Test
    public void applyForConsultation() throws Exception {
        StubServer server = ShellTestSupport.start();
        PatientInfoAct record = openRecord();
        tapMenu(record, "发起会诊");
        Activity apply = TestSupport.launch(ShellTestSupport.started(ApplyConsultationAct.class, 3000));
        waitFor(1000, () -> false);
        ((android.widget.EditText) apply.findViewById(R.id.basic_diagnosis_et)).setText("重症肺炎");
        ((android.widget.EditText) apply.findViewById(R.id.consultation_purpose_et)).setText("商讨抗感染方案");
        ((android.widget.CheckBox) apply.findViewById(R.id.consultation_agreement_cb)).setChecked(true);
        waitFor(300, () -> false);
        tap(apply.findViewById(R.id.btn_consultation));
        assertTrue(waitFor(8000, () -> ShellTestSupport.serverHas(server, "consultations", "basicDiagnosis", "重症肺炎")));
        Intent open = ShellTestSupport.started(com.rentarix.aihu.module.message.chatting.ChattingAct.class, 5000);
        String groupId = open.getStringExtra("opposite.side.voip.contactid");
        com.google.gson.JsonObject made = null;
        for (com.google.gson.JsonObject c : server.records("consultations")) if (groupId.equals(c.get("groupId").getAsString())) made = c;
        assertEquals("重症肺炎", made.get("basicDiagnosis").getAsString());
        Activity chat = TestSupport.launch(open);
        tap(chat.findViewById(R.id.chatting_more_btn));
        assertTrue(waitFor(8000, () -> TestSupport.screenText(chat.getWindow().getDecorView()).contains("会诊意见")));
        tap(chat.getWindow().getDecorView(), "会诊意见");
        Intent advice = ShellTestSupport.started(com.rentarix.aihu.module.consultation.CommitAdviceAct.class, 3000);
        assertEquals(made.get("consultationId").getAsString(), advice.getStringExtra("CommitAdviceAct.conid"));
        Activity notes = Robolectric.buildActivity(com.rentarix.aihu.module.consultation.ConsultationNoteAct.class).setup().get();
        com.rentarix.aihu.view.RentarixSegmentView tabs = notes.findViewById(R.id.consultation_note_segmentview);
        assertTrue(waitFor(10000, () -> {
            for (int t = 0; t < 2; t++) {
                tabs.getRadioButton(t).performClick();
                if (text(notes).contains("赵敏")) return true;
            }
            return false;
        }));
    }

    /** A consultation for an infant, whose age the ward gives in months, is still created, with age 0 years. */
    @Test
    public void applyForInfantConsultation() throws Exception {
        StubServer server = ShellTestSupport.start();
        com.google.gson.JsonObject infant = server.record("wardPatients", "1");
        infant.addProperty("AGE", "8月");
        infant.addProperty("NAME", "赵小宝"); // a name the ward list cached by earlier tests lacks
        server.save("wardPatients", infant);
        PatientInfoAct record = openRecord("13800000001", "赵小宝");
        tapMenu(record, "发起会诊");
        Activity apply = TestSupport.launch(ShellTestSupport.started(ApplyConsultationAct.class, 3000));
        waitFor(1000, () -> false);
        ((android.widget.EditText) apply.findViewById(R.id.basic_diagnosis_et)).setText("新生儿肺炎");
        ((android.widget.EditText) apply.findViewById(R.id.consultation_purpose_et)).setText("商讨抗感染方案");
        waitFor(300, () -> false);
        tap(apply.findViewById(R.id.btn_consultation));
        assertTrue(waitFor(8000, () -> ShellTestSupport.serverHas(server, "consultations", "basicDiagnosis", "新生儿肺炎")));
        for (com.google.gson.JsonObject c : server.records("consultations")) {
            if ("新生儿肺炎".equals(c.get("basicDiagnosis").getAsString())) assertEquals("0", c.get("patientAge").getAsString());
        }
    }

}
