/*
 * Builds outgoing and locally generated chat Message objects, then hands them either to the IM
 * send interface or straight to the message database. The text-style senders all go through
 * sendBaseText. It fills in the body, view class, user data and receiver and calls IMManager's
 * send interface; if that call throws, the message is stored as unsent and the IM-received
 * broadcast is sent. The fake-message and voice paths skip the network: they stamp ids, states and
 * times themselves, insert into MessageSQLManager and broadcast. getMsgShowTXT picks the
 * session-list preview text from a view class.
 */
package com.rentarix.aihu.sdk.helper;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.ArticleT;
import com.rentarix.aihu.module.message.chatting.chattingitems.ConsultationTxtCenter;
import com.rentarix.aihu.module.message.chatting.chattingitems.ContactCardT;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgR;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgT;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtT;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtTransparent;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceR;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceT;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CalcUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.UploadImgUtil;
import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * IM 消息帮助类
 */
public class MsgHelper {

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach it;
     * fakeSendMsg, sendMessageType and sendWechatVoice are static and never use it.
     */
    private static MsgHelper mInstanceObj = new MsgHelper();

    public static MsgHelper getInstance() {
        return mInstanceObj;
    }

    private MsgHelper() {
    }


    /**
     * 发送文本消息
     *
     * @param body
     * @param msgViewClass
     * @param receiver
     * @param userData
     */
    private void sendBaseText(String msgViewClass, String receiver, String body, String userData) {


        // All three values are required; if any one is missing the call returns silently, and
        // nothing is stored or broadcast.
        if (TextUtils.isEmpty(msgViewClass) ||
                TextUtils.isEmpty(receiver) ||
                TextUtils.isEmpty(body)) {
            return;
        }

        // Sending to the logged-in account itself is refused here, before any Message is built.
        if (AccountSQLManager.getInstance().isMe(receiver)) {
            return;
        }

        // Declared outside the try so that the catch block can still store it.
        Message message = new Message();
        try {

            message.setBody(body);
            message.setMsgViewClass(msgViewClass);
            message.setUserdata(userData);
            message.setReceiver(receiver);
            IMManager.getInstance().getISendMsg().sendBaseText(message);
        } catch (Exception e) {
            // Any exception from the send interface leaves the message in the local database
            // marked unsent, followed by the IM-received broadcast.
            e.printStackTrace();
            message.setSendState(Message.SEND_STATE_UNSEND);
            MessageSQLManager.getInstance().insert(message);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        }

    }

    /**
     * 发送文本消息
     *
     * @param userData
     */
    public void sendTxt(String receiver, String body, String userData) {
        // Plain text uses TxtT as the view class; sendGroupNoticeMsg below differs only in using
        // TxtCenter.
        sendBaseText(TxtT.class.getName(), receiver, body, userData);
    }

    /**
     * 群组通知
     *
     * @param receiver
     * @param body
     * @param userData
     */
    public void sendGroupNoticeMsg(String receiver, String body, String userData) {
        sendBaseText(TxtCenter.class.getName(), receiver, body, userData);
    }

