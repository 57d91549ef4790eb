package com.rentarix.aihu.module.message.retransmission;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.message.MsgTestSupport.FRIEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.message.MsgTestSupport;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.util.CardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17 and 18: forward a message to a recent chat; read an article card and share it. */
@RunWith(RobolectricTestRunner.class)
public class RetransmissionTest {

    private static final String OTHER = "800000000003";

    @Before
    public void setUp() {
        MsgTestSupport.login();
    }

    @Test
    public void forwardsATextToARecentChat() {
        MsgTestSupport.store(OTHER, OTHER, "王芳你好", TxtR.class.getName(), "", "2026-12-14 08:00:00");
        MsgTestSupport.store(FRIEND, FRIEND, "请转给王芳", TxtR.class.getName(), "", "2026-12-14 09:00:00");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChattingAct.class)
                .putExtra("opposite.side.voip.contactid", FRIEND);
        ChattingAct chat = Robolectric.buildActivity(ChattingAct.class, i).setup().get();
        ListView lv = chat.findViewById(R.id.chatting_list);
        assertTrue(TestSupport.waitUntil(3000, () -> lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(0) != null));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.chatting_content_itv).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = MsgTestSupport.started(RetransCommAct.class, 2000);
        assertNotNull(pick);

        RetransCommAct act = Robolectric.buildActivity(RetransCommAct.class, pick).setup().get();
        ListView sessions = act.findViewById(R.id.lv_datas);
        assertTrue(TestSupport.waitUntil(3000, () -> row(sessions, OTHER) >= 0));
        int pos = row(sessions, OTHER);
        sessions.performItemClick(sessions.getAdapter().getView(pos, null, sessions), pos, pos);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg(OTHER, "请转给王芳")));
    }

    private static int row(ListView lv, String num) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object d = lv.getAdapter().getItem(i);
            if (d instanceof AbstractRetransmissionAct.Data && num.equals(((AbstractRetransmissionAct.Data) d).num)) return i;
        }
        return -1;
    }

    @Test
    public void readsAnArticleAndSharesIt() {
        CardUtil.openCardURl("1", "高血压患者的日常管理", CardUtil.createCardUrl("1", "card1"), "m1");
        Intent page = MsgTestSupport.started(ArticleWebViewAct.class, 2000);
        assertNotNull(page);
        ArticleWebViewAct act = Robolectric.buildActivity(ArticleWebViewAct.class, page).setup().get();
        tap(act.findViewById(R.id.iv_right));
        Intent share = MsgTestSupport.started(RetransContactGroupAct.class, 2000);
        assertEquals("1", share.getStringExtra("cardId"));
    }
}
