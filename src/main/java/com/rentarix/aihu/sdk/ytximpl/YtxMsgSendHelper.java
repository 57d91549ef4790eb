/*
 * Sends outgoing chat messages through the Yuntongxun IM SDK while keeping a local Message row in
 * step. Each send method builds an SDK message and body, then has addBaseInfo copy receiver,
 * sender and user data onto both objects before calling sendECMsg. sendECMsg saves the Message as
 * sending and broadcasts an intent. It later saves the Message again as sent or unsent, from the
 * SDK callback or from the offline or missing-manager check. Each save is followed by the same
 * broadcast, and the class is one shared instance.
 */
package com.rentarix.aihu.sdk.ytximpl;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.exception.NotObtainUserIdentity;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.chattingitems.ContactCardT;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgT;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtT;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceT;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.sdk.iminterface.ISendMsg;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.MediaPlayerUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

public class YtxMsgSendHelper implements ISendMsg {

    private static YtxMsgSendHelper mInstanceObj = new YtxMsgSendHelper();

    /**
     * 获取消息发送对象
     *
     * @return 实例化对象
     */
    public static YtxMsgSendHelper getInstance() {
        return mInstanceObj;
    }

    private YtxMsgSendHelper() {

    }

    /**
     * 添加基本信息
     *
     * @param destNumber destination number
     * @param userData   user data
     * @param msg        org message obj
     * @param eMsg       云通讯处理消息对象
     * @param msgBody    云通讯消息体
     * @throws NotObtainUserIdentity 用户未登录异常
     */
    private void addBaseInfo(String destNumber, String userData,
                             Message msg, ECMessage eMsg,
                             ECMessageBody msgBody) throws NotObtainUserIdentity {
        // For a view class reSendMsg does not recognise, eMsg is null, so nothing is filled in
        // here and sendECMsg then returns as well, leaving nothing sent or saved.
        if (null == msg || null == eMsg) {
            return;
        }
        msg.setReceiver(destNumber);
        // getUserIdentity may throw NotObtainUserIdentity; it runs after the receiver is set but
        // before the SDK message is touched.
        msg.setSender(AccountSQLManager.getInstance().getUserIdentity());
        msg.setSendState(Message.SEND_STATE_SENDING);
        msg.setUserdata(userData);

        eMsg.setTo(destNumber);
        // The destination number doubles as the SDK session id.
        eMsg.setSessionId(destNumber);
        eMsg.setDirection(ECMessage.Direction.SEND);
        eMsg.setBody(msgBody);
        eMsg.setUserData(userData);
    }

    /**
     * 发送普通 消息
     *
     * @param msg  组装好的消息对象{@link Message}
     * @param eMsg 云通讯消息对象{@link ECMessage}
     */
    public void sendECMsg(final Message msg, ECMessage eMsg) {
        if (null == msg || null == eMsg) {
            return;
        }

        // A local id is only assigned when missing, so a resent message keeps the id it was first
        // stored with.
        if (TextUtils.isEmpty(msg.getLocalMsgId())) {
            msg.setLocalMsgId(String.valueOf(System.currentTimeMillis()));
        }
        // Outgoing messages are stored as already read, and both times are set to now; the create
        // time is replaced by the server time once the send succeeds.
        msg.setReadState(Message.READ_STATE_READ);
        msg.setCreateTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
        msg.setReceiveTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
        // The row is inserted and broadcast as sending before the chat manager is checked. If the
        // manager is null, the row is then marked unsent.
        MessageSQLManager.getInstance().insert(msg);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        ECChatManager ecChatManager = ECDevice.getECChatManager();
        if (null == ecChatManager) {
            msg.setSendState(Message.SEND_STATE_UNSEND);
            MessageSQLManager.getInstance().insert(msg);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
            return;
        }

        ECChatManager.OnSendMessageListener listener = new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error,
                                              ECMessage message) {
                // A null message means there is no SDK result at all; the offline check below also
                // lands here by passing null for both arguments.
                if (message == null) {
                    msg.setSendState(Message.SEND_STATE_UNSEND);
                    MessageSQLManager.getInstance().insert(msg);
                    BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                    return;
                } else {
                    // Only error code 200 counts as success; the SDK message id then becomes the
                    // session id and the SDK message time becomes the create time.
                    if (error != null && error.errorCode == 200) {
                        msg.setSendState(Message.SEND_STATE_SENDED);
                        msg.setSessionId(message.getMsgId());
                        msg.setCreateTime(DateUtil.getFullDateTime(message.getMsgTime()));
                        String msgClassName = msg.getMsgViewClass();
                        // A sound is played only for sent voice messages, which are recognised by
                        // their view class.
                        if (VoiceT.class.getName().equals(msgClassName)) {
                            MediaPlayerUtil.playSendMsgSound();
                        }
                    } else {
                        // Any other code is shown as a toast and the message is marked unsent; a
                        // null error gives no toast.
                        if (error != null) {
                            ToastUtil.shows(String.valueOf(error.errorCode));
                        }
                        msg.setSendState(Message.SEND_STATE_UNSEND);
                    }
                    MessageSQLManager.getInstance().insert(msg);
                    BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                }
            }

