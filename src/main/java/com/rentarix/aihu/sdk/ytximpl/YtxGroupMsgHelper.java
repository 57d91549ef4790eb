/*
 * Handles group notices from the Yuntongxun (ECSDK) IM SDK through a set of handlers, each tagged
 * with @AnoChainFun and an order value from 10 to 90. Each handler receives the raw notice
 * together with the app's GMessage, and returns at once unless the notice type matches its own.
 * Two handlers, msgRemoveMember and msgModifyGroup, fill in the GMessage and pass it on through
 * mDispatchObj to BusinessGroupMsgDispatch.
 */
package com.rentarix.aihu.sdk.ytximpl;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.GMessage;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;
import com.rentarix.aihu.sdk.helper.AbsMessage;
import com.rentarix.aihu.sdk.helper.BusinessGroupMsgDispatch;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;

public class YtxGroupMsgHelper extends AbsMessage {
    private final String TAG = "YtxGroupMsgHelper";
    /**
     * Forwards each filled-in GMessage to businessGroupMsgDispatch; each helper instance has its
     * own dispatcher.
     */
    private DispatchByChain mDispatchObj = new DispatchByChain();

    private BusinessGroupMsgDispatch businessGroupMsgDispatch = new BusinessGroupMsgDispatch();

    @AnoChainFun(order = 10)
    public void msgJoin(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        // Every handler starts with a check like this one, and each checks a different type, so
        // the body of at most one handler runs per notice; the cast that follows is reached only
        // once the type has matched.
        if (!ECGroupNoticeMessage.ECGroupMessageType.JOIN.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECJoinGroupMsg msg = (ECJoinGroupMsg) ecGroupNoticeMessage;
    }

    @AnoChainFun(order = 20)
    public void msgPropose(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.PROPOSE.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECProposerMsg ecProposerMsg = (ECProposerMsg) ecGroupNoticeMessage;
    }

    @AnoChainFun(order = 30)
    public void msgInvite(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.INVITE.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECInviterMsg ecJoinGroupMsg = (ECInviterMsg) ecGroupNoticeMessage;
    }

    @AnoChainFun(order = 40)
    public void msgReplyJoin(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.REPLY_JOIN.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECReplyJoinGroupMsg msg = (ECReplyJoinGroupMsg) ecGroupNoticeMessage;
    }

    @AnoChainFun(order = 50)
    public void msgRemoveMember(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        // The group id becomes the contact id and the removed account goes into delMember; the
        // message type is set last, just before dispatch.
        ECRemoveMemberMsg ecRemoveMemberMsg = (ECRemoveMemberMsg) ecGroupNoticeMessage;
        String groupId = ecRemoveMemberMsg.getGroupId();
        String member = ecRemoveMemberMsg.getMember();
        message.setDelMember(member);
        message.setContactId(groupId);
        message.setGMessageType(GMessage.GMessageType.REMOVE_MEMBER);
        mDispatchObj.dispatch(businessGroupMsgDispatch, message);
    }

    @AnoChainFun(order = 60)
    public void msgDismiss(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.DISMISS.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECDismissGroupMsg ecDismissGroupMsg = (ECDismissGroupMsg) ecGroupNoticeMessage;

    }

    @AnoChainFun(order = 70)
    public void msgQuit(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.QUIT.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECQuitGroupMsg ecQuitGroupMsg = (ECQuitGroupMsg) ecGroupNoticeMessage;
    }

    @AnoChainFun(order = 80)
    public void msgReplyInvite(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.REPLY_INVITE.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECReplyInviteGroupMsg ecReplyInviteGroupMsg = (ECReplyInviteGroupMsg) ecGroupNoticeMessage;
    }

    @AnoChainFun(order = 90)
    public void msgModifyGroup(ECGroupNoticeMessage ecGroupNoticeMessage, GMessage message) {
        if (!ECGroupNoticeMessage.ECGroupMessageType.MODIFY_GROUP.equals(ecGroupNoticeMessage.getType())) {
            return;
        }
        ECModifyGroupMsg msg = (ECModifyGroupMsg) ecGroupNoticeMessage;
        // The sender is only written to the log; the GMessage's sender comes from getMember()
        // instead.
        String sender = msg.getSender();
        String groupId = msg.getGroupId();
        String id = msg.getMsgId();
        String groupName = msg.getGroupName();
        L.d("im_message", "msgModifyGroup: " + sender + " " + groupName + " " + msg.getModifyDoc());
        message.setGMessageType(GMessage.GMessageType.MODIFY_GROUP);
        // The group id is used both as the contact id and as the receiver, and the notice's
        // message id becomes the session id.
        message.setContactId(groupId);
        message.setSender(msg.getMember());
        message.setReceiver(groupId);
        message.setSessionId(id);
        // The message is given the TxtCenter view class name, so it is shown with that item view
        // instead of as a normal chat bubble.
        message.setMsgViewClass(TxtCenter.class.getName());
        // 插入系统消息<修改群名>
        People people = UserSQLManager.getInstance().queryUser(msg.getMember());
        String sendName;
        // A name is taken from the local user table only when a row exists and its name is not
        // empty; otherwise the fixed text "群管理员" is used.
        if (people != null && !TextUtils.isEmpty(people.getUserName())) {
            sendName = people.getUserName();
        } else {
            sendName = "群管理员";
        }
        // The body is name + alter_group_name text + new group name. For example, with no matching
        // user it becomes "群管理员", then the resource text, then the new name.
        sendName += SLDApplication.getInstance().getString(R.string.alter_group_name)
                + groupName;
        message.setBody(sendName);
        mDispatchObj.dispatch(businessGroupMsgDispatch, message);
    }
}
