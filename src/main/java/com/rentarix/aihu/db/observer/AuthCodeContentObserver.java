/*
 * Watches the SMS provider for changes, and on each change queries the inbox for messages from the
 * last five minutes whose body contains one of the keywords loaded from the sms_content array
 * resource. The newest such message is picked by its date column, and the first run of four to
 * eight digits in its body is passed to the OnAuthCodeInterface callback. Callers register the
 * observer to start notifications and unregister it to stop them.
 */
package com.rentarix.aihu.db.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.rentarix.aihu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听observer
 */
public class AuthCodeContentObserver extends ContentObserver {

    private final Context mContext;
    private String [] mAuthContent;
    /**
     * Greedy match of 4 to 8 digits: in "1234567890" find() yields "12345678".
     */
    private Pattern mPattern = Pattern.compile("\\d{4,8}");
    private ContentResolver mContentResolver;
    private OnAuthCodeInterface mAuthCodeInterface;

    /**
     * Both context and callback must be non-null. The keyword array is read once here and reused
     * for every query, and the handler given to super decides which thread runs onChange.
     */
    public AuthCodeContentObserver(Context context, Handler handler, OnAuthCodeInterface onAuthCodeInterface) {
        super(handler);
        if (context == null || onAuthCodeInterface == null) {
            throw new NullPointerException("AuthCodeContentObserver Construction");
        }
        this.mContext = context;
        mAuthContent = mContext.getResources().getStringArray(R.array.sms_content);
        mAuthCodeInterface = onAuthCodeInterface;
    }

    public interface OnAuthCodeInterface{

        void onAuthCode(String authcode);

    }

    public void registerAuthCodeContentObserver(){
        // Descendant notifications are on, so changes under any SMS sub-URI, such as the inbox,
        // reach onChange.
        mContext.getContentResolver().registerContentObserver(Uri.parse(SMS_URI), true, this);
    }

    public void unregisterAuthCodeContentObserver(){
        mContext.getContentResolver().unregisterContentObserver(this);
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // 默认读取收件箱里的内容
        Uri inboxUri = Uri.parse(SMS_INBOX_URI);
        mContentResolver = mContext.getContentResolver();
        String[] projection = new String[] { "body", "_id", "date" };
        String selection = appendSelection();
        // appendSelection returns null for fewer than two keywords, so in that case no query runs.
        if(TextUtils.isEmpty(selection)){
            return;
        }
        Cursor cursor = mContentResolver.query(inboxUri, projection, selection,
                null, null);
        if(cursor == null || cursor.isClosed()) {
            return;
        }

        try {
            long createdAt = 0;
            int id = -1;
            // Keeps the position of the row with the largest date. Because only smaller dates are
            // skipped, the last of several rows sharing that date wins.
            while (cursor.moveToNext()) {

                long createWhen = cursor.getLong(cursor.getColumnIndex
                        (projection[2]));
                if(createWhen < createdAt){
                    continue;
                }
                createdAt = createWhen;
                id = cursor.getPosition();
            }
            if (id >= 0) {
                cursor.moveToPosition(id);
                // 内容
                String content = cursor.getString(cursor.getColumnIndex(projection[0]));
                String authCode = null;
                Matcher m = mPattern.matcher(content);
                if (m.find()) {
                    authCode = m.group();
                }
                // Called even when no digit run is found, in which case the code passed is null.
                mAuthCodeInterface.onAuthCode(authCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Example with keywords k0 and k1: ( body like "%k0%" or  body like "%k1%" )  and date > now
     * minus 300000 ms.
     */
    public String appendSelection(){
        StringBuffer contentSB = new StringBuffer("( ");
        if(mAuthContent.length - 1 > 0) {
            for(int i=0; i<mAuthContent.length-1; i++){
                contentSB.append("body like \"%" + mAuthContent[i] + "%\" or ");
            }
        }

        if(mAuthContent.length - 1 > 0){
            contentSB.append(" body like \"%" + mAuthContent[mAuthContent.length-1] + "%\" ) ");
        }else{
            return null;
        }

        // 最近5分钟内的短信
        contentSB.append(" and date > " + (System.currentTimeMillis()-(5 * 60 * 1000)) + " ");
        return contentSB.toString();

    }

    public static final String SMS_URI = "content://sms/";

    public static final String SMS_INBOX_URI = "content://sms/inbox";

}
