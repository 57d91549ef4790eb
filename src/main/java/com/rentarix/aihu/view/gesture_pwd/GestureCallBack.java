package com.rentarix.aihu.view.gesture_pwd;

/**
 * 手势密码回调监听
 */
public class GestureCallBack {

	/**用户输入手势后，回调本方法 */
	public void onGestureCodeInput(String passwordInput){
	}
	/**手势验证成功 */
	public void checkedSuccess(){
	}
	/**手势验证失败 */
	public void checkedFail(){
	}
	
}
