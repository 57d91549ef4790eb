package com.rentarix.aihu.sdk.iminterface;

import com.rentarix.aihu.exception.NotObtainUserIdentity;
import com.rentarix.aihu.model.Message;

/**
 * 发送消息接口  子类包含 云信 云通讯
 */
public interface ISendMsg {
	
	/**
	 * 发送文本消息
	 * @param message
	 * @return
	 * @throws NotObtainUserIdentity
	 */
	public Message sendBaseText(Message message) throws NotObtainUserIdentity;
	
	/**
	 * 发送图片消息
	 * @param message
	 * @throws NotObtainUserIdentity
	 */
	public void sendImg(Message message) throws NotObtainUserIdentity;
	
	/**
	 * Unlike the other send methods, this declares no NotObtainUserIdentity, so callers need not
	 * catch it.
	 */
	public void reSendMsg(Message message);
}
