/*
 * Tests the one-to-one chat screen with the seeded friend. It covers stored history, receiving,
 * sending text, voice and contact cards, panel actions, and the preview, copy and delete actions
 * of the bubbles. It also covers the chat info screen that clears history or starts a group. Each
 * test logs in through MsgTestSupport and opens the chat with open(), which keeps the activity in
 * mAct for the helpers. Results are checked in the local message database through stored and
 * hasMsg, or through the intents the screen starts, waiting while the loopers run.
 */
package com.rentarix.aihu.module.message;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.message.MsgTestSupport.FRIEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.ChattingFooterPanelData;
import com.rentarix.aihu.module.message.chatting.ChattingInfoAct;
import com.rentarix.aihu.module.message.chatting.SelectSendContactCardAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.ContactCardT;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgR;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceR;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceT;
import com.rentarix.aihu.util.BusinessUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The chat with 刘强, its footer panel, its message bubbles and its chat info. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActTest {

    /** 李华, a doctor 张明 does not follow yet. */
    private static final String DOCTOR = "800000000002";

    /**
     * Set by open(); list, bubble, index and clickPanel all read it, so open() must run first in
     * each test.
     */
    private ChattingAct mAct;

    @Before
    public void setUp() {
        MsgTestSupport.login();
        // Recording and camera permissions are granted so voice, speech and picture features run
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private ChattingAct open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChattingAct.class)
                .putExtra("opposite.side.voip.contactid", FRIEND);
        mAct = Robolectric.buildActivity(ChattingAct.class, i).setup().get();
        // The condition is never true, so the loopers run for the full second, giving the list
        // time to load stored messages.
        TestSupport.waitUntil(1000, () -> false);
        return mAct;
    }

    private ListView list() {
        return mAct.findViewById(R.id.chatting_list);
    }

    /** The bubble of the first shown message with this body. */
    private View bubble(String body) {
        ListView lv = list();
        // Waits up to three seconds for the message to show; if it never does, index below gives
        // -1.
        TestSupport.waitUntil(3000, () -> index(body) >= 0);
        // A row view is built from the adapter for that position, so clicks on it reach the
        // bubble's own listeners.
        return lv.getAdapter().getView(index(body), null, lv);
    }

    private int index(String body) {
        ListView lv = list();
        // Returns the first matching position; rows that are not Message objects are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object m = lv.getAdapter().getItem(i);
            if (m instanceof Message && body.equals(((Message) m).getBody())) return i;
        }
        return -1;
    }

    private void clickPanel(int txt) {
        // The more button shows the footer panel first. The grid is then searched by label
        // resource id rather than by position.
        tap(mAct.findViewById(R.id.chatting_more_btn));
        GridView grid = mAct.findViewById(R.id.av_chatting_footer);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ChattingFooterPanelData) grid.getAdapter().getItem(i)).getTxt() == txt) {
                // The click goes to the inner layout of a row view built for the matching
                // position.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.panel_item_ll).performClick();
                return;
            }
        }
        // The failure message shows the label text of the item that was not found.
        throw new AssertionError("no panel item " + mAct.getString(txt));
    }

    private boolean stored(String viewClass) {
        // Reads the chat with the friend from the local database and matches on the stored view
        // class, which tells the bubble kinds apart.
        List<Message> msgs = MessageSQLManager.getInstance().query(FRIEND);
        for (Message m : msgs) {
            if (viewClass.equals(m.getMsgViewClass())) return true;
        }
        return false;
    }

    @Test
    public void readsHistoryAndReceivesWhileOpen() {
        // Stored before the chat opens, so this text can only appear through the loaded history.
        MsgTestSupport.store(FRIEND, FRIEND, "昨天的病例看了吗", TxtR.class.getName(), "", "2026-12-14 08:00:00");
        open();
        assertTrue(index("昨天的病例看了吗") >= 0);
        // This one arrives while the chat is open and must show in the same list.
        MsgTestSupport.receiveText(FRIEND, "我刚到医院");
        assertTrue(TestSupport.waitUntil(5000, () -> index("我刚到医院") >= 0));
    }

    /** A picture and a voice whose files are no longer on the file host still arrive in the chat. */
    @Test
    public void receivesPictureAndVoiceWhoseFilesAreGone() throws Exception {
        open();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ward.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 40 PNG gives the message builders an existing file to attach.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IMMessage img = MessageBuilder.createImageMessage(MsgTestSupport.ME, SessionTypeEnum.P2P, picture, "ward.png");
        ((FileAttachment) img.getAttachment()).setUrl(Cloud.hostFile(picture) + ".gone");
        MsgTestSupport.receive(FRIEND, img);
        // Passes once the image was still stored as a received image message despite the missing
        // file.
        assertTrue(TestSupport.waitUntil(5000, () -> stored(ImgR.class.getName())));
        // The same PNG file is reused as the audio attachment.
        IMMessage voice = MessageBuilder.createAudioMessage(MsgTestSupport.ME, SessionTypeEnum.P2P, picture, 2000);
        ((FileAttachment) voice.getAttachment()).setUrl(Cloud.hostFile(picture) + ".gone");
        MsgTestSupport.receive(FRIEND, voice);
        assertTrue(TestSupport.waitUntil(5000, () -> stored(VoiceR.class.getName())));
    }

    @Test
    public void sendsText() {
        open();
        ((EditText) mAct.findViewById(R.id.chatting_content_et)).setText("下午查房");
        tap(mAct.findViewById(R.id.chatting_send_btn));
        // hasMsg checks the stored chat, so this passes once sending has stored the text.
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg(FRIEND, "下午查房")));
    }

    @Test
    public void sendsVoiceHeldForMoreThanASecond() {
        open();
        // Switches the footer to voice mode so the hold-to-talk button is used.
        tap(mAct.findViewById(R.id.chatting_mode_voice_btn));
        View speak = mAct.findViewById(R.id.voice_record_bt);
        // Down and up share down time t; the up event is stamped t + 1500 and the loopers run 1.5
        // s in between, so the hold exceeds one second.
        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestSupport.waitUntil(1500, () -> false);
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(TestSupport.waitUntil(5000, () -> stored(VoiceT.class.getName())));
    }

    @Test
    public void dictatesBySpeech() {
        open();
        clickPanel(R.string.app_panel_voice_input);
        // The speech panel must be visible as soon as its panel item is clicked.
        assertEquals(View.VISIBLE, mAct.findViewById(R.id.i_recognition).getVisibility());
        // opening the panel starts listening; a second tap on the microphone ends it
        assertTrue(TestSupport.waitUntil(3000, () -> mAct.findViewById(R.id.tv_cancle_recognition).getVisibility() == View.VISIBLE));
        tap(mAct.findViewById(R.id.iv_voice));
        assertTrue(TestSupport.waitUntil(3000, () -> mAct.findViewById(R.id.ll_footer_recognition).getVisibility() == View.VISIBLE));
    }

    @Test
    public void picksAPictureFromTheAlbum() {
        open();
        clickPanel(R.string.app_panel_pic);
        // The album picker is started for a result; only its action is checked and no picture is
        // returned.
        Intent picker = shadowOf(mAct).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    }

    @Test
    public void sendsAContactCard() {
        open();
        clickPanel(R.string.app_panel_contact);
        Intent pick = shadowOf(mAct).getNextStartedActivityForResult().intent;
        assertEquals(SelectSendContactCardAct.class.getName(), pick.getComponent().getClassName());
        // Answers the card picker with a user id under the extra key the chat screen reads back.
        shadowOf(mAct).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("SelectSendContactCardAct.EXTRA_SELECTED.data", "800000000003"));
        assertTrue(TestSupport.waitUntil(5000, () -> stored(ContactCardT.class.getName())));
    }

    @Test
    public void panelInvitesToBuyAndOpensTheDoctorPage() {
        open();
        clickPanel(R.string.app_panel_invite_sick);
        // The invite item sends a text whose body is the app's invite string, looked up in the
        // stored chat.
        assertTrue(TestSupport.waitUntil(5000, () -> MsgTestSupport.hasMsg(FRIEND, mAct.getString(R.string.invite_you_buy_service))));
        clickPanel(R.string.app_panel_buy_doctor);
        // The doctor page is started without a result request, so getNextStartedActivity returns
        // it; its otherVoipId extra must be the friend.
        Intent page = shadowOf(mAct).getNextStartedActivity();
        assertEquals(DoctorPageAct.class.getName(), page.getComponent().getClassName());
        assertEquals(FRIEND, page.getStringExtra("otherVoipId"));
    }

    @Test
    public void bubblesOpenImagesCopyAndDelete() {
        // The stored image message is kept so its local id can be compared with the preview extra.
        Message img = MsgTestSupport.store(FRIEND, FRIEND, "[图片]", ImgR.class.getName(), "", "2026-12-14 08:00:00");
        MsgTestSupport.store(FRIEND, FRIEND, "请复制这段话", TxtR.class.getName(), "", "2026-12-14 09:00:00");
        open();
        // Clicking the picture inside the bubble opens the preview for that message.
        bubble("[图片]").findViewById(R.id.chatting_content_iv).performClick();
        Intent preview = MsgTestSupport.started(ImgPreviewAct.class, 2000);
        assertEquals(img.getLocalMsgId(), preview.getStringExtra("ImgPreviewAct.message.local.id"));

        bubble("请复制这段话").findViewById(R.id.chatting_content_itv).performLongClick();
        // Item 0 of the long-press menu copies the text; the clipboard's first item must then hold
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager cm = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请复制这段话", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // A new long press opens a new menu; item 2 of it deletes the message from the stored
        // chat.
        bubble("请复制这段话").findViewById(R.id.chatting_content_itv).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(TestSupport.waitUntil(3000, () -> !MsgTestSupport.hasMsg(FRIEND, "请复制这段话")));
    }

    @Test
    public void chatInfoClearsTheHistory() {
        MsgTestSupport.store(FRIEND, FRIEND, "旧消息", TxtR.class.getName(), "", "2026-12-14 08:00:00");
        open();
        // The right icon of the title bar opens chat info for the friend's id.
        tap(mAct.findViewById(R.id.iv_right));
        Intent info = MsgTestSupport.started(ChattingInfoAct.class, 2000);
        assertEquals(FRIEND, info.getStringExtra("ChattingInfoAct.voip"));
        Activity infoAct = Robolectric.buildActivity(ChattingInfoAct.class, info).setup().get();
        tap(infoAct.findViewById(R.id.tv_clear_msg));
        // Clearing asks for confirmation; the right button of the latest dialog confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(TestSupport.waitUntil(3000, () -> !MsgTestSupport.hasMsg(FRIEND, "旧消息")));
        assertFalse(MsgTestSupport.hasMsg(FRIEND, "旧消息"));
    }

    /** Chat info's "+" starts a group with 刘强 and a picked doctor: the new group's members, me among them, are stored once each. */
    @Test
    public void chatInfoStartsAGroup() throws Exception {
        // Stores a connection row for the doctor and fetches the doctor's user from the server.
        // The chat opens only after that user is in the local database.
        ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(DOCTOR, 1, 0);
        BusinessUtil.queryNetUserData(DOCTOR);
        assertTrue(TestSupport.waitUntil(5000, () -> UserSQLManager.getInstance().queryUser(DOCTOR) != null));
        open();
        tap(mAct.findViewById(R.id.iv_right));
        Activity infoAct = Robolectric.buildActivity(ChattingInfoAct.class, MsgTestSupport.started(ChattingInfoAct.class, 2000)).setup().get();
        // The add icon starts the member picker for a result; the picker is launched from that
        // intent and its answer is passed back by hand.
        tap(infoAct.findViewById(R.id.iv_add_image));
        ShadowActivity.IntentForResult ask = shadowOf(infoAct).getNextStartedActivityForResult();
        Activity pick = TestSupport.launch(ask.intent);
        // Selects the doctor's row by the name it shows, then confirms with the right title
        // action.
        TestSupport.tapRow(pick.findViewById(R.id.list), "李华");
        tap(pick.findViewById(R.id.tv_right));
        // Hands the picker's result code and intent back to chat info, which then starts the chat
        // of the new group.
        shadowOf(infoAct).receiveResult(ask.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The new group's id is read from the contact-id extra of the chat screen that chat info
        // starts.
        String groupId = MsgTestSupport.started(ChattingAct.class, 8000).getStringExtra("opposite.side.voip.contactid");
        // Waits until my own member row is stored; the sorted list must then hold exactly the
        // three ids, each once.
        assertTrue(TestSupport.waitUntil(3000, () -> members(groupId).contains(MsgTestSupport.ME)));
        List<String> members = members(groupId);
        Collections.sort(members);
        assertEquals(Arrays.asList(MsgTestSupport.ME, DOCTOR, FRIEND), members);
    }

    private static List<String> members(String groupId) {
        List<String> voips = new ArrayList<>();
        List<GroupMember> stored = GroupMemberSQLManager.getInstance().queryGroupMembers(groupId);
        // A null query result gives an empty list, so the list can be polled before the group's
        // members are stored.
        if (stored != null) for (GroupMember m : stored) voips.add(m.getVoip());
        return voips;
    }
}
