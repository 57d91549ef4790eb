/*
 * Handles messages addressed to a group; BusinessMsgDispatch passes them here through its group
 * chain. Each public method carries an @AnoChainFun order and first checks whether the message is
 * its kind, returning otherwise. Renames, notices, contact cards, messages without user data and
 * audio/video call invitations are stored, shown and notified through the AbsMessage helpers. When
 * the current user is removed from a group, that group's session is deleted, sometimes after
 * leaving the group on the server. Server calls finish later in SLDUICallback responses.
 */
package com.rentarix.aihu.sdk.helper;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.AVChatGroupState;
import com.rentarix.aihu.model.GMessage;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.avchat.activity.AVChatCallAct;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.ContactCardR;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;
import com.rentarix.aihu.request.working.request.impl.AVChatRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.common.log.L;

import java.util.List;

public class BusinessGroupMsgDispatch extends AbsMessage {
    
    @AnoChainFun(order = 110)
    public void msgModifyGroup(final GMessage message) {
        // Only group-rename events pass. The rename is shown as a received message, then the
        // stored group name is updated.
        if (!GMessage.GMessageType.MODIFY_GROUP.equals(message.getGMessageType())) {
            return;
        }
        MsgHelper.getInstance().fakeReceiveMsg(message);
        GroupSQLManager.getInstance().updateGroupName(message.getContactId(), message.getGroupName());
    }
    
    @AnoChainFun(order = 200)
    public void groupNoticeMsg(final Message msg) {
         if (!msg.userDataMsgType("groupNotice")) {
            return;
        } 
        
        // Notices use the centred text view. After the usual store, refresh and notify, one more
        // broadcast asks listeners to refresh audio/video chat state.
        msg.setMsgViewClass(TxtCenter.class.getName());
        insertMsg(msg);
        notifyUI(msg);
        doNotify(msg);
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.avchat.state");

    }
    
    @AnoChainFun(order = 400)
    public void msgContactCardR(final Message msg) {
        if (!msg.userDataMsgType("mobileBusinessCard")) {
            return;
        }
        
        msg.setMsgViewClass(ContactCardR.class.getName());
        try {
            insertMsg(msg);
            notifyUI(msg);
            // otherVoip in the user data names the account shown on the card.
            String voipAccount = msg.obtainUserDataByKey("otherVoip");
            // If that account is not stored locally, its details are requested. The UI is
            // refreshed a second time when the reply arrives, whatever its content.
            if (UserSQLManager.getInstance().queryUser(voipAccount) == null) {
                ContactRequest.queryOtherUserInfoByVoip(voipAccount, new SLDUICallback() {
                    @Override
                    public void onResponse(SLDResponse response) {
                        notifyUI(msg);
                    }
                    
                });
            } 
        } catch (Exception e) {
            // Any exception from storing, broadcasting or starting the request is only logged.
            L.e("im_message", e.toString());
        }
        
    }
    
    @AnoChainFun(order = 10000)
    public void normalGroupMsg(final Message msg) {
        // Only messages with empty user data count as ordinary group messages. They are always
        // stored and shown, but notified only when the group's notice-tip setting is on.
        if (!msg.isUserDataEmpty()) {
            return;
        }
        insertMsg(msg);
        notifyUI(msg);
        String groupId = msg.getReceiver();
        if (GroupSQLManager.getInstance().queryGroupNoticeTip(groupId)) {
            doNotify(msg);
        }
    }
    
    @AnoChainFun(order = 500)
    public void msgAVChatRecrivedCall(final Message msg) {
        // The body is passed to checkAVChatState. A call screen opens only if the reply holds a
        // non-empty list whose first entry is non-null, and only that first entry is used.
        if (msg.userDataMsgType("mutiVideoAndVideo")) {
           AVChatRequest.checkAVChatState(msg.getBody(), new SLDUICallback(){
               @Override
               public void onResponse(SLDResponse response) {
                   if (response == null) {
                       return;
                   }
                   
                   List<AVChatGroupState> states = (List<AVChatGroupState>) response.getData();
                   if (states == null || states.size() <=0) {
                       return;
                   }
                   
                   AVChatGroupState state = states.get(0);
                   if (state == null) {
                       return;
                   }
                   dealAVCalledMsg(state);
                   
               }
           });
        }
    }

    @AnoChainFun(order = 10)
    public void msgRemoveMember(final GMessage msg) {
        if (!GMessage.GMessageType.REMOVE_MEMBER.equals(msg.getGMessageType())) {
            return;
        }
        
        // Only removal of the current user is handled; removal of other members is ignored here.
        if (msg.getDelMember().equals(AccountSQLManager.getInstance().getUserIdentity())) {
            final Group group =  GroupSQLManager.getInstance().queryGroup(msg.getContactId()); 
            // A group still marked as a contact is first deleted on the server. Only a Boolean
            // true reply then clears the flag, saves the group, deletes the local session and
            // broadcasts. Otherwise the session is deleted and the broadcast sent at once.
            if (group.isContact()) {
            GroupRequest.delGroup(msg.getDelMember(), msg.getContactId(), new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    if (response.getData() == null || !((Boolean) response.getData())) {
                        return;
                    }
                    group.setContact(false);
                    GroupRequest.updateGroupData(group);
                    SessionSQLManager.getInstance().deleteByContactId(msg.getContactId());
                    BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                }
            });
            } else {
                SessionSQLManager.getInstance().deleteByContactId(msg.getContactId());
                BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
            } 
        }
    }
    
    private void dealAVCalledMsg(AVChatGroupState state) {
        String room = state.getChannelName();
        String callfrom = state.getCreatorVoip();
        String groupId = state.getGroupId();
        // Calls the current user created are ignored, so the creator is not invited to its own
        // call.
        if (callfrom.equals(AccountSQLManager.getInstance().getUserIdentity())) {
            return;
        }
        // Type codes are audio 1, video 0, multiscreen 2 and remotewardround 3. The last two also
        // set a tip text, and any other type launches with -1.
        int calltype = -1;
        if (state.getType().equals("audio")) {
           calltype = 1;
        } else if(state.getType().equals("video")) {
            calltype = 0;
        } else if (state.getType().equals("multiscreen")) {
            AVChatHelper.getInstance().setOneScreenTips("同屏会诊");
            calltype = 2;
        } else if (state.getType().equals("remotewardround")) {
            AVChatHelper.getInstance().setOneScreenTips("同屏查房");
            calltype = 3;
        }
        AVChatCallAct.launchActivity(groupId, room, callfrom, calltype);
    }

}
