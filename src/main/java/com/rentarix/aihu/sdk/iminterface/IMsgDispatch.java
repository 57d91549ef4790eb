/*
 * Backend hook for handing on a received Message; IMManager selects the implementation.
 */
package com.rentarix.aihu.sdk.iminterface;

import com.rentarix.aihu.model.Message;

public interface IMsgDispatch {
	/**
	 * 消息分发
	 * @param msg 
	 */
	public void dispatchMsg(Message msg);
	
}
