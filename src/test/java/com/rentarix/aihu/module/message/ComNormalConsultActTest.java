/*
 * Robolectric test that logs in, fetches a patient's profile and stores one unread text from that
 * patient. It then opens the normal-consult screen and checks that the first row is that patient's
 * session and that clicking the row starts the chat with the patient. The profile must already be
 * in the local user table before the message is stored and the screen is built, so the test waits
 * for it first.
 */
package com.rentarix.aihu.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.ComNormalConsultAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.util.BusinessUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A patient's consultation is listed among the normal consults and opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ComNormalConsultActTest {

    @Test
    public void listsPatientConsultsAndOpensTheChat() {
        MsgTestSupport.login();
        String patient = "800000000102";
        BusinessUtil.queryNetUserData(patient);
        // Polls for up to 5000 ms; the assertion fails if the profile never reaches the user
        // table.
        assertTrue(TestSupport.waitUntil(5000, () -> UserSQLManager.getInstance().queryUser(patient) != null));
        MsgTestSupport.store(patient, patient, "医生您好，我头疼", TxtR.class.getName(), "", "2026-12-15 08:00:00");
        ComNormalConsultAct act = Robolectric.buildActivity(ComNormalConsultAct.class).setup().get();
        ListView lv = act.findViewById(R.id.lv_communication);
        assertTrue(TestSupport.waitUntil(3000, () -> lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(0) != null));
        // The row's contact id is the patient number with a "normalConsultId_" prefix, e.g.
        // "normalConsultId_800000000102", while the chat below is opened with the bare number.
        assertEquals("normalConsultId_" + patient, ((Session) lv.getAdapter().getItem(0)).getContactId());
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent chat = MsgTestSupport.started(ChattingAct.class, 2000);
        // The chat receives the patient's number under the contact-id extra, without the prefix.
        assertEquals(patient, chat.getStringExtra("opposite.side.voip.contactid"));
    }
}
