/*
 * Keeps the login state as one preferences integer, read and written through the top activity. The
 * values are 0 (default, isFirstOpen), 1 (installed or logged out), 2 (logged in) and 3 (reached
 * the launcher). It also holds a static list of logout listeners. unlogin notifies every listener
 * with the current user identity before resetting the state, disabling requests, releasing the
 * user database and logging out of IM and AV chat.
 */
package com.rentarix.aihu.util;

import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.request.http.HttpConnection;
import com.rentarix.aihu.sdk.iminterface.IMManager;

import java.util.ArrayList;
import java.util.List;

public class LoginStateUtil {
	
	/**
	 * add does not check for duplicates, so a listener added twice is notified twice, and one
	 * remove takes out only one copy.
	 */
	private static List<OnLogout> EVENT_SOURCE_CACHE = new ArrayList<OnLogout>();
	
	public static void addOnLogOut(OnLogout onLogOut) {
		if (onLogOut != null) {
			EVENT_SOURCE_CACHE.add(onLogOut);
		}
	}

	public static void removeOnLogOut(OnLogout onLogOut) {
		if (onLogOut != null && EVENT_SOURCE_CACHE.contains(onLogOut)) {
			EVENT_SOURCE_CACHE.remove(onLogOut);
		}
	}
	
    public static interface OnLogout {
		void onLogout(String userIdentity);
	}
    
    private static final String FILENAME = "WelcomeAct.file.status";
    private static final String KEY = "state";
    
    public static boolean isFirstOpen(){
    	return PreferenceUtil.readInt(ActivityStack.create().topActivity(), FILENAME, KEY, 0) == 0;
    }
    
    public static boolean isLogined(){
    	// Both 2 and 3 count as logged in.
    	return PreferenceUtil.readInt(ActivityStack.create().topActivity(), FILENAME, KEY, 0) == 2 || PreferenceUtil.readInt(ActivityStack.create().topActivity(), FILENAME, KEY, 0) == 3;
    }
    
    public static boolean isToLauncher(){
    	return PreferenceUtil.readInt(ActivityStack.create().topActivity(), FILENAME, KEY, 0) == 3;
    }
    
    private static void writeState(int type){
    	PreferenceUtil.write(ActivityStack.create().topActivity(), FILENAME, KEY, type);
    }
    
    public static void installed(){
    	writeState(1);
    }
    
    public static void logined(){
    	// A stored 3 is kept rather than moved back to 2; HTTP requests are re-enabled in either
    	// case.
    	if(!isLogined())
    		writeState(2);
    	HttpConnection.enableReq();
    }
    
    public static void toLauncher(){
    	writeState(3);
    }
    
    public static void unlogin(){
        LauncherDataLoadingUtil.released();
        String user = AccountSQLManager.getInstance().getUserIdentity();
        
        // Iterates over a copy so that listeners can remove themselves during the callback without
        // breaking the loop.
        for (OnLogout onLogout : new ArrayList<OnLogout>(EVENT_SOURCE_CACHE)) {
            if (onLogout != null) {
                onLogout.onLogout(user);
            }
        }
        
    	// State returns to 1, so isFirstOpen stays false after a logout.
    	writeState(1);
    	HttpConnection.disableReq();
    	AbsSQLManager.releaseUserDb();
    	IMManager.getInstance().getSdk().logout();
    	AVChatHelper.getInstance().logout();
    }
}
