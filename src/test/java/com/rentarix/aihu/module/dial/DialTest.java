/*
 * Exercises the call-history screen opened by its icall url. Tests seed CallHistorySQLManager
 * directly, build DialAct and check its rows, one number's detail screen, the dial pad's outgoing
 * intent and deleting a row by long press. Rows group calls by number, newest first: three calls
 * from two numbers give two rows, and the newest number leads. The call table is shared between
 * tests, so the delete test empties it with clearCalls before and after.
 */
package com.rentarix.aihu.module.dial;

import static com.rentarix.aihu.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.CallHistorySQLManager;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.module.message.MsgTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The call history (its workbench url), one contact's calls, and dialling a number. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    /**
     * Seeds three calls, two from one number, then checks the list, that number's detail, and
     * dialling that same number from the pad.
     */
    @Test
    public void historyDetailAndDialling() throws Exception {
        MsgTestSupport.login();
        long now = System.currentTimeMillis();
        CallHistorySQLManager.getInstance().insertDial(new CallHistory("13800000005", 0, now - 60000));
        CallHistorySQLManager.getInstance().insertDial(new CallHistory("13800000004", 0, now - 30000));
        // The newest call makes 13800000004's row the first one.
        CallHistorySQLManager.getInstance().insertDial(new CallHistory("13800000004", 0, now));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("icall://com.rentarix.aihu/dial"));
        // The url must resolve to DialAct through the manifest before the screen is built from
        // that intent.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(DialAct.class.getName(), ri.activityInfo.name);
        Activity act = Robolectric.buildActivity(DialAct.class, view).setup().get();
        ListView lv = act.findViewById(R.id.dial_list);
        assertTrue(TestSupport.waitUntil(3000, () -> lv.getChildCount() > 1
                && TestSupport.screenText(lv.getChildAt(0)).contains("刘强")));

        // 刘强's row (13800000004): its detail button (its picture) opens his two calls, not the other number's
        tap(lv.getChildAt(0).findViewById(R.id.dials_detail_iv));
        Activity detail = TestSupport.launch(MsgTestSupport.started(DialDetailAct.class, 2000));
        ListView calls = detail.findViewById(R.id.call_listview);
        // Exactly two calls proves the detail holds only its own number's calls, not the third,
        // older call.
        assertTrue(TestSupport.waitUntil(3000, () -> calls.getAdapter() != null && calls.getAdapter().getCount() == 2));

        // The pad is built from the intent DialAct started, so any extras it passes reach
        // DialNumberAct.
        tap(act.findViewById(R.id.dial_up_dial));
        Intent pad = MsgTestSupport.started(DialNumberAct.class, 2000);
        Activity dial = Robolectric.buildActivity(DialNumberAct.class, pad).setup().get();
        // 1, 3, 8, seven zeros and 4 compose 13800000004, the number expected in the tel: uri
        // below.
        for (int id : new int[]{R.id.dial_one, R.id.dial_three, R.id.dial_eight, R.id.dial_zero, R.id.dial_zero,
                R.id.dial_zero, R.id.dial_zero, R.id.dial_zero, R.id.dial_zero, R.id.dial_zero, R.id.dial_four}) {
            dial.findViewById(id).performClick();
        }
        tap(dial.findViewById(R.id.dial_call));
        // One-element array so the lambda can hand back the intent it found.
        final Intent[] call = new Intent[1];
        assertTrue(TestSupport.waitUntil(3000, () -> {
            Intent i;
            // Drains started intents, skipping unrelated ones, until one carries ACTION_DIAL or
            // ACTION_CALL; either is accepted.
            while ((i = TestSupport.nextStarted()) != null) {
                if (Intent.ACTION_DIAL.equals(i.getAction()) || Intent.ACTION_CALL.equals(i.getAction())) {
                    call[0] = i;
                    return true;
                }
            }
            return false;
        }));
        assertEquals("tel:13800000004", call[0].getDataString());
    }

    /** A call logged while the delete question is open: confirming deletes the long-pressed row's calls. */
    @Test
    public void deletesTheLongPressedRow() throws Exception {
        MsgTestSupport.login();
        clearCalls(); // calls other tests left
        long now = System.currentTimeMillis();
        CallHistorySQLManager.getInstance().insertDial(new CallHistory("13800000005", 0, now - 60000));
        CallHistorySQLManager.getInstance().insertDial(new CallHistory("13800000004", 0, now - 30000));
        try {
            Activity act = Robolectric.buildActivity(DialAct.class, new Intent(Intent.ACTION_VIEW, Uri.parse("icall://com.rentarix.aihu/dial"))).setup().get();
            ListView lv = act.findViewById(R.id.dial_list);
            assertTrue(TestSupport.waitUntil(3000, () -> lv.getChildCount() == 2));
            // the second row is the older call, 13800000005's
            lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
            // A third number's call is logged and the update broadcast sent while the question is
            // open, so the rows refresh and shift under it.
            CallHistorySQLManager.getInstance().insertDial(new CallHistory("13800000003", 0, now));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.rentarix.icall.dial_records_table_update"));
            assertTrue(TestSupport.waitUntil(3000, () -> lv.getChildCount() == 3));
            // Confirming must still delete the long-pressed number's calls, not whatever row now
            // sits at that position.
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            assertTrue(TestSupport.waitUntil(3000, () -> lv.getChildCount() == 2));
            assertTrue(CallHistorySQLManager.getInstance().queryDialsByPhoneNumber("13800000005", 0).isEmpty());
            // The other number keeps its single call.
            assertEquals(1, CallHistorySQLManager.getInstance().queryDialsByPhoneNumber("13800000004", 0).size());
        } finally {
            clearCalls();
        }
    }

    /**
     * Each row's getIds joins its calls' ids with commas; deleting them row by row removes every
     * call queryDials returns.
     */
    private static void clearCalls() {
        for (CallHistory c : CallHistorySQLManager.getInstance().queryDials()) {
            CallHistorySQLManager.getInstance().deleteDialsByIds(c.getIds().split(","));
        }
    }
}
