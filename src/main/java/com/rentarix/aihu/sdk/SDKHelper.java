/*
 * Sets up and controls the ECDevice messaging SDK through one eagerly created instance. The
 * constructor uses produceXml and addServer to write the connector, LVS and file server addresses
 * from ServerPropertiesCfgUtil into an XML document, then hands it to ECDevice.initServer. loginIn
 * tears down any existing session and then initializes the SDK with LoginHelper as its listener.
 * getParams fills the ECInitParams used for login with the current user identity and the
 * listeners, and isOnline reads the SDK state. The static helpers classify identity and group ids
 * by their string content.
 */
package com.rentarix.aihu.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.exception.NotImplException;
import com.rentarix.aihu.exception.NotObtainUserIdentity;
import com.rentarix.aihu.sdk.helper.LoginHelper;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.sdk.iminterface.ISDK;
import com.rentarix.aihu.sdk.ytximpl.YtxMessageDispatch;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.common.log.L;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECUserState;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SDKHelper implements ISDK{
	/** 实例化对象 */
	private static SDKHelper mInstanceObj = new SDKHelper();
	private Context mContextObj = null;
	private ECInitParams mInitParamsObj;

	public static SDKHelper getInstance() {
		return mInstanceObj;
	}

	private SDKHelper() {
		mContextObj = SLDApplication.getInstance();
		// Any failure while building the XML or configuring the server is only logged. The
		// instance is still created, but initServer will not have been applied.
		try {
			ECDevice.initServer(mContextObj, getServerCfg());
		} catch (Exception e) {
			/**服务器配置文件有问题。检测一下*/
			L.e(e.toString());
		}
	}
	private String getServerCfg() throws IllegalArgumentException, IllegalStateException, IOException{
		return produceXml();
	}
	
	private String produceXml() throws IllegalArgumentException, IllegalStateException, IOException {
		
		StringWriter mWriter = new StringWriter();
        XmlSerializer mSerializerObj = Xml.newSerializer();
        mSerializerObj.setOutput(mWriter);
        // The document has a ServerAddr root with version 2 and three sections, Connector, LVS and
        // FileServer, each holding one server element per configured address.
        mSerializerObj.startDocument("utf-8", true);
        mSerializerObj.startTag(null, "ServerAddr");
        mSerializerObj.attribute(null, "version", "2");
        
        mSerializerObj.startTag(null, "Connector");
        
        /**从配置文件读取服务器不同的环境解析长连接的地址*/
        String servers[] = ServerPropertiesCfgUtil.getConnectServerAddr();
        for (String server : servers) {
            // Each address is split on colons. For example, "host:8085" gives host "host" and port
            // "8085", and any parts after the second are ignored. An entry without a colon makes
            // addServer index past the array, and that exception reaches the constructor's catch.
            addServer(mSerializerObj, server.split(":"));
        }
        
        mSerializerObj.endTag(null, "Connector");
        mSerializerObj.startTag(null, "LVS");
        String lvsServers[] = ServerPropertiesCfgUtil.getLvsServerAddr();
        for (String server : lvsServers) {
            addServer(mSerializerObj, server.split(":"));
        }
        
        mSerializerObj.endTag(null, "LVS");
        
        mSerializerObj.startTag(null, "FileServer");
        
        /**从配置文件解析不同的环境解析文件的接口*/
        String fileServers[] = ServerPropertiesCfgUtil.getFileServerAddr();
        for (String server : fileServers) {
            addServer(mSerializerObj, server.split(":"));
        }
        
        mSerializerObj.endTag(null, "FileServer");

        mSerializerObj.endTag(null, "ServerAddr");
        mSerializerObj.endDocument();
        
        return mWriter.toString();
	}
	
	private void addServer(XmlSerializer serializer, String[] server) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, "server");
        serializer.startTag(null, "host");
        serializer.text(server[0]);
        serializer.endTag(null, "host");
        serializer.startTag(null, "port");
        serializer.text(server[1]);
        serializer.endTag(null, "port");
        serializer.endTag(null, "server");
    }

	@Override
	public void loginIn() {
		try {
			// The logout callback releases the SDK, then initializes it again with LoginHelper as
			// listener if it reports that it is not initialized.
			ECDevice.logout(new ECDevice.OnLogoutListener() {
				@Override
	            public void onLogout() {
	            	// 释放SDK sdk释放成功 会自动上报回调 否则反之
					ECDevice.unInitial();
					if(!ECDevice.isInitialized()){
						ECDevice.initial(mContextObj, LoginHelper.getInstance());
					}
	            }
			});
		} catch (Exception e) {
			L.e(e.toString());
		}
		// If the SDK reports that it is not initialized at this point, it is initialized here
		// directly with the same listener.
		if(!ECDevice.isInitialized()){
			//先进行SDK初始化，在进行连接和注册操作，然后才是会话和消息收发
			ECDevice.initial(mContextObj, LoginHelper.getInstance());
		}
	}

	@Override
	public void logout() {
		// Logout and release happen only while the SDK reports ONLINE; otherwise the call does
		// nothing.
		if(isOnline()){
			ECDevice.logout(new ECDevice.OnLogoutListener() {
				@Override
	            public void onLogout() {
	            	// 释放SDK sdk释放成功 会自动上报回调 否则反之
					ECDevice.unInitial();
	            }
			});
		}
	}

	public ECInitParams getParams() throws NotObtainUserIdentity{
		// A new ECInitParams is made only when none exists or its parameter map is null or empty.
		// Otherwise the existing object is reset and refilled, so repeated calls return the same
		// object holding current values.
		if (mInitParamsObj == null || mInitParamsObj.getInitParams() == null || mInitParamsObj.getInitParams().isEmpty()) {
            mInitParamsObj = new ECInitParams();
        }
		mInitParamsObj.reset();
		// The user id is read from AccountSQLManager on every call, so a changed account is picked
		// up the next time params are built.
		mInitParamsObj.setUserid(AccountSQLManager.getInstance().getUserIdentity());
		mInitParamsObj.setAppKey("YOUR_APP_KEY");
		mInitParamsObj.setToken("YOUR_APP_TOKEN");
		//设置登陆模式（强制登录）
		mInitParamsObj.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
		// 设置SDK验证类型（普通验证）
		mInitParamsObj.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
		// 设置连接状态监听接收器
		mInitParamsObj.setOnDeviceConnectListener(LoginHelper.getInstance());
		 //设置SDK消息接收器
		mInitParamsObj.setOnChatReceiveListener(YtxMessageDispatch.getInstance());
		
		return mInitParamsObj;
	}
	
	/**
	 * 是否登录状态
	 * 
	 * @return
	 */
	@Override
	public boolean isOnline(){
		// Returns true only when the SDK is initialized and its state equals ONLINE; a null state
		// or an uninitialized SDK gives false.
		if(ECDevice.isInitialized() && ECDevice.getECDeviceOnlineState() != null){
			ECDevice.getECDeviceOnlineState();
			// 当前通信状态：在线
			if (ECDevice.ECDeviceState.ONLINE == ECDevice.getECDeviceOnlineState()) {
				return true;
			}
		}
		
		return false;
	}
	
	public void obtainOppositeNetState(String uid){
		ECDevice.getUserState("对方的账号userid", new ECDevice.OnGetUserStateListener() {

	        @Override
	        public void onGetUserState(ECError error, ECUserState state) {

	        }
	    });
		throw new NotImplException();
	}
	
	/**
	 * 是否是行政群身份
	 * 
	 * @param identity
	 * @return
	 */
	public static boolean isAdmin(String identity){
		try {
			// Null and empty identities give false. Otherwise any identity containing "backStage"
			// counts, e.g. "backStage01" gives true.
			if (null == identity || TextUtils.isEmpty(identity)) {
				return false;
			}
			return identity.contains("backStage");		
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * <pre>
	 * 是否是转发助手
	 * </pre>
	 * @param identity
	 * @return
	 */
	public static boolean isRetransf(String identity){
		try {
			if (null == identity || TextUtils.isEmpty(identity)) {
				return false;
			}
			// Uses the same rule as isAdmin, with "retransHelper" as the marker.
			return identity.contains("retransHelper");		
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * <pre>
	 * 是否是讨论组 
	 * </pre>
	 * @param groupId
	 * @return
	 */
	public static boolean isGroup(String groupId){
		
		// Delegates to the group checker held by IMManager.
		return IMManager.getInstance().getIIsGroup().isGroup(groupId);
	}
	
	/**
	 * 是否是voip
	 * 
	 * @param identity
	 */
	public static boolean isVoip(String identity){
		try {
			// Any identity beginning with the character 8 counts, e.g. "8001" gives true and ""
			// gives false. A null identity throws NullPointerException, which is caught and yields
			// false.
			return identity.startsWith("8");
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * <pre>
	 * 不是 助手 & 不是讨论组聊天
	 * </pre>
	 * 
	 * 声音 震动 收藏 转发
	 * 
	 * @param identity
	 * @return
	 */
	public static boolean isNormal(String identity,String groupId){
		// True only when isAdmin is false for the identity and isGroup is false for the group id.
		return (!isAdmin(identity) && !isGroup(groupId));
	}
	
}