    /**
     * 发送图片,发送失败时存为未发送状态
     *
     * @param filePath
     */
    public void sendImg(String receiver, String userData,
                        String fileName, String fileExt, String filePath) {
        // The receiver is checked, then self-sending, then filePath; unlike sendBaseText, an empty
        // fileName or fileExt is allowed.
        if (TextUtils.isEmpty(receiver)) {
            return;
        }

        String recevUser = receiver;

        if (AccountSQLManager.getInstance().isMe(recevUser)) {
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        Message message = new Message();
        message.setReceiver(receiver);
        message.setUserdata(userData);

        message.setFilePath(filePath);
        message.setFileName(fileName);
        message.setFileExt(fileExt);
        message.setMsgViewClass(ImgT.class.getName());

        try {

            IMManager.getInstance().getISendMsg().sendImg(message);
        } catch (Exception e) {
            // Same fallback as sendBaseText: a throw stores the image as unsent, keeping its file
            // path, name and extension.
            e.printStackTrace();
            message.setSendState(Message.SEND_STATE_UNSEND);
            MessageSQLManager.getInstance().insert(message);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        }

    }

    /**
     * 重发信息
     *
     * @param localMsgId
     */
    public void reSendMsg(String localMsgId) {
        // Reloads the stored row by its local id and passes the whole row to the send interface.
        // An empty id or no matching row ends the call without error.
        if (TextUtils.isEmpty(localMsgId)) {
            return;
        }
        Message message = MessageSQLManager.getInstance().queryMsgByLocalMsgId(localMsgId);
        if (null == message) {
            return;
        }
        IMManager.getInstance().getISendMsg().reSendMsg(message);
    }


    /**
     * 模拟服务器消息
     */
    public void fakeReceiveMsg(final Message message) {
        // Only fields that are still empty are filled, so callers may preset the receiver, session
        // id, local id or times. The receiver defaults to the current user, and the session id and
        // local id both fall back to the current millisecond, so they can end up equal.
        try {
            String curUser = AccountSQLManager.getInstance().getUserIdentity();
            // With no logged-in identity the method returns before storing or broadcasting
            // anything.
            if (TextUtils.isEmpty(curUser)) {
                return;
            }

            if (TextUtils.isEmpty(message.getReceiver())) {
                message.setReceiver(curUser);
            }

            message.setReadState(Message.READ_STATE_UNREAD);
            if (TextUtils.isEmpty(message.getSessionId())) {
                message.setSessionId(String.valueOf(System.currentTimeMillis()));
            }

            if (TextUtils.isEmpty(message.getLocalMsgId())) {
                message.setLocalMsgId(String.valueOf(System.currentTimeMillis()));
            }
            if (TextUtils.isEmpty(message.getCreateTime())) {
                message.setCreateTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
            }
            if (TextUtils.isEmpty(message.getReceiveTime())) {
                message.setReceiveTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when a step in the try threw, so a partly filled message is still inserted,
        // broadcast and passed to AbsMessage.doNotify.
        MessageSQLManager.getInstance().insert(message);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        AbsMessage.doNotify(message);

    }


    /**
     * 模拟发送消息
     *
     * @param message
     */
    public static void fakeSendMsg(Message message) {
        // Sender, receiver and view class are mandatory, and a missing one throws RuntimeException
        // rather than returning. The sender is then replaced by the current user's identity.
        if (TextUtils.isEmpty(message.getSender())) {

            throw new RuntimeException("getSender not null");
        }

        if (TextUtils.isEmpty(message.getReceiver())) {
            throw new RuntimeException("getReceiver not null");
        }

        if (TextUtils.isEmpty(message.getMsgViewClass())) {
            throw new RuntimeException("getMsgViewClass not null");
        }

        try {

            if (TextUtils.isEmpty(message.getSessionId())) {
                message.setSessionId(String.valueOf(System.currentTimeMillis()));
            }

            message.setSender(AccountSQLManager.getInstance().getUserIdentity());
            message.setSendState(Message.SEND_STATE_SENDING);
            if (TextUtils.isEmpty(message.getLocalMsgId())) {
                message.setLocalMsgId(String.valueOf(System.currentTimeMillis()));
            }
            message.setReadState(Message.READ_STATE_READ);
            // This overwrites the SENDING state set just above, so the stored state is SENDED.
            message.setSendState(Message.SEND_STATE_SENDED);
            // Both times are always overwritten here, unlike fakeReceiveMsg, which keeps preset
            // ones.
            message.setCreateTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
            message.setReceiveTime(DateUtil.getFullDateTime(System.currentTimeMillis()));

            MessageSQLManager.getInstance().insert(message);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        } catch (Exception e) {
            // A failure anywhere in the try, including in the first insert, leads to another
            // insert with the unsent state.
            e.printStackTrace();

            message.setSendState(Message.SEND_STATE_UNSEND);
            MessageSQLManager.getInstance().insert(message);

            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        }
    }

    /**
     * 发送名片消息
     *
     * @param receiver
     * @param otherVoip
     */
    public void sendContactCard(String receiver, String otherVoip) {
        // The user data is a JSON object holding msgType mobileBusinessCard and otherVoip, the
        // same keys NormalMsgHelper.msgContactCardR reads on receipt. If building it fails,
        // userdata stays empty and the card is still sent.
        Map<String, String> map = new HashMap<>();
        map.put("msgType", "mobileBusinessCard");
        map.put("otherVoip", otherVoip);
        JSONObject jsonObj = null;
        String userdata = "";
        try {
            jsonObj = new JSONObject(map);
            userdata = jsonObj.toString();
        } catch (Exception e) {
            L.e(e.toString());
        }

        sendBaseText(ContactCardT.class.getName(), receiver, "[名片]",
                userdata);

    }

    /**
     * 会话列表的最后一条消息的展示规则
     *
     * @param lastMsgViewClass
     */
    public String getMsgShowTXT(String lastMsgViewClass, Message message) {
        // Image and voice view classes, both the sent and received variants, get a fixed bracketed
        // label. Every other class shows the message body as it is, which may itself be null.
        String showTxt = "";
        if (message == null || lastMsgViewClass == null) {
            return "";
        }

        if (lastMsgViewClass == null || TextUtils.isEmpty(lastMsgViewClass)) {
            return showTxt;
        }

        if (ImgR.class.getName().equals(lastMsgViewClass)
                || ImgT.class.getName().equals(lastMsgViewClass)) {
            showTxt = "[图片]";

        } else if (VoiceR.class.getName().equals(lastMsgViewClass)
                || VoiceT.class.getName().equals(lastMsgViewClass)) {
            showTxt = "[语音]";
        } else {
            showTxt = message.getBody();
        }
        return showTxt;
    }


    /**
     * 发送透传消息    各个业务独立调用此方法
     *
     * @param receiver
     */
    public void reSendHelper(String receiver, String userData) {
        // The body is a single dot because sendBaseText drops empty bodies; the payload travels in
        // userData, with ArticleT as the view class.
        sendBaseText(ArticleT.class.getName(), receiver, ".", userData);

    }


    /**
     * 模拟收到会诊结束的消息
     *
     * @param receiver
     * @param consultationId
     */
    public void sendFakeMsg(String receiver, String consultationId) {
        // Builds a local consultation-ended notice: the contact and receiver are the given id and
        // the sender is the current user. The user data marks it as backStage, with msgType
        // mobileConsultationGroup, subType endConsultation and the consultation id. fakeReceiveMsg
        // then stores it as unread.
        Message message = new Message();
        message.setContactId(receiver);
        message.setSender(AccountSQLManager.getInstance().getUserIdentity());
        message.setReceiver(receiver);
        message.setBody("会诊发起人已于" + DateUtil.getCurrentTime() + "\n结束本次会诊,点击此处可查看会诊详情");

        Map<String, String> map = new HashMap<>();
        map.put("msgFromSource", "backStage");
        map.put("msgType", "mobileConsultationGroup");
        map.put("consultationId", consultationId);
        map.put("subType", "endConsultation");
        map.put("createTime", DateUtil.toDateString(DateUtil.getCurrentDayTime()));

        JSONObject jsonObj = new JSONObject(map);
        String userdata = jsonObj.toString();
        message.setUserdata(userdata);
        message.setMsgViewClass(ConsultationTxtCenter.class.getName());
        fakeReceiveMsg(message);

    }

    /**
     * 模拟收到查房结束的消息
     *
     * @param receiver
     * @param consultationId
     */
    public void sendUnionCheckFakeMsg(String receiver, String consultationId) {
        // Same as sendFakeMsg except for msgType remoteWardroundGroup and subType endWardround;
        // the id still goes under the consultationId key.
        Message message = new Message();
        message.setContactId(receiver);
        message.setSender(AccountSQLManager.getInstance().getUserIdentity());
        message.setReceiver(receiver);
        message.setBody("查房发起人已于" + DateUtil.getCurrentTime() + "\n结束本次查房,点击此处可查看查房详情");
        Map<String, String> map = new HashMap<>();
        map.put("msgFromSource", "backStage");
        map.put("msgType", "remoteWardroundGroup");
        map.put("consultationId", consultationId);
        map.put("subType", "endWardround");
        map.put("createTime", DateUtil.toDateString(DateUtil.getCurrentDayTime()));

        JSONObject jsonObj = new JSONObject(map);
        String userdata = jsonObj.toString();
        message.setUserdata(userdata);
        message.setMsgViewClass(ConsultationTxtCenter.class.getName());
        fakeReceiveMsg(message);
    }


    /**
     * @param receiver
     * @param body
     * @param userData
     */
    public void sendTxtWithOutSaveDb(String receiver, String body, String userData) {
        // An empty body becomes a dot so that sendBaseText does not discard the message, which is
        // sent with the TxtTransparent view class. This method itself stores nothing except
        // through sendBaseText's failure path.
        if (TextUtils.isEmpty(body)) {
            body = ".";
        }

        sendBaseText(TxtTransparent.class.getName(), receiver, body, userData);

        // The log line is the receiver, body and user data separated by spaces; the body is never
        // empty here after the dot substitution.
        StringBuilder sb = new StringBuilder();
        sb.append(receiver);

        if (!TextUtils.isEmpty(body)) {
            sb.append(" ").append(body);
        }

        if (!TextUtils.isEmpty(userData)) {
            sb.append(" ").append(userData);
        }
        L.d("sync", sb.toString());
    }


    /**
     * 发送微信语音用的
     *
     * @param toVoipId
     * @param duration
     * @param url
     * @param type
     * @param body
     */
    public static void sendMessageType(String toVoipId, int duration, String url, String type, String body) {
        // Records a message locally without using the IM send interface. For voice, duration is
        // divided by 1000 with integer division (5800 gives 5) and url becomes the file path. Text
        // stores body, image stores url as the path, and any other type keeps only the common
        // fields.
        Message message = new Message();
        try {
            message.setSessionId(String.valueOf(System.currentTimeMillis()));
            message.setReceiver(toVoipId);
            message.setSender(AccountSQLManager.getInstance().getUserIdentity());
            message.setSendState(Message.SEND_STATE_SENDING);
            message.setMsgViewClass(type);
            if (type.equals(VoiceT.class.getName())) {
                message.setVoiceDuration(duration / 1000);
                message.setFilePath(url);
            } else if (type.equals(TxtT.class.getName())) {
                message.setBody(body);
                message.setMsgViewClass(TxtT.class.getName());
            } else if (type.equals(ImgT.class.getName())) {
                message.setFilePath(url);
            }
            sendMessage(message);
        } catch (Exception e) {
            // If building or storing the message throws, it is inserted again marked unsent and
            // the broadcast is sent.
            e.printStackTrace();
            message.setSendState(Message.SEND_STATE_UNSEND);
            MessageSQLManager.getInstance().insert(message);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        }
    }

    /**
     * Assigns a local id only when missing, marks the message read and sent, and stamps both times
     * with now before inserting and broadcasting; a null message is ignored.
     */
    private static void sendMessage(final Message msg) {
        if (msg == null) {
            return;
        }

        if (TextUtils.isEmpty(msg.getLocalMsgId())) {
            msg.setLocalMsgId(String.valueOf(System.currentTimeMillis()));
        }
        msg.setReadState(Message.READ_STATE_READ);
        msg.setSendState(Message.SEND_STATE_SENDED);
        msg.setCreateTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
        msg.setReceiveTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
        MessageSQLManager.getInstance().insert(msg);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
    }


    /**
     * 语音需要先上传到服务器,成功后再显示到列表中。
     *
     * @param imgPath
     * @param toId
     */
    public static void sendWechatVoice(String imgPath, final String toId) {
        // Uploads the file at imgPath together with toVoip, fromVoip and msgType voice.
        UploadImgUtil uploadImgUtil = new UploadImgUtil(imgPath);
        HashMap<String, String> map = new HashMap<>();
        map.put("toVoip", toId);
        map.put("fromVoip", AccountSQLManager.getInstance().getUserIdentity());
        map.put("msgType", "voice");

        uploadImgUtil.uploadFiles("icallapi/chat/3.0.0/sendMessageToWechat",
                map, "voice", new SLDUICallback() {
                    @Override
                    public void onResponse(SLDResponse response) {
                        // Only a true response records the local voice message, through
                        // sendMessageType with a duration from CalcUtil. A false response shows a
                        // toast, and a null response does nothing.
                        if (response != null) {
                            if (response.obtainData(Boolean.class)) {
                                // 发送成功,显示到列表中.
                                int duration = CalcUtil.calculateVoiceTime(imgPath);
                                MsgHelper.sendMessageType(toId, duration, imgPath, VoiceT.class.getName(), "");
                            } else {
                                ToastUtil.shows("发送失败");
                            }
                        }
                    }
                });
    }
}
