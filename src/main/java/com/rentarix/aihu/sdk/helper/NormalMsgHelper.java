/*
 * Receiving-side handlers for incoming IM messages. Each handler is annotated with @AnoChainFun
 * and an order value, and each starts with a check on the message's user data, returning at once
 * when the message is not its kind. Chat-style messages (invite, contact card, forwarded article,
 * plain) get a received view class where needed and go through the inherited insertMsg, notifyUI
 * and doNotify. The one-screen handlers instead update SyncScreenHelper's host state or send
 * broadcasts, storing nothing. msgNormalConsult and msgNormal both accept messages with empty user
 * data, but the first only sets a preference flag.
 */
package com.rentarix.aihu.sdk.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.checkward.SyncScreenHelper;
import com.rentarix.aihu.module.message.chatting.chattingitems.ArticleR;
import com.rentarix.aihu.module.message.chatting.chattingitems.ContactCardR;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.request.working.request.impl.ArticleRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.common.log.L;

import org.json.JSONObject;

public class NormalMsgHelper extends AbsMessage {
    private final String TAG = "NormalMsgHelper";

    @AnoChainFun(order = 100)
    public void msgMobileInviteBuyR(Message message) {
        if (!message.userDataMsgType("mobileInviteBuy")) {
            return;
        }

        // Shown as a received plain-text bubble; there is no try block, so an exception from
        // insertMsg propagates to the caller.
        message.setMsgViewClass(TxtR.class.getName());

        insertMsg(message);
        notifyUI(message);
        doNotify(message);
    }


    /**
     * 名片消息
     *
     * @param msg
     */
    @AnoChainFun(order = 200)
    public void msgContactCardR(final Message msg) {
        if (!msg.userDataMsgType("mobileBusinessCard")) {
            return;
        }

        msg.setMsgViewClass(ContactCardR.class.getName());

        try {
            // The card is stored and shown before the lookup. If the user named by otherVoip is
            // not in the local user table, a request fetches it, and the UI is notified again on
            // any response. doNotify is not called for cards.
            insertMsg(msg);
            notifyUI(msg);
            String otherVoip = msg.obtainUserDataByKey("otherVoip");

            UserSQLManager userSQLManager = UserSQLManager.getInstance();

            if (null == userSQLManager.queryUser(otherVoip)) {
                //请求更新
                ContactRequest.queryOtherUserInfoByVoip(otherVoip, new SLDUICallback() {
                    @Override
                    public void onResponse(SLDResponse response) {
                        notifyUI(msg);
                    }
                });
            }
        } catch (Exception e) {
            L.e("im_message", e.toString());
        }
    }


