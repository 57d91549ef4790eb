/*
 * Logs in through MsgTestSupport and stores one text message from FRIEND, then types part of it
 * into the search screen. It waits until row finds a result for FRIEND, and clicking that result
 * must start the chat with that contact.
 */
package com.rentarix.aihu.module.search;

import static com.rentarix.aihu.module.message.MsgTestSupport.FRIEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.model.Search;
import com.rentarix.aihu.module.message.MsgTestSupport;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching messages finds the chat and opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActTest {

    @Test
    public void findsAMessageAndOpensItsChat() {
        MsgTestSupport.login();
        MsgTestSupport.store(FRIEND, FRIEND, "血压复查结果正常", TxtR.class.getName(), "", "2026-12-14 08:00:00");
        SearchAct act = Robolectric.buildActivity(SearchAct.class).setup().get();
        ((EditText) act.findViewById(R.id.search_name)).setText("血压");
        ListView lv = act.findViewById(R.id.action_bar_search_listview);
        // Results arrive asynchronously, so row is polled until FRIEND's entry is listed.
        assertTrue(TestSupport.waitUntil(5000, () -> row(lv) >= 0));
        int pos = row(lv);
        // The row view is built from the adapter, and the position is also passed as the item id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Intent chat = MsgTestSupport.started(ChattingAct.class, 2000);
        assertEquals(FRIEND, chat.getStringExtra("opposite.side.voip.contactid"));
    }

    /**
     * Returns the index of the first Search result whose voip is FRIEND, or -1 if none; other item
     * types are skipped.
     */
    private static int row(ListView lv) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object s = lv.getAdapter().getItem(i);
            if (s instanceof Search && FRIEND.equals(((Search) s).getVoip())) return i;
        }
        return -1;
    }
}
