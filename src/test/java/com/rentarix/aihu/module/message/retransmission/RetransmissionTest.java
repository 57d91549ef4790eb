/*
 * Robolectric tests of forwarding and sharing, each run after logging in. forwardPicker stores one
 * text each from OTHER and FRIEND, opens the chat with the given contact, long-presses its first
 * item and picks the forward entry, then builds the RetransCommAct that this starts. tapRow finds
 * a row by the num of its AbstractRetransmissionAct.Data and clicks it the way a user would. Each
 * send is then confirmed in a dialog and checked by polling the local message table for the
 * forwarded body or for the picture view class. The article test opens a card page, shares it to a
 * contact with a note, and checks that the note was stored.
 */
package com.rentarix.aihu.module.message.retransmission;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.message.MsgTestSupport.FRIEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.message.MsgTestSupport;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgT;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.util.CardUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Forward a message to a recent chat or to picked contacts; read an article card and share it with a contact. */
@RunWith(RobolectricTestRunner.class)
public class RetransmissionTest {

    /**
     * Number of the second contact, used either as the forward target or as the chat that is
     * forwarded from.
     */
    private static final String OTHER = "800000000003";

    @Before
    public void setUp() {
        MsgTestSupport.login();
    }

    /** The last text of this chat, long-pressed and sent on to 转发: the forward picker of recent chats. */
    private static RetransCommAct forwardPicker(String chatWith) {
        // Each chat gets exactly one stored text, so item 0 of the opened chat is that contact's
        // text.
        MsgTestSupport.store(OTHER, OTHER, "王芳你好", TxtR.class.getName(), "", "2026-12-14 08:00:00");
        MsgTestSupport.store(FRIEND, FRIEND, "请转给王芳", TxtR.class.getName(), "", "2026-12-14 09:00:00");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChattingAct.class)
                .putExtra("opposite.side.voip.contactid", chatWith);
        ChattingAct chat = Robolectric.buildActivity(ChattingAct.class, i).setup().get();
        ListView lv = chat.findViewById(R.id.chatting_list);
        assertTrue(TestSupport.waitUntil(3000, () -> lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(0) != null));
        // Long-presses the text content of item 0; item 1 of the menu that appears opens the
        // picker of recent chats.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.chatting_content_itv).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = MsgTestSupport.started(RetransCommAct.class, 2000);
        assertNotNull(pick);
        return Robolectric.buildActivity(RetransCommAct.class, pick).setup().get();
    }

    @Test
    public void forwardsATextToARecentChat() {
        RetransCommAct act = forwardPicker(FRIEND);
        ListView sessions = act.findViewById(R.id.lv_datas);
        tapRow(sessions, OTHER);
        // The confirm dialog's right button sends, after which the forwarded text is expected
        // among OTHER's stored messages.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg(OTHER, "请转给王芳")));
    }

    /** A received picture is downloaded with its file and forwarded as a picture. */
    @Test
    public void forwardsAReceivedPicture() throws Exception {
        MsgTestSupport.store(OTHER, OTHER, "王芳你好", TxtR.class.getName(), "", "2026-12-14 08:00:00");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ecg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×40 PNG is written to the cache directory so that the image message has a real
            // file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receive sends the picture as FRIEND through the IM cloud and then logs back in as ME.
        MsgTestSupport.receive(FRIEND, MessageBuilder.createImageMessage(MsgTestSupport.ME, SessionTypeEnum.P2P, picture, "ecg.png"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChattingAct.class)
                .putExtra("opposite.side.voip.contactid", FRIEND);
        ChattingAct chat = Robolectric.buildActivity(ChattingAct.class, i).setup().get();
        ListView lv = chat.findViewById(R.id.chatting_list);
        // Waits up to 8000 ms, longer than for texts, because the received picture's file has to
        // be downloaded first.
        assertTrue(TestSupport.waitUntil(8000, () -> lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(0) != null));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.chatting_content_iv).performLongClick();
        // For a picture the forward entry is menu item 0, not item 1 as for a text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = MsgTestSupport.started(RetransCommAct.class, 2000);
        RetransCommAct act = Robolectric.buildActivity(RetransCommAct.class, pick).setup().get();
        tapRow(act.findViewById(R.id.lv_datas), OTHER);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // Success means that some message stored under OTHER has the ImgT view class.
        assertTrue(TestSupport.waitUntil(5000, () -> {
            for (Message m : MessageSQLManager.getInstance().query(OTHER)) {
                if (ImgT.class.getName().equals(m.getMsgViewClass())) return true;
            }
            return false;
        }));
    }

    /** 创建新聊天 lists my contacts; each one tapped is ticked, joins the strip and the 发送(n) count, which sends to them. */
    @Test
    public void forwardsATextToPickedContacts() throws Exception {
        // The picker is opened from the chat with OTHER, so the text to forward is OTHER's "王芳你好",
        // and it is expected in FRIEND's chat.
        RetransCommAct comm = forwardPicker(OTHER);
        tap(comm.findViewById(R.id.tv_jump), "创建新聊天");
        RetransContactAct act = (RetransContactAct) TestSupport.launch(MsgTestSupport.started(RetransContactAct.class, 2000));
        ListView contacts = act.findViewById(R.id.lv_datas);
        // The view with id address_scrollbar must already be shown before any contact is picked.
        assertTrue(act.findViewById(R.id.address_scrollbar).isShown());
        tapRow(contacts, FRIEND);
        // After one pick the horizontal strip of picked contacts is shown, and the send button
        // reads 发送(1).
        assertTrue(act.findViewById(R.id.lv_horizontal).isShown());
        tap(act.findViewById(R.id.tv_right), "发送(1)");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg(FRIEND, "王芳你好")));
    }

    /** A search left typed on the recent chats does not keep the contacts screen's search from offering its clear icon. */
    @Test
    public void contactSearchOffersClearAfterRecentChatSearch() throws Exception {
        RetransCommAct comm = forwardPicker(OTHER);
        ((EditText) comm.findViewById(R.id.et_search)).setText("王");
        tap(comm.findViewById(R.id.tv_jump), "创建新聊天");
        RetransContactAct act = (RetransContactAct) TestSupport.launch(MsgTestSupport.started(RetransContactAct.class, 2000));
        EditText search = act.findViewById(R.id.et_search);
        search.setText("张");
        // Index 2 of the compound drawables is the right-hand one; it must be set once text is
        // typed here, even though a search was left typed on the previous screen.
        assertNotNull(search.getCompoundDrawables()[2]);
    }

    /** Taps the shown row of this number, once listed. */
    private static void tapRow(ListView lv, String num) {
        // Polls until the number is listed, then looks up its position again.
        assertTrue(TestSupport.waitUntil(3000, () -> row(lv, num) >= 0));
        int pos = row(lv, num);
        // ListView children are indexed from the first visible position, so the row's view is
        // child pos minus that position. The row must be shown and have a nonzero size, as a real
        // tap would need.
        View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        // The row's position is passed as both the position and the id.
        lv.performItemClick(v, pos, pos);
    }

    /**
     * Returns the position of the first Data row whose num equals the number, or -1; items of
     * other types are skipped.
     */
    private static int row(ListView lv, String num) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object d = lv.getAdapter().getItem(i);
            if (d instanceof AbstractRetransmissionAct.Data && num.equals(((AbstractRetransmissionAct.Data) d).num)) return i;
        }
        return -1;
    }

    @Test
    public void readsAnArticleAndSharesIt() {
        // Opens the article page for card id "1"; the started page is then built from its intent.
        CardUtil.openCardURl("1", "高血压患者的日常管理", CardUtil.createCardUrl("1", "card1"), "m1");
        Intent page = MsgTestSupport.started(ArticleWebViewAct.class, 2000);
        assertNotNull(page);
        ArticleWebViewAct act = Robolectric.buildActivity(ArticleWebViewAct.class, page).setup().get();
        tap(act.findViewById(R.id.iv_right));
        Intent share = MsgTestSupport.started(RetransContactGroupAct.class, 2000);
        // The share picker receives the card's id "1" as the cardId extra.
        assertEquals("1", share.getStringExtra("cardId"));
        RetransContactGroupAct pick = Robolectric.buildActivity(RetransContactGroupAct.class, share).setup().get();
        tapRow(pick.findViewById(R.id.lv_datas), FRIEND);
        android.app.Dialog card = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) card.findViewById(R.id.et_msg)).setText("请看这篇文章");
        tap(card.findViewById(R.id.btn_retrans), "发送");
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg(FRIEND, "请看这篇文章")));
    }
}
