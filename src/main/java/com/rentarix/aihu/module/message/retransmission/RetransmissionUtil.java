/*
 * Holds the local id of the message being forwarded and an optional listener, then sends that
 * message to each chosen target. startChoice or setLocalMsgId must run before a selection screen
 * calls handlerResult, because handlerResult looks the message up again in the database by the
 * stored id. Text items are resent as text and image items as a file through MsgHelper. The
 * listener hears OnBeforeSend with success or failure, then OnSendFinishedListener with the local
 * id for each message sent.
 */
package com.rentarix.aihu.module.message.retransmission;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgR;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgT;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtT;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.common.log.L;

import java.util.List;

/**
 * @description: 消息转发工具
 */
public class RetransmissionUtil {
    public static interface OnSendListener {
        /**
         * 发送之前回调
         * @param success 是否成功转发
         */
        public void OnBeforeSend(boolean success);
        public void OnSendFinishedListener(String localId);
    }

    private OnSendListener mOnSendListener;

    private String mLocalmsgId;

    /**
     * Created on the first getInstance call and kept in a static field, so the stored id and
     * listener outlive the screens that set them.
     */
    private static RetransmissionUtil instance;

    private RetransmissionUtil() {

    }

    public static RetransmissionUtil getInstance() {
        if (instance == null) {
            instance = new RetransmissionUtil();
        }
        return instance;
    }

    /**
     * The id is stored before the empty check, so an empty id still replaces the earlier one but
     * opens no screen; a null listener keeps the previous listener rather than clearing it.
     */
    public void startChoice(String localId, OnSendListener listener) {
        this.mLocalmsgId = localId;
        if (TextUtils.isEmpty(mLocalmsgId)) {
            return;
        }
        if (listener != null) {
            mOnSendListener = listener;
        }
        ActManager.startAct(RetransCommAct.class);
    }

    public void setLocalMsgId(String localmsgId) {
        this.mLocalmsgId = localmsgId;
    }

    public void setOnSendFinishedListener(OnSendListener onSendFinishedListener) {
        this.mOnSendListener = onSendFinishedListener;
    }

    /**
     * Each call queries the message again by mLocalmsgId; if it is not found, OnBeforeSend(false)
     * fires and nothing is sent.
     */
    public void handlerResult(AbstractRetransmissionAct.Data data) {
        final Message msg = MessageSQLManager.getInstance().queryMsgByLocalMsgId(mLocalmsgId);
        if (msg == null) {
            notifyBeforeSend(false);
            return;
        }
        String msgType = msg.getMsgViewClass();
        // Nothing is sent when the target number or the view class is missing, and the listener is
        // told that the forward failed.
        if (TextUtils.isEmpty(data.num) || TextUtils.isEmpty(msgType)) {
            notifyBeforeSend(false);
            return;
        }
        // The kind is chosen by the chat item class name stored with the message, so received and
        // sent text items are both forwarded as text.
        if(TxtR.class.getName().equals(msgType) || TxtT.class.getName().equals(msgType)){//转发链接、文本
            notifyBeforeSend(true);
            MsgHelper.getInstance().sendTxt(data.num, msg.getBody(), msg.getUserdata());
            notifySendFinished();
        }else if(ImgT.class.getName().equals(msgType) || ImgR.class.getName().equals(msgType)){//转发图片
            String name = "";
            String extra = ".jpg";
            String oldPath = msg.getFilePath();
            // An image without a file path, like a message of any other kind, sends nothing and
            // fires neither callback.
            if(!TextUtils.isEmpty(oldPath)){
                try{
                    // For "/a/b/pic.png" name becomes "pic.png" and extra ".png"; with no dot,
                    // substring(-1) throws, the error is logged, name keeps the file name already
                    // taken and extra keeps ".jpg".
                    name = oldPath.substring(oldPath.lastIndexOf("/") + 1);
                    extra = oldPath.substring(oldPath.lastIndexOf("."));
                }catch(Exception e){
                    L.e(e.toString());
                }
                notifyBeforeSend(true);
                MsgHelper.getInstance().sendImg(data.num, msg.getUserdata(),name, extra, oldPath);
                notifySendFinished();
            }
        }
    }
    
    /**
     * Forwards to the targets in list order, so the listener is called once per target.
     */
    public void handlerResult(List<AbstractRetransmissionAct.Data> datas) {
        for (AbstractRetransmissionAct.Data data : datas) {
            handlerResult(data);
        }
    }

    private void notifyBeforeSend(boolean success) {
        if (mOnSendListener != null) {
            mOnSendListener.OnBeforeSend(success);
        }
    }

    private void notifySendFinished() {
        if (mOnSendListener != null) {
            mOnSendListener.OnSendFinishedListener(mLocalmsgId);
        }
    }

    /**
     * 发送文件消息
     * @param data
     */
    private void sendFile(AbstractRetransmissionAct.Data data) {

    }

}