            @Override
            public void onProgress(String msgId, int totalByte,
                                   int progressByte) {
            }
        };
        // When the SDK reports offline, a network toast is shown and the listener is run by hand,
        // so the row ends up unsent without sendMessage being called.
        if (!IMManager.getInstance().getSdk().isOnline()) {
            ToastUtil.shows(R.string.appcheck_network_tips);
            listener.onSendMessageComplete(null, null);
            return;
        }

        if (null != ecChatManager) {
            ecChatManager.sendMessage(eMsg, listener);
        }
    }

    /**
     * 发送文本消息
     *
     * @param msg Message消息对象
     * @return 消息对象
     * @throws NotObtainUserIdentity
     */
    @Override
    public Message sendBaseText(Message msg) throws NotObtainUserIdentity {
        ECMessage eMsg = ECMessage.createECMessage(ECMessage.Type.TXT);
        // The text body is the Message body; addBaseInfo may throw before anything is saved, and
        // that exception reaches the caller.
        ECTextMessageBody msgBody = new ECTextMessageBody(msg.getBody());
        addBaseInfo(msg.getReceiver(), msg.getUserdata(),
                msg, eMsg, msgBody);
        sendECMsg(msg, eMsg);
        // The same Message object is returned, now carrying the receiver, sender, local id and
        // send state.
        return msg;
    }

    /**
     * 重新发送消息
     *
     * @param msg 消息实体
     */
    public void reSendMsg(Message msg) {
        String viewClass = msg.getMsgViewClass();
        ECMessage eMsg = null;
        ECMessageBody msgBody = null;
        // The SDK message type is chosen from the stored view class, and text and contact card
        // rows are both sent as text.
        if (TxtT.class.getName().equals(viewClass)
                || ContactCardT.class.getName().equals(viewClass)) {
            eMsg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msgBody = new ECTextMessageBody(msg.getBody());
            eMsg.setUserData(msg.getUserdata());
        } else if (ImgT.class.getName().equals(viewClass)) {
            eMsg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
            ECImageMessageBody body = new ECImageMessageBody();
            body.setLocalUrl(msg.getFilePath());
            final String path = msg.getFilePath();
            // The file name is the part after the last slash, so /a/b/c.jpg gives c.jpg, and the
            // extension is always .jpg.
            body.setFileName(path.substring(path.lastIndexOf("/") + 1));
            body.setFileExt(".jpg");
            msgBody = body;
            try {
                File pathFile = new File(path);
                // File.length returns 0 for a missing file, so the body length is then 0 rather
                // than an error.
                body.setLength(pathFile.length());
            } catch (Exception e) {

            }
        } else if (VoiceT.class.getName().equals(viewClass)) {
            eMsg = ECMessage.createECMessage(ECMessage.Type.VOICE);
            eMsg.setUserData("ext=amr");
            // The voice body is built from the stored file path with a duration of 0.
            msgBody = new ECVoiceMessageBody(new File(msg.getFilePath()), 0);
        }
        // A missing identity is printed and the message is not sent.
        try {
            addBaseInfo(msg.getReceiver(), msg.getUserdata(), msg, eMsg, msgBody);
        } catch (NotObtainUserIdentity notObtainUserIdentity) {
            notObtainUserIdentity.printStackTrace();
            return;
        }
        sendECMsg(msg, eMsg);
    }

    /**
     * 发送图片消息
     *
     * @param msg 消息实体
     */
    public void sendImg(Message msg) throws NotObtainUserIdentity {
        ECMessage imgMsg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        ECImageMessageBody imgBody = new ECImageMessageBody();
        imgBody.setFileName(msg.getFileName());
        imgBody.setFileExt(msg.getFileExt());
        imgBody.setLocalUrl(msg.getFilePath());
        File path = new File(msg.getFilePath());
        // Unlike reSendMsg, this method lets NotObtainUserIdentity reach the caller, and it takes
        // the name and extension from the Message instead of from the path.
        imgBody.setLength(path.length());
        addBaseInfo(msg.getReceiver(), msg.getUserdata(), msg, imgMsg, imgBody);
        sendECMsg(msg, imgMsg);
    }
}
