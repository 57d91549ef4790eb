/*
 * Drives the clinic notice screens under Robolectric against the stub server, checking what each
 * screen shows, what it starts and what the server ends up recording. Most tests go through
 * login(), which logs the shell in and waits until ClinicSQLManager holds synced notices. They
 * then read notices from that local database, open a list, detail or chat screen, and tap through
 * it. The has helper polls the server's copy of a message for the read and process statuses the
 * screens send back.
 */
package com.rentarix.aihu.module.clinic;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.serverRecord;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.module.checkward.PatientInfoAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClinicNoticesTest {

    /**
     * Returns only once at least one type-2 notice is stored locally (up to 10 s), so callers can
     * take queryByType(2).get(0) without an empty list; the server is returned for status checks
     * through has.
     */
    private static StubServer login() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        assertTrue(waitFor(10000, () -> !ClinicSQLManager.getInstance().queryByType(2).isEmpty()));
        return server;
    }

    /**
     * Runs the activity through its full setup lifecycle with the notice passed under the "clinic"
     * extra.
     */
    private static <T extends Activity> T open(Class<T> cls, ClinicNotice notice) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("clinic", notice);
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /** The notices synced at login are listed, with cards of several layouts. */
    @Test
    public void browseNotices() throws Exception {
        login();
        ClinicAct act = Robolectric.buildActivity(ClinicAct.class).setup().get();
        ListView lv = act.findViewById(R.id.clinci_listview);
        // Only a lower bound is asserted, so notices added by other seeds do not break the count.
        assertTrue(lv.getAdapter().getCount() >= 4);
        String text = TestSupport.screenText(act.getWindow().getDecorView());
        assertTrue(text, text.contains("临床通知") && text.contains("查看详情"));
    }

    /** An admission notice whose birth date is written short does not keep the notices after it from the list. */
    @Test
    public void noticeAfterShortBirthDateListed() throws Exception {
        StubServer server = ShellTestSupport.start();
        // The birthday has a one-digit month and day; message 106, saved after it, must still be
        // synced and listed.
        server.save("messages", notice("105", "inHospital", "{\"name\": \"周伟\", \"sex\": \"男\", \"birthday\": \"1980-5-1\"}"));
        server.save("messages", notice("106", "outHospital", "{\"name\": \"吴芳\", \"sex\": \"女\", \"age\": \"52\"}"));
        login();
        // Waits for 106 to be stored before building the list, since ClinicAct reads what the sync
        // has already written.
        assertTrue(waitFor(5000, () -> ClinicSQLManager.getInstance().queryClinicNoticeByMsgId("106") != null));
        ClinicAct act = Robolectric.buildActivity(ClinicAct.class).setup().get();
        assertTrue(ShellTestSupport.shows(act, "吴芳"));
    }

    /**
     * Builds a message in the shape kept under "messages": outer routing and status fields, with
     * read and process status "0", and a nested domain repeating the subType. messageFieldList is
     * stored as a JSON string, not a nested object.
     */
    private static JsonObject notice(String id, String subType, String fields) {
        JsonObject domain = new JsonObject();
        domain.addProperty("msgId", id);
        domain.addProperty("msgContentEventTime", "2026-12-16 10:00:00");
        domain.addProperty("subType", subType);
        domain.addProperty("hospitalName", "仁达医院");
        domain.addProperty("url", "");
        domain.addProperty("createTime", "2026-12-16 10:00:00");
        domain.addProperty("messageFieldList", fields);
        JsonObject m = new JsonObject();
        m.addProperty("msgId", id);
        m.addProperty("channel", "clinic");
        m.addProperty("receiverVoip", "800000000001");
        m.addProperty("readStatus", "0");
        m.addProperty("processStatus", "0");
        m.addProperty("msgType", "clinic");
        m.addProperty("subType", subType);
        m.add("domain", domain);
        return m;
    }

    /**
     * The critical value's test is fetched by its number and shown; 去处理 sends process status 2,
     * 已处理 sends 1; the notice is then stored as handled.
     */
    @Test
    public void criticalValueHandled() throws Exception {
        StubServer server = login();
        ClinicNotice notice = ClinicSQLManager.getInstance().queryByType(2).get(0);
        // the same notice as a second screen opened before it was handled shows it
        ClinicNotice unhandled = ClinicSQLManager.getInstance().queryByType(2).get(0);
        // The first screen handles the notice through 去处理; unhandled is used later for the second
        // screen.
        ClinicEmergencyAct act = open(ClinicEmergencyAct.class, notice);
        assertTrue(ShellTestSupport.shows(act, "电解质"));
        assertTrue(ShellTestSupport.shows(act, "6.2超高 ↑ ↑ ↑"));
        tap(act.getWindow().getDecorView(), "去处理");
        // has with "2" needs both readStatus "1" and processStatus "2" on the server.
        assertTrue(waitFor(5000, () -> has(server, notice.getMessageId(), "2")));
        // Effectively final alias for the lambda below, because act is reassigned at the next
        // open.
        ClinicEmergencyAct handled = act;
        assertTrue(waitFor(5000, () -> handled.findViewById(R.id.emergency_showhandle).isShown()
                && !handled.findViewById(R.id.emergency_donthandle).isShown()));
        act = open(ClinicEmergencyAct.class, unhandled);
        tap(act.getWindow().getDecorView(), "已处理");
        assertTrue(waitFor(5000, () -> has(server, notice.getMessageId(), "1")));
        // The stored notice's detail body, cast to NoticeEmergency, must now report handled, not
        // only the server record.
        assertTrue(waitFor(5000, () -> ((NoticeEmergency) ClinicSQLManager.getInstance()
                .queryClinicNoticeByMsgId(notice.getMessageId()).getDetailBody()).getIsHandle()));
    }

    /** A default notice opens the patient record with the visit id as a number; reading it marks it read. */
    @Test
    public void defaultNoticeOpensPatientWithVisitId() throws Exception {
        StubServer server = login();
        // Type-3 notices are the ones opened with ClinicDefaultAct here.
        ClinicNotice notice = ClinicSQLManager.getInstance().queryByType(3).get(0);
        ClinicDefaultAct act = open(ClinicDefaultAct.class, notice);
        tap(act.getWindow().getDecorView(), "患者病例");
        Intent patient = ShellTestSupport.started(PatientInfoAct.class, 5000);
        assertNotNull(patient);
        // getIntExtra returns the default 0 when the extra is missing or not an int, so a visit id
        // sent as a string fails here.
        assertEquals(7, patient.getIntExtra("visited", 0));
        // A null process checks only readStatus "1".
        assertTrue(waitFor(5000, () -> has(server, notice.getMessageId(), null)));
    }

    /** A consultation's end tip in a chat opens that consultation's detail (its id is no clinic message's). */
    @Test
    public void consultationTipOpensItsDetail() throws Exception {
        login();
        String friend = "800000000002";
        // Stores a chat message whose type is ConsultationTxtCenter's class name, carrying
        // consultationId "1" in its extra JSON.
        com.rentarix.aihu.module.message.MsgTestSupport.store(friend, friend, "会诊发起人已于2026-12-15 16:00:00\n结束本次会诊,点击此处可查看会诊详情",
                com.rentarix.aihu.module.message.chatting.chattingitems.ConsultationTxtCenter.class.getName(),
                "{\"consultationId\":\"1\"}", "2026-12-15 16:00:00");
        Activity chat = Robolectric.buildActivity(com.rentarix.aihu.module.message.chatting.ChattingAct.class,
                new Intent(RuntimeEnvironment.getApplication(), com.rentarix.aihu.module.message.chatting.ChattingAct.class)
                        .putExtra("opposite.side.voip.contactid", friend)).setup().get();
        ListView lv = chat.findViewById(R.id.chatting_list);
        assertTrue(waitFor(3000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        // at keeps the last row whose body mentions 会诊详情; if none matches it stays -1 and getView
        // below fails.
        int at = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object m = lv.getAdapter().getItem(i);
            if (m instanceof com.rentarix.aihu.model.Message && ((com.rentarix.aihu.model.Message) m).getBody().contains("会诊详情")) at = i;
        }
        // Builds that row's view straight from the adapter and clicks its tv_center.
        lv.getAdapter().getView(at, null, lv).findViewById(R.id.tv_center).performClick();
        Intent detail = ShellTestSupport.started(com.rentarix.aihu.module.consultation.ConsultationDetailAct.class, 8000);
        assertNotNull(detail);
        assertEquals("1", ((com.rentarix.aihu.model.Consultation) detail.getSerializableExtra("consultation")).getConsultationId());
    }

    /**
     * True only when the server record exists, its readStatus is "1", and, unless process is null,
     * its processStatus equals process. Any failure while reading is wrapped in an unchecked
     * AssertionError so has needs no throws clause inside the polling lambdas.
     */
    private static boolean has(StubServer server, String msgId, String process) {
        try {
            com.google.gson.JsonObject r = serverRecord(server, "messages", msgId);
            return r != null && r.has("readStatus") && "1".equals(r.get("readStatus").getAsString())
                    && (process == null || (r.has("processStatus") && process.equals(r.get("processStatus").getAsString())));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
