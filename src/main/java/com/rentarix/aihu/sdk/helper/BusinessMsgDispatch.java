/*
 * Routes each received message to one of three handler chains, admin, group or normal, each with
 * its own DispatchByChain and handler object. The routing methods are themselves @AnoChainFun
 * handlers. Each checks its condition through SDKHelper and returns if it fails; otherwise it sets
 * the message's contact ID and passes the message to its chain.
 */
package com.rentarix.aihu.sdk.helper;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;

public class BusinessMsgDispatch {
    /**
     * Eagerly created single instance; the private constructor keeps it the only one.
     */
    private static BusinessMsgDispatch mInstanceObj = new BusinessMsgDispatch();
    
    private BackStageMsgHelper mFeatureMsgHandlerObj = new BackStageMsgHelper();
    private BusinessGroupMsgDispatch mGroupMsgHandlerObj = new BusinessGroupMsgDispatch();
    private NormalMsgHelper mNormalMsgHandlerObj = new NormalMsgHelper();
    
    /** 消息分发器 */
    private DispatchByChain mFeatureDispatchObj = new DispatchByChain();
    private DispatchByChain mGroupDispatchObj = new DispatchByChain();
    private DispatchByChain mNormalDispatchObj = new DispatchByChain();
    
    public static BusinessMsgDispatch getInstance() {
        return mInstanceObj;
    }
    
    private BusinessMsgDispatch() {
    }

    @AnoChainFun(order = 200)
    public void msgAdmin(Message msg) {
        if (!SDKHelper.isAdmin(msg.getUserdata())) {
            return;
        }       
        // Admin and normal messages use the sender as contact, while group messages use the
        // receiver, which is the group.
        msg.setContactId(msg.getSender());
        mFeatureDispatchObj.dispatch(mFeatureMsgHandlerObj, msg);
    }
    
    @AnoChainFun(order = 300)
    public void msgGroup(Message msg) {
        if (!SDKHelper.isGroup(msg.getReceiver())) {
            return;
        }
        msg.setContactId(msg.getReceiver());
        // When isNotGroupData returns false, the group's data is requested from the network before
        // the message is dispatched.
        if (!BusinessUtil.isNotGroupData(msg.getReceiver())) {
            BusinessUtil.queryNetGroupData(msg.getReceiver());
        }
        mGroupDispatchObj.dispatch(mGroupMsgHandlerObj, msg);
    }
    
    @AnoChainFun(order = 400)
    public void msgNormal(Message msg) {
        if (!SDKHelper.isNormal(msg.getUserdata(), msg.getReceiver()) ) {
            return;
        }
        msg.setContactId(msg.getSender());
        // Same pattern for users: when isNotUserData returns false, the sender's data is requested
        // before dispatch.
        if(!BusinessUtil.isNotUserData(msg.getSender())){
            BusinessUtil.queryNetUserData(msg.getSender());
        }
        mNormalDispatchObj.dispatch(mNormalMsgHandlerObj, msg); 
    }
}
