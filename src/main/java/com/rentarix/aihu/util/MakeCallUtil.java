/*
 * Starts a phone call for the current user after several checks and reports the outcome to an
 * optional PhoneBackListener. makeCall rejects the user's own voip id or phone, and blocks when
 * the company lookup returns "0" unless the invite type is 2. When no voip id is given, it
 * requires a valid mobile or fixed-line number. An accepted call stores its target in fields and
 * goes through doubleCall, which opens the dialer. The callback from getCallback maps a server
 * result to callSuccess or callError; both run on the main thread, and success also logs the dial
 * on an IO thread.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.CallHistorySQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.common.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeCallUtil {
	/**
	 * Target number and voip id set by sendmsg and read later by doubleCall and insertDialRecord;
	 * a later makeCall on the same instance overwrites them.
	 */
	private String phoneNumber;
	private String mYourVoip;
	private Activity mActivity;
	/**
	 * Optional; onResult does nothing while it is null.
	 */
	private PhoneBackListener mBackListener;
	
	 /**
	  * On the main thread, in order: record the dial, broadcast the dial-records update, show a
	  * toast, then report success.
	  */
	 private void callSuccess(){
         SLDThread.getInstance().mainThread(new Runnable() {
             
             @Override
             public void run() {
                 insertDialRecord();
                 BroadCastUtil.sendBroadCast("com.rentarix.icall.dial_records_table_update");
                 ToastUtil.shows(R.string.dial_back_telephone);
                 onResult(true);
             }
         });
	 }
	 
	 private void callError(){
         SLDThread.getInstance().mainThread(new Runnable() {
             
             @Override
             public void run() {
                 ToastUtil.shows(R.string.voip_call_fail);
                 onResult(false);
             }
         });
	 }
	 
	 private void onResult(boolean success){
	     if(null != mBackListener){
	         mBackListener.back(success);
	     }
	 }
	public MakeCallUtil(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public MakeCallUtil setPhoneBackListener(PhoneBackListener phoneBackListener){
	    mBackListener = phoneBackListener;
	    return this;
	}
	
	/**
	 * True when the number passes either the mobile check or the fixed-line check.
	 */
	public static boolean checkPhoneNumber(String number){
		return CheckUtil.checkMDN(number) || CheckUtil.isFixedPhone(number);
	}
	
	/**
	 * Every rejection shows a toast and reports false. For example, with invite type 1 and company
	 * id "0", the call is refused even when a voip id is given. With an empty voip id and the
	 * number "abc", the format error is shown.
	 */
	public void makeCall(String voip, String phoneNumber) {
	    String useridentity = AccountSQLManager.getInstance().getUserIdentity();
	    if(isMe(voip, phoneNumber)){
            ToastUtil.shows(R.string.call_my_error);
            onResult(false);
            return;
        }
	    // Invite type 2 skips the company check below; every other value goes through it.
	    if("2".equals(String.valueOf(EmployeeSQLManager.getInstance().getInviteType(useridentity)))){
	        
	    }else{
	        String companyId = EmployeeSQLManager.getInstance().queryCompanyIdByVoip(useridentity);
	        // Only a company id of exactly "0" blocks the call; any other id lets it continue.
	        boolean has = "0".equals(companyId);
	        if(has){
	            ToastUtil.shows(R.string.call_company_error);
	            onResult(false);
	            return;
	        }else if(!TextUtils.isEmpty(voip)){
                sendmsg(voip, phoneNumber);
                return;
            }
        }
        if(!TextUtils.isEmpty(voip)){
            sendmsg(voip, phoneNumber);
        }else{
            // Without a voip id, the number itself must be a valid mobile or fixed-line number.
            if (CheckUtil.checkMDN(phoneNumber) || CheckUtil.isFixedPhone(phoneNumber)) {
                sendmsg(voip, phoneNumber);
            } else {
                ToastUtil
                        .shows(R.string.regbymobile_reg_mobile_format_err_msg);
                onResult(false);
            }
        }
    }
	/**
	 * Stores the target on the instance before doubleCall reads phoneNumber.
	 */
	private void sendmsg(String voip, String phoneNumber) {
	    this.phoneNumber = phoneNumber;
        mYourVoip = voip;
		doubleCall();
	}
	
	/**
	 * Returns false when there is no current user or the user has no voip id. Otherwise it returns
	 * true if voip matches the user's voip id, or if the user's non-empty phone equals
	 * phoneNumber.
	 */
	public static boolean isMe(String voip, String phoneNumber){
        People people = UserSQLManager.getInstance().obtainCurrentUser();   
        if(TextUtils.isEmpty(UserSQLManager.getInstance().obtainCurrentUser() == null ? "" : UserSQLManager.getInstance().obtainCurrentUser().getVoip())){
            return false;
        }
        else if((UserSQLManager.getInstance().obtainCurrentUser().getVoip()).equals(voip) 
                || (!TextUtils.isEmpty(UserSQLManager.getInstance().obtainCurrentUser().getPhone()) 
                        && UserSQLManager.getInstance().obtainCurrentUser().getPhone().equals(phoneNumber))){
            return true;
        }
        return false;
    }

	/**
	 * Needs a current user with a voip id, otherwise it reports failure. With one, it passes
	 * phoneNumber to ActManager.startPhone and reports success at once, without waiting on any
	 * server reply.
	 */
	private void doubleCall() {
		People people = UserSQLManager.getInstance()
				.obtainCurrentUser();
		if (people != null && !TextUtils.isEmpty(people.getVoip())) {
			SLDUICallback callback = getCallback();
			String callerVoip = "";
			
			if (people != null && !TextUtils.isEmpty(people.getVoip())) {
				callerVoip = people.getVoip();
			}
			
			if(TextUtils.isEmpty(callerVoip)){
				if(null != callback)
					callback.onException("people is null");
	            return ;
	        }
			ActManager.startPhone(phoneNumber);
			onResult(true);
		} else {
			onResult(false);
		}
	}
	
	/**
	 * Builds a fresh callback on each call. A result of 1 leads to callSuccess and any other
	 * result to callError; a reply with only error_code shows error_msg. A null response or null
	 * data does nothing, so the listener is not told.
	 */
	private SLDUICallback getCallback() {
        return new SLDUICallback(){
            @Override
            public void onResponse(SLDResponse response) {
                if(response != null&&response.getData()!=null) {
                    JSONObject result = (JSONObject) response.getData();
                    try {
                        if(result.has("result")){
                                int code = result.optInt("result");
                                if (code == 1) {
                                    callSuccess();
                                } else {
                                    callError();
                                }
                            }else if(result.has("error_code")){
                                int errorCode = result.getInt("error_code");
                                ToastUtil.shows(errorCode == 500008 ? result.optString("error_msg") : result.optString("error_msg"));
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    
                }
        }

            @Override
            public void onException(HttpRequestParams params, String exception) {
                // Exception text containing "code" or "errmsg" reports failure without a toast;
                // any other text goes through callError, which shows voip_call_fail.
                if(exception.contains("code") || exception.contains("errmsg")){
                    onResult(false);
                }else{
                    callError();
                }
            }

            @Override
            public void onDealCode(int sldCode, SLDResponse response) {
                
            }
        };
    }
	
    /**
     * Runs on the IO thread. An empty number falls back to the phone stored for mYourVoip, and if
     * that is still empty nothing is inserted. The dial is stored with the current time in
     * milliseconds.
     */
    private void insertDialRecord() {
    	SLDThread.getInstance().ioTask(new Runnable() {
    		
    		@Override
    		public void run() {
    			String telnumber = phoneNumber;
    			if(TextUtils.isEmpty(telnumber) && !TextUtils.isEmpty(mYourVoip)) {
    				telnumber = UserSQLManager.getInstance().queryPhone(mYourVoip);
    			}
    			if(TextUtils.isEmpty(telnumber)) {
    				L.d("insert params error");
    				return;
    			}
    			CallHistorySQLManager
    			        .getInstance()
    			        .insertDial(new CallHistory(telnumber, 0, System.currentTimeMillis()));
    		}
    	});
    }
    
    /**
     * back(true) on success and back(false) on each rejection or error path.
     */
    public static interface PhoneBackListener{
        void back(boolean success);
    }
}
