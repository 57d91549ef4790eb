/*
 * Backend connection control: online check, login and logout; IMManager selects the
 * implementation.
 */
package com.rentarix.aihu.sdk.iminterface;

public interface ISDK {
	
	/**
	 * 是否在线
	 * @return
	 */
	public boolean isOnline();

	void logout();
	void loginIn();
}