    /**
     * 透传文章的消息
     *
     * @param msg
     */
    @AnoChainFun(order = 350)
    public void msgRetransArticle(final Message msg) {
        if (!msg.userDataMsgType("retransHelper")) {
            return;
        }
        // A missing cardId drops the message without storing it; materialId may be empty.
        final String material_id = msg.obtainUserDataByKey("materialId");
        final String card_id = msg.obtainUserDataByKey("cardId");
        if (TextUtils.isEmpty(card_id)) {
            return;
        }

        msg.setMsgViewClass(ArticleR.class.getName());

        // If the card is not stored locally, the message waits for the detail request to return.
        // The card is then stored under materialId and cardId, the body is cleared, and the
        // message is stored, shown and notified. A stored card takes the same steps at once, with
        // the body kept.
        if (!CardSQLManager.getInstance().queryCardId(card_id)) {
            //请求数据
            ArticleRequest.queryCardDetailById(card_id, new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    Card card = response.obtainData(Card.class);
                    CardSQLManager.getInstance().insert(material_id, card_id, card);
                    msg.setBody("");
                    insertMsg(msg);
                    notifyUI(msg);
                    doNotify(msg);
                }
            });

        } else {
            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
        }
    }

    /**
     * 收到一条普通会诊消息时,标记普通会诊有未读消息
     *
     * @param message
     */
    @AnoChainFun(order = 9900)
    public void msgNormalConsult(Message message) {
        // Acts only on messages with empty user data from a contact id that StoragedMsgContactIds
        // treats as a normal consultation. It sets the unread flag only; storing is left to
        // msgNormal, which checks the same emptiness.
        if (!message.isUserDataEmpty()) {
            return;
        }
        if (!StoragedMsgContactIds.isNormalConsult(message.getContactId())) {
            return;
        }

        PreferenceUtil.write(SLDApplication.getInstance(), "normalConsult", "isUnReadNum", true);
    }

    /**
     * 常规消息
     *
     * @param message
     */
    @AnoChainFun(order = 10000)
    public void msgNormal(Message message) {
        // Messages with empty user data are stored with whatever view class they already carry.
        if (!message.isUserDataEmpty()) {
            return;
        }
        insertMsg(message);
        notifyUI(message);
        doNotify(message);
    }


    /**
     * 远程查房  远程指定一屏  状态广播
     *
     * @param message
     */
    @AnoChainFun(order = 20000)
    public void msgOneScreenStatus(Message message) {
        if (!message.userDataMsgType("statusBroadcast")) {
            return;
        }

        // Status broadcasts are ignored unless a team AV chat is running.
        if (!AVChatHelper.getInstance().isTeamAVChatting()) {
            L.d("sync", "return msgOneScreenStatus");
            return;
        }

        String account = message.getSender();
        String strJson = message.getBody();

        try {
            // The body is a JSON object with the fields microphone, camera, multiscreen, moderator
            // and timestamp.
            JSONObject jsonObj = new JSONObject(strJson);
            String microPhone = jsonObj.optString("microphone");
            String camera = jsonObj.optString("camera");
            String onescreen = jsonObj.optString("multiscreen");
            String originator = jsonObj.optString("moderator");
            // A multiscreen value of 1 means the sender joined. If moderator is 1, a timestamp
            // makes putIamHost record the sender; without one, the sender becomes host only when
            // not already stored as host. If moderator is not 1 and the sender is the stored host,
            // giveUpHost(false) is called.
            if ("1".equals(onescreen)) {//打开一屏
                Intent intent = new Intent();
                intent.putExtra("SyncPatientInfoAct.opt.voip", account);
                intent.setAction("com.rentarix.aihu.SyncPatientInfoAct.opt.join.meeting");
                BroadCastUtil.sendBroadCast(intent);

                //主持人不一定是同一个人
                String timeStamp = jsonObj.optString("timestamp");

                //主持人
                if ("1".equals(originator)) {
                    //更新时间
                    if (!TextUtils.isEmpty(timeStamp)) {
                        SyncScreenHelper.getInstance().putIamHost(account, timeStamp);
                    } else {
                        if (!TextUtils.isEmpty(account) && !account.equals(SyncScreenHelper.getInstance().getHostVoip())) {
                            //发送者成为新主持人
                            SyncScreenHelper.getInstance().setHostVoip(account);
                        }
                    }

                } else {

                    if (!TextUtils.isEmpty(account) && account.equals(SyncScreenHelper.getInstance().getHostVoip())) {
                        //现在  旧主持人 变成  成员
                        SyncScreenHelper.getInstance().giveUpHost(false);
                    }
                }
            } else {//退出一屏
                // Any other multiscreen value is a leave: a sender who is the stored host triggers
                // giveUpHost(false), and any other sender is removed; the out-meeting broadcast
                // follows.
                if (!TextUtils.isEmpty(account) && account.equals(SyncScreenHelper.getInstance().getHostVoip())) {
                    //可能是主持人 不一定能收到解除主持的消息
                    SyncScreenHelper.getInstance().giveUpHost(false);
                } else {
                    SyncScreenHelper.getInstance().remove(account);
                }

                Intent intent = new Intent();
                intent.putExtra("SyncPatientInfoAct.opt.voip", account);
                intent.setAction("com.rentarix.aihu.SyncPatientInfoAct.opt.out.meeting");
                BroadCastUtil.sendBroadCast(intent);
            }

            // On every branch, the raw status fields are sent in a state-refresh broadcast,
            // followed by a host-refresh broadcast.
            Intent intent = new Intent("com.rentarix.aihu.avchat.state.refresh");
            intent.putExtra("microPhone", microPhone);
            intent.putExtra("camera", camera);
            intent.putExtra("onescreen", onescreen);
            intent.putExtra("originator", originator);
            intent.putExtra("account", account);
            BroadCastUtil.sendBroadCast(intent);

            BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.one.screen.host.refresh");

            if (TextUtils.isEmpty(strJson)) {
                L.d("sync", "sender is " + account + " strJson is null");
            } else {
                L.d("sync", "sender is " + account + " " + strJson);
            }
        } catch (Exception e) {
            // A body that does not parse as a JSON object is only logged, so none of the
            // broadcasts above are sent.
            L.e("sync", e.toString());
        }

    }

    /**
     * 远程查房  远程指定一屏  申请主持人 消息
     *
     * @param message
     */
    @AnoChainFun(order = 20001)
    public void msgOneScreenApplyHost(Message message) {
        if (!message.userDataMsgType("applicationModerator")) {
            return;
        }

        if (!AVChatHelper.getInstance().isTeamAVChatting()) {
            return;
        }

        // Only the host of a running team AV chat reacts, broadcasting the requesting sender's
        // account.
        if (!AVChatHelper.getInstance().isHost()) {
            return;
        }

        String account = message.getSender();
        Intent intent = new Intent("com.rentarix.aihu.onecreen.apply.host");
        intent.putExtra("account", account);
        BroadCastUtil.sendBroadCast(intent);
    }

    /**
     * 申请主持人 消息 结果  0 拒绝 1  同意
     *
     * @param message
     */
    @AnoChainFun(order = 20002)
    public void msgOneScreenApplyHostResult(Message message) {
        if (!message.userDataMsgType("applicationModeratorOper")) {
            return;
        }

        if (!AVChatHelper.getInstance().isTeamAVChatting()) {
            return;
        }

        String result = message.getBody();
        // A body of 0 sends the refuse broadcast and 1 the success broadcast; any other value does
        // nothing.
        if (result.equals("0")) {
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.onecreen.apply.host.refuse");
        } else if (result.equals("1")) {
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.onecreen.apply.host.success");
        }
    }

    /**
     * 远程指定一屏  操作指令
     *
     * @param message
     */
    @AnoChainFun(order = 20003)
    public void msgOperationalOrder(Message message) {
        if (!message.userDataMsgType("operationalOrder")) {
            return;
        }

        String account = message.getSender();

        if (TextUtils.isEmpty(account)) {
            return;
        }

        // Commands are accepted only from the sender that SyncScreenHelper holds as host, and a
        // non-empty body is forwarded unchanged in the sync command broadcast.
        if (!account.equals(SyncScreenHelper.getInstance().getHostVoip())) {
            return;
        }

        String cmdJson = message.getBody();
        if (!TextUtils.isEmpty(cmdJson)) {
            Intent intent = new Intent("com.rentarix.aihu.sync.cmd");
            intent.putExtra("SyncPatientInfoAct.cmd", cmdJson);
            BroadCastUtil.sendBroadCast(intent);
        }
    }


    /**
     * 普通通知
     *
     * @param msg
     */
    @AnoChainFun(order = 30000)
    public void msgNotice(Message msg) {
        if (!msg.userDataMsgType("prescriptionCreateNote")) {
            return;
        }

        // Prescription-note messages only trigger a red-dot update broadcast and are not stored.
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.action_update_tele_video_red_dot");
    }
}
