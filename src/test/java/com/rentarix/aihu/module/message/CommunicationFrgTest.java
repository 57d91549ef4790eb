/*
 * Robolectric tests of the messages tab fragment. setUp logs in and stores one unread text each
 * for a friend and for the system-notice, exam and follow-up contact ids. It then hosts the
 * fragment in a bare FragmentActivity and keeps its list. The row helpers find a session by
 * contact id and build a fresh row view for it, which the tests click or long-press. The tests
 * check the unread badge, pinning, a session created by a newly arrived message, the screen each
 * row opens, and a quiet notification once the alert sound is switched off.
 */
package com.rentarix.aihu.module.message;

import static com.rentarix.aihu.module.message.MsgTestSupport.FRIEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.module.message.notice.SystemMessageAct;
import com.rentarix.aihu.module.self.setting.NewMsgAct;
import com.rentarix.aihu.module.team.work.PatientRecordListAct;
import com.rentarix.aihu.module.workbench.dk.ExamMessageAct;
import com.rentarix.aihu.util.MsgSettingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The messages tab lists the conversations and opens the right screen for each. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationFrgTest {

    /**
     * List of the hosted fragment, set in setUp; both row helpers read from its adapter.
     */
    private ListView mList;

    @Before
    public void setUp() {
        MsgTestSupport.login();
        // The four messages get different hours, from 06:00 to 09:00, so their sessions carry
        // distinct times.
        MsgTestSupport.store(FRIEND, FRIEND, "早上好", TxtR.class.getName(), "", "2026-12-15 08:00:00");
        MsgTestSupport.store("systemNoticeId", "systemNoticeId", "系统通知", TxtR.class.getName(), "", "2026-12-15 09:00:00");
        MsgTestSupport.store("examId", "examId", "考试通知", TxtR.class.getName(), "", "2026-12-15 07:00:00");
        MsgTestSupport.store("followTableMsgId", "followTableMsgId", "随访", TxtR.class.getName(), "", "2026-12-15 06:00:00");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunicationFrg frg = new CommunicationFrg();
        // commitNow attaches the fragment synchronously, so its view exists when the list is
        // looked up below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frg).commitNow();
        // The condition is never true, so this only lets 500 ms pass for the fragment to load its
        // sessions; the result is ignored.
        TestSupport.waitUntil(500, () -> false);
        mList = frg.getView().findViewById(R.id.lv_communication);
    }

    /**
     * Returns the adapter position of the first Session row with this contact id, or -1; rows
     * holding other objects are skipped.
     */
    private int row(String contactId) {
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            Object item = mList.getAdapter().getItem(i);
            if (item instanceof Session && contactId.equals(((Session) item).getContactId())) return i;
        }
        return -1;
    }

    /**
     * Builds a new view for the row with no view to recycle; an unknown contact id passes position
     * -1.
     */
    private View rowView(String contactId) {
        return mList.getAdapter().getView(row(contactId), null, mList);
    }

    @Test
    public void listsPinsCountsAndRefreshes() {
        assertTrue(row("systemNoticeId") >= 0);
        // Exactly one unread message was stored for the friend, so the badge reads "1".
        assertEquals("1", ((TextView) rowView(FRIEND).findViewById(R.id.comm_unread_tv)).getText().toString());
        // long press, pin
        rowView(FRIEND).performLongClick();
        // Item 0 of the long-press dialog pins the chat. Afterwards the friend's row is expected
        // at position 0, even though the 09:00 system notice is newer than the friend's 08:00
        // text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(TestSupport.waitUntil(3000, () -> row(FRIEND) == 0));
        // a message from another account arrives
        MsgTestSupport.receiveText("800000000003", "王芳的消息");
        // receiveText logs in as the sender, sends through the IM cloud and logs back in as ME, so
        // the new session can only appear after that round trip.
        assertTrue(TestSupport.waitUntil(5000, () -> row("800000000003") >= 0));
    }

    @Test
    public void opensTheScreenOfEachRow() {
        rowView("systemNoticeId").performClick();
        // started returns the next started activity of that class, skipping others, or null after
        // 2000 ms, which fails the assertion.
        assertNotNull(MsgTestSupport.started(SystemMessageAct.class, 2000));
        rowView("examId").performClick();
        assertNotNull(MsgTestSupport.started(ExamMessageAct.class, 2000));
        rowView("followTableMsgId").performClick();
        assertNotNull(MsgTestSupport.started(PatientRecordListAct.class, 2000));
        rowView(FRIEND).performClick();
        Intent chat = MsgTestSupport.started(ChattingAct.class, 2000);
        assertEquals(FRIEND, chat.getStringExtra("opposite.side.voip.contactid"));
    }

    /** With the new-message alert's sound switched off, a message that arrives then makes no sound (API 26+). */
    @Test
    public void soundOffPostsAQuietNotification() {
        // visible() attaches the window so that the switch can receive the touch events below.
        NewMsgAct alerts = Robolectric.buildActivity(NewMsgAct.class).setup().visible().get();
        View voice = alerts.findViewById(R.id.voiceSwitch);
        long down = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later, both at (10,10), form a tap on the sound
        // switch; the test then waits until the stored ring setting reads off.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(TestSupport.waitUntil(3000, () -> !MsgSettingUtil.isRing()));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MsgTestSupport.receiveText("800000000003", "王芳的消息");
        assertTrue(TestSupport.waitUntil(5000, () -> !shadowOf(nm).getAllNotifications().isEmpty()));
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        // The posted notification's channel must rank below default importance, and channels below
        // that level play no sound.
        assertTrue(nm.getNotificationChannel(posted.getChannelId()).getImportance() < NotificationManager.IMPORTANCE_DEFAULT);
    }
}
