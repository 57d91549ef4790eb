/*
 * Exercises the referral screens under Robolectric. The tests cover the new application form and
 * its editor screens, rejection, the receiver's list, the older list and detail flow, and the
 * referral inbox fed by a chat message. Most tests start the stub server, log in with a phone
 * number, drive the screens by taps and then check what the server stored, read back through
 * field. Editor screens that return a result go through edit, which runs the opened screen and
 * hands its result code and intent back to the form. Other activities are either built directly or
 * launched from the intent a tap started.
 */
package com.rentarix.aihu.module.transfering;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.serverRecord;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /**
     * Returns the named property of a server record as a string, or null when the record is
     * missing or has no such property; for example, field(server, "referrals", "1000", "name")
     * yields the submitted patient's name.
     */
    private static String field(StubServer server, String collection, String id, String name) {
        JsonObject r = serverRecord(server, collection, id);
        return r == null || !r.has(name) ? null : r.get(name).getAsString();
    }

    /** Taps the form's row, lets the editor screen it opens do the rest, and hands its result back to the form. */
    private static void edit(Activity form, int row, java.util.function.Consumer<Activity> fill) throws Exception {
        tap(form.findViewById(row));
        // The tap must start its editor for a result. That request's intent is what the editor is
        // launched with, and it is also what the returned result is matched against.
        ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
        Activity editor = TestSupport.launch(ask.intent);
        fill.accept(editor);
        // fill runs first, so the result code and intent read here are whatever its taps left set.
        // Without handing them back, the form never sees the edit.
        shadowOf(form).receiveResult(ask.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** A referral begun from a patient's chat, filled through its editors, reaches the server and the form closes. */
    @Test
    public void applyFromChat() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // Requests the patient's user data by voip and waits until the local user table holds it,
        // because the form fills its patient details from that row; the next test covers the case
        // with no row.
        com.rentarix.aihu.util.BusinessUtil.queryNetUserData("800000000101");
        assertTrue(waitFor(8000, () -> com.rentarix.aihu.db.manager.UserSQLManager.getInstance().queryUser("800000000101") != null));
        // Starts the form for that patient's voip; the intent it starts is caught and launched on
        // the next line.
        TransferApplyAct.startAct("800000000101");
        Activity form = TestSupport.launch(ShellTestSupport.started(TransferApplyAct.class, 3000));
        // Saving the patient editor untouched keeps the stored details, and those are the name and
        // phone checked at the end.
        edit(form, R.id.rl_patient_info, a -> a.findViewById(R.id.btn_save).performClick());
        edit(form, R.id.rl_first_result, a -> {
            ((EditText) a.findViewById(R.id.et_first_result)).setText("高血压2级");
            tap(a.findViewById(R.id.rl_right));
        });
        edit(form, R.id.rl_transfer_notes, a -> {
            ((EditText) a.findViewById(R.id.et_transfer_notes)).setText("请调整用药");
            tap(a.findViewById(R.id.rl_right));
        });
        edit(form, R.id.rl_case_update, a -> {
            ((android.widget.GridView) a.findViewById(R.id.service_sick_case_add_gridview)).performItemClick(null, 0, 0);
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("UploadImgAct.img.code", "p1"));
            tap(a.findViewById(R.id.tv_right));
        });
        // Admission info is not a result round trip. The doctor list and then the date screen are
        // started one after the other by taps, and the form shows the date once the date screen
        // reports it.
        tap(form.findViewById(R.id.rl_admission_info));
        Activity doctors = TestSupport.launch(ShellTestSupport.started(AdmissionsDoctorAct.class, 3000));
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) doctors.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(waitFor(8000, () -> TestSupport.screenText(lv).contains("李华")));
        // Items at some positions may be null, so only non-null items are cast to doctors. The
        // doctor with voip 800000000002 is clicked, which starts the date screen.
        for (int i = 0; i < lv.getCount(); i++) {
            Object d = lv.getItemAtPosition(i);
            if (d != null && "800000000002".equals(((com.rentarix.aihu.model.AdmissionsDoctor) d).getVoip())) lv.performItemClick(null, i, 0);
        }
        Activity date = TestSupport.launch(ShellTestSupport.started(AdmissionsTimeAct.class, 3000));
        // The date screen is a WebView page. Its JavaScript interface named Rentarix is fetched
        // from the shadow and callNative is invoked by reflection, with setAccessible letting the
        // call through.
        Object js = shadowOf((android.webkit.WebView) date.findViewById(R.id.abs_h5_webview)).getJavascriptInterface("Rentarix");
        java.lang.reflect.Method call = js.getClass().getMethod("callNative", String.class, String.class, String.class);
        call.setAccessible(true);
        // The sendReferralDate payload carries schedule id s9, a referral date and a full date
        // label. The form must then show the full label, and the server must store s9.
        call.invoke(js, "sendReferralDate",
                "{\"scheduleId\":\"s9\",\"referralDate\":\"2026-12-20\",\"fullDate\":\"2026-12-20 上午\"}", null);
        assertTrue(ShellTestSupport.shows(form, "2026-12-20 上午"));
        tap(form.findViewById(R.id.btn_submit));
        assertTrue(waitFor(8000, form::isFinishing));
        // The stub server keeps the new referral under id 1000. The fields checked come from the
        // stored patient details, the chosen doctor, the schedule and the uploaded record.
        assertEquals("赵敏", field(server, "referrals", "1000", "name"));
        assertEquals("13900000001", field(server, "referrals", "1000", "phoneNum"));
        assertEquals("800000000002", field(server, "referrals", "1000", "receiverVoip"));
        assertEquals("s9", field(server, "referrals", "1000", "scheduleId"));
        assertEquals("p1", field(server, "referrals", "1000", "medicalRecords"));
    }

    /** A referral begun from the chat of a contact this phone holds no user row for starts empty and takes what is typed. */
    @Test
    public void applyFromChatOfAContactNotStoredHere() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // This voip has no local user row, so the patient editor opens empty and its four fields
        // are typed in.
        assertTrue(com.rentarix.aihu.db.manager.UserSQLManager.getInstance().queryUser("800000000102") == null);
        TransferApplyAct.startAct("800000000102");
        Activity form = TestSupport.launch(ShellTestSupport.started(TransferApplyAct.class, 3000));
        edit(form, R.id.rl_patient_info, a -> {
            ((EditText) a.findViewById(R.id.et_name)).setText("钱进");
            ((EditText) a.findViewById(R.id.et_age)).setText("35");
            ((EditText) a.findViewById(R.id.et_id_number)).setText("110101199104040049");
            ((EditText) a.findViewById(R.id.et_phone)).setText("13900000002");
            tap(a.findViewById(R.id.btn_save));
        });
        edit(form, R.id.rl_first_result, a -> {
            ((EditText) a.findViewById(R.id.et_first_result)).setText("高血压2级");
            tap(a.findViewById(R.id.rl_right));
        });
        // Submitting without 转诊说明 is refused with a toast, and the form keeps the typed name and
        // diagnosis.
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请填写转诊说明", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(ShellTestSupport.shows(form, "钱进"));
        assertTrue(ShellTestSupport.shows(form, "高血压2级"));
    }

    /** The patient form keeps a wrong phone number back and hands on a right one. */
    @Test
    public void patientFormChecksPhone() {
        // The record fills every field the patient editor reads, but its phone number has only
        // seven digits.
        com.rentarix.aihu.model.TransferRecord r = new com.rentarix.aihu.model.TransferRecord();
        r.setName("赵敏");
        r.setSex("1");
        r.setAge("36");
        r.setIdNum("110101199003030036");
        r.setPhoneNum("1390000");
        Activity form = ShellTestSupport.open(InputPatientInfoAct.class, new Intent().putExtra(InputPatientInfoAct.EXTRA_RECORD, r));
        // The short number gets the phone toast and the screen stays open. After an eleven-digit
        // number is entered, the result intent carries that phone and the record's sex, unchanged
        // as "1".
        tap(form.findViewById(R.id.btn_save));
        assertEquals(form.getString(R.string.tips_validate_phone_unright), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000001");
        tap(form.findViewById(R.id.btn_save));
        assertEquals("13900000001", shadowOf(form).getResultIntent().getStringExtra("phone"));
        assertEquals("1", shadowOf(form).getResultIntent().getStringExtra("sex"));
    }

    /** The patient form keeps back an age typed as the phone number with the age toast, and stays open. */
    @Test
    public void patientFormChecksAge() {
        com.rentarix.aihu.model.TransferRecord r = new com.rentarix.aihu.model.TransferRecord();
        r.setName("赵敏");
        r.setSex("1");
        r.setAge("36");
        r.setIdNum("110101199003030036");
        r.setPhoneNum("13900000001");
        Activity form = ShellTestSupport.open(InputPatientInfoAct.class, new Intent().putExtra(InputPatientInfoAct.EXTRA_RECORD, r));
        ((EditText) form.findViewById(R.id.et_age)).setText("13900000001");
        // The age field was given an eleven-digit value. Saving must leave the age toast as the
        // latest toast and keep the screen open.
        tap(form.findViewById(R.id.btn_save));
        assertEquals(form.getString(R.string.tips_validate_age_nomore_150), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    /** The patient form's 我的患者 lists my patients (none here: no WeChat patient is followed) beside their alphabet bar. */
    @Test
    public void myPatientsBesideTheirAlphabetBar() throws Exception {
        ShellTestSupport.loginDoctor();
        // The list is opened with EXTRA_SOURCE "choose"; besideItsAlphabetBar checks its layout,
        // and the list shows its 暂无数据 placeholder.
        Activity mine = ShellTestSupport.open(MyPatientAct.class, new Intent().putExtra(MyPatientAct.EXTRA_SOURCE, "choose"));
        TestSupport.besideItsAlphabetBar(mine);
        assertTrue(TestSupport.screenText(mine.findViewById(R.id.list_view)).contains("暂无数据"));
    }

    /** The receiving doctor's referral list shows the referral sent to him. */
    @Test
    public void receiverListShowsReferral() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // The activity is built directly and its list fills from the server, so its text is polled
        // for up to ten seconds for the referral's patient name.
        Activity list = Robolectric.buildActivity(ReceiverTransferingAct.class).setup().get();
        assertTrue(waitFor(10000, () -> TestSupport.screenText(list.getWindow().getDecorView()).contains("钱进")));
    }

    /** Rejecting a referral with a reason stores the reject state and the reason; the lists then read it as failed. */
    @Test
    public void rejectWithReason() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // Opens the reason screen for referral id 1.
        InputRejectReasonAct.startAct("1");
        Activity act = TestSupport.launch(ShellTestSupport.started(InputRejectReasonAct.class, 3000));
        ((EditText) act.findViewById(R.id.et_content)).setText("床位已满");
        tap(act.findViewById(R.id.tv_save));
        // Saving sends the reason. The server record must then read status "3", the typed
        // refuseReason and referralState "4".
        assertTrue(waitFor(8000, () -> "3".equals(field(server, "referrals", "1", "status"))));
        assertEquals("床位已满", field(server, "referrals", "1", "refuseReason"));
        assertEquals("4", field(server, "referrals", "1", "referralState"));
    }

    /** In the old flow, a rejection reason typed on its own screen is sent with the reject state. */
    @Test
    public void oldFlowRejectWithReason() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        // The detail screen takes the referral as a TransferMsg extra under DATA, with id 1 and
        // state "0".
        TransferMsg msg = new TransferMsg();
        msg.setReferralId("1");
        msg.setName("钱进");
        msg.setState("0");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransferDetailAct.class).putExtra(TransferDetailAct.DATA, msg);
        Activity detail = Robolectric.buildActivity(TransferDetailAct.class, i).setup().get();
        // tv_reject asks the old reason screen for a result, and that screen finishes on save.
        // Only after its result reaches the detail does the server record show status "3" and the
        // returnReason.
        tap(detail.findViewById(R.id.tv_reject));
        ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        Activity reason = Robolectric.buildActivity(OldInputRejectReasonAct.class, ask.intent).setup().get();
        ((EditText) reason.findViewById(R.id.et_content)).setText("非本院收治范围");
        tap(reason.findViewById(R.id.tv_save));
        assertTrue(reason.isFinishing());
        shadowOf(detail).receiveResult(ask.intent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        assertTrue(waitFor(8000, () -> "3".equals(field(server, "oldReferrals", "1", "status"))));
        assertEquals("非本院收治范围", field(server, "oldReferrals", "1", "returnReason"));
    }

    /** The old form's health record button opens for an inpatient's ID card and closes again for an ID card the hospital has no stay for. */
    @Test
    public void oldFormHealthRecordFollowsTheIdCard() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        Activity form = Robolectric.buildActivity(OldTransferApplyAct.class).setup().get();
        // tv_get looks up the typed ID card, and tv_jkda becomes enabled for a card with a
        // hospital stay. Looking up a second card with no stay must disable it again rather than
        // keep the first answer.
        android.view.View record = form.findViewById(R.id.tv_jkda);
        ((EditText) form.findViewById(R.id.et_id_card)).setText("110101199003030036");
        tap(form.findViewById(R.id.tv_get));
        assertTrue(waitFor(8000, record::isEnabled));
        ((EditText) form.findViewById(R.id.et_id_card)).setText("110101199104040049");
        tap(form.findViewById(R.id.tv_get));
        assertTrue(waitFor(8000, () -> !record.isEnabled()));
    }

    /**
     * The old referral list's pending row names its sender and the sender's hospital and offers its actions by name;
     * its detail shows the patient and the sender; 接受 sends the accept state.
     */
    @Test
    public void oldListRowActions() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        Activity list = Robolectric.buildActivity(TransferListAct.class).setup().get();
        android.widget.ListView lv = list.findViewById(R.id.lv_transfers);
        // Rows load asynchronously, so the test waits until the first row reads 待接收. The row's
        // text is passed as the assertion message, so a failure shows what the row held.
        assertTrue(waitFor(8000, () -> lv.getChildCount() > 0 && TestSupport.screenText(lv.getChildAt(0)).contains("待接收")));
        String row = TestSupport.screenText(lv.getChildAt(0));
        assertTrue(row, row.contains("取消转诊") && row.contains("拒绝") && !row.contains("已接收"));
        assertTrue(row, row.contains("初诊医生：刘强") && row.contains("城东社区卫生服务中心"));
        // 查看详情 in the row starts the detail, and 接受 in the same row then sends status "1" for old
        // referral 1.
        tap(lv.getChildAt(0), "查看详情");
        Activity detail = TestSupport.launch(ShellTestSupport.started(TransferDetailAct.class, 3000));
        String shown = TestSupport.screenText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("钱进") && shown.contains("初诊医生：刘强"));
        tap(lv.getChildAt(0), "接受");
        assertTrue(waitFor(8000, () -> "1".equals(field(server, "oldReferrals", "1", "status"))));
    }

    /**
     * A referral application message lands in the referral inbox with the receiver's buttons; 接受 accepts the
     * referral (waiting for the visit), after which the buttons give way to the detail link; the row opens the detail.
     */
    @Test
    public void referralInbox() throws Exception {
        com.rentarix.aihu.module.message.MsgTestSupport.login();
        StubServer server = TestSupport.startServer();
        // A referral application push is simulated: the data map marks it as a backStage applyMsg
        // with sub type createReferralReceive and message id 13, and it arrives as text from
        // MsgTestSupport.FRIEND.
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("identity", "backStage");
        data.put("msgType", "applyMsg");
        data.put("msgId", "13");
        data.put("subType", "createReferralReceive");
        com.rentarix.aihu.module.message.MsgTestSupport.receiveText(com.rentarix.aihu.module.message.MsgTestSupport.FRIEND, "转诊申请", data);
        // The inbox is opened only after a TransferMsgDetail of type applyMsg has been stored
        // locally.
        assertTrue(waitFor(8000, () -> !com.rentarix.aihu.db.manager.SqlManager.getInstance()
                .findAllByWhere(com.rentarix.aihu.model.TransferMsgDetail.class, "msg_type='applyMsg'").isEmpty()));
        TransferMsgsAct.startAct("applyMsg");
        Activity inbox = TestSupport.launch(ShellTestSupport.started(TransferMsgsAct.class, 3000));
        assertTrue(waitFor(3000, () -> TestSupport.screenText(inbox.getWindow().getDecorView()).contains("钱进")));
        android.widget.ListView lv = inbox.findViewById(R.id.lv_transfers);
        // The first row's receive_ll holds the receiver's buttons, 接受接诊 and 拒绝接诊. Accepting asks
        // for confirmation, and btn_right in that dialog confirms it.
        assertTrue(waitFor(8000, () -> lv.getChildAt(0).findViewById(R.id.receive_ll).isShown()));
        assertTrue(TestSupport.screenText(lv.getChildAt(0)).contains("拒绝接诊"));
        tap(lv.getChildAt(0), "接受接诊");
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        // The accept shows on the server as referralState "2", after which receive_ll hides;
        // clicking the row then starts TransferRecordDetailAct.
        assertTrue(waitFor(8000, () -> "2".equals(field(server, "referrals", "1", "referralState"))));
        assertTrue(waitFor(8000, () -> !lv.getChildAt(0).findViewById(R.id.receive_ll).isShown()));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent detail = ShellTestSupport.started(TransferRecordDetailAct.class, 3000);
        assertTrue(detail != null);
    }
}
