/*
 * Picks one instant-messaging backend and hands out its implementations of the sdk interfaces. A
 * single instance is built when the class loads, and its constructor wires the connection,
 * dispatch, voice, sending, group and group-test objects from either the ytx classes or the YunXin
 * classes, chosen by useYtx. Callers reach the backend only through getInstance and the getters,
 * so switching backend is a change to that one flag.
 */
package com.rentarix.aihu.sdk.iminterface;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.KVGroup;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.wyyximpl.YXGroupOperation;
import com.rentarix.aihu.sdk.wyyximpl.YXMessageDispatch;
import com.rentarix.aihu.sdk.wyyximpl.YXMsgSendHelper;
import com.rentarix.aihu.sdk.wyyximpl.YXMsgVoiceImpl;
import com.rentarix.aihu.sdk.wyyximpl.YunXinHelper;
import com.rentarix.aihu.sdk.ytximpl.YtxGroupOperation;
import com.rentarix.aihu.sdk.ytximpl.YtxMessageDispatch;
import com.rentarix.aihu.sdk.ytximpl.YtxMsgSendHelper;
import com.rentarix.aihu.sdk.ytximpl.YtxMsgVoiceImpl;

public class IMManager {
	//暂时设置 云信 实现  如果要切换ytx  再改为true  其他不用 改动 , 在界面react viewholder 处业务类中，如果涉及到im 相关的操作 都要找到 sdk中的实现类  如  msgoblier  改为使用imsenmsg
	private boolean useYtx = false;//云通讯即时通讯实现
	/**
	 * Built eagerly, so initSdk runs exactly once, and since nothing else reassigns the fields
	 * every getter keeps returning the same objects.
	 */
	private static IMManager mInstanceObj = new IMManager();
	private ISDK isdk;
	private IMsgDispatch iMsgDispatch;
	private IMsgVoiceCt iMsgVoiceCt;
	private ISendMsg iSendMsg;
	private IGroupOperation iGroupOperation;
	private IIsGroup iIsGroup;
	
	public static IMManager getInstance() {
		return mInstanceObj;
	}
	
	public ISDK getSdk() {
		return isdk;
	}

	/**
	 * 及时通讯事件分发回调
	 * @return
	 */
	public IMsgDispatch getMsgDispatch() {
		return iMsgDispatch;
	}
	
	/**
	 * 处理语音的接口封装
	 * @return
	 */
	public IMsgVoiceCt getIMsgVoiceCt() {
		return iMsgVoiceCt;
	}
	
	/**
	 * 发送消息的接口封装类
	 * @return
	 */
	public ISendMsg getISendMsg() {
		return iSendMsg;
	}
	
	/**
	 * 分组相关接口封装
	 * @return
	 */
	public IGroupOperation getIGroupOperation() {
		return iGroupOperation;
	}
	
	/**
	 * 获取accid 是否为群
	 * @return
	 */
	public IIsGroup getIIsGroup() {
		return iIsGroup;
	}
	
	private IMManager() {
		initSdk();
	}
	
	private void initSdk() {
		if (useYtx) {
			isdk = SDKHelper.getInstance();
			iMsgDispatch = YtxMessageDispatch.getInstance();
			iMsgVoiceCt = YtxMsgVoiceImpl.getInstance();
			iSendMsg = YtxMsgSendHelper.getInstance();
			iGroupOperation = YtxGroupOperation.getInstance();
			iIsGroup = new IIsGroup() {
				@Override
				public boolean isGroup(String string) {
					try {
						// A leading "g" marks a group here: "g123" gives true, "123" gives false,
						// and null throws inside the try and gives false.
						return string.startsWith("g"); 
					} catch (Exception e) {
						return false;
					}
				}
			};
		}else {
			isdk = YunXinHelper.getInstance();
			iMsgDispatch = YXMessageDispatch.getInstance();
			iMsgVoiceCt = YXMsgVoiceImpl.getInstance();
			iSendMsg = YXMsgSendHelper.getInstance();
			iGroupOperation = YXGroupOperation.getInstance();
			iIsGroup = new IIsGroup() {
				@Override
				public boolean isGroup(String string) {
					// 单引号转义，避免拼接进条件语句时被注入
					String groupId = String.valueOf(string).replace("'", "''");
					// An id counts as a group only once a matching KVGroup row is stored locally,
					// so a group not yet synced to the database reads as false; String.valueOf
					// turns null into the text "null", which is looked up like any other id.
					return SqlManager.getInstance().isExists(KVGroup.class, "group_id='" + groupId + "'");
				}
			};
			
		}
	}
}
