/*
 * Stores incoming messages, broadcasts a refresh action, and raises a system notification for each
 * contact. doNotify may vibrate first. It then skips the notification when the chat screen for the
 * same contact is in front, builds a click intent, and picks a notification ID from
 * NotificationUtil.MSG_HOLDER. That map is static, keyed by contact ID and shared with
 * NotificationUtil, so later messages from one contact reuse the same ID.
 */
package com.rentarix.aihu.sdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.MsgSettingUtil;
import com.rentarix.aihu.util.NotificationUtil;
import com.rentarix.aihu.util.VibrateUtil;

import java.util.List;

public abstract class AbsMessage {
    private final String TAG = "AbsMessage";
    /**
     * Shared by every subclass; the static doNotify asks it for the click intent of each message.
     */
    private static NotificationUtil notificationUtil = new NotificationUtil();
    
    protected void insertMsg(Message msg) {
        MessageSQLManager.getInstance().insert(msg);    
    }
    
    protected void notifyUI(Message msg) {
        // The message is not carried in the broadcast; only the action string is sent.
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
    }
    
    public static void doNotify(Message msg) {
        // Vibration runs before the visibility check below, so a message for the open chat still
        // vibrates when the settings allow it.
        doVibrate();
        Context context = ActivityStack.create().topActivity();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The front task's top activity is checked together with the process being in the
        // foreground, so the chat screen is skipped only while it is actually visible.
        List<ActivityManager.RunningTaskInfo> task = mActivityManager.getRunningTasks(1);
        ComponentName cn = task.isEmpty() ? null : task.get(0).topActivity;
        ActivityManager.RunningAppProcessInfo processState = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processState);
        boolean inForeground = processState.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // 正在与该联系人聊天时不弹通知
        if (inForeground && cn != null && ChattingAct.class.getName().equals(cn.getClassName())) {
            // The open chat screen is looked up to read which contact it shows; if none is found,
            // the notification goes ahead.
            Activity act = ActivityStack.create().findActivity(ChattingAct.class);
            if (act != null) {
                ChattingAct chatAct = (ChattingAct)act;
                if (!TextUtils.isEmpty(msg.getContactId()) && msg.getContactId().equals(chatAct.getContactId())) {
                    return;
                }
                
            }
        }
        String contactId = "";
        if(null != msg && !TextUtils.isEmpty(msg.getContactId())){
            contactId = msg.getContactId();
        } 
        // A null click intent falls back to opening ChattingAct with no extras and an empty title;
        // otherwise the message supplies the title.
        Intent intent = notificationUtil.getClickIntent(msg);
        String notificationTitle = "";
        if (intent == null) {
            intent = new Intent(context, ChattingAct.class);
        } else {
            notificationTitle = msg.getNotificationTitle();
        }
        // The request code comes from uptime, so each message gets its own PendingIntent rather
        // than updating an earlier one that has an equal intent and code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int notifyID = 0;
        // A known contact reuses its stored ID. Messages without a contact ID all share the
        // empty-string key and so share one ID.
        if(NotificationUtil.MSG_HOLDER.containsKey(contactId)){
            notifyID = NotificationUtil.MSG_HOLDER.get(contactId);
        } else {
            // 新联系人使用最后一个通知ID加一
            if(NotificationUtil.MSG_HOLDER.size() != 0){
                int size = 0;
                notifyID = -1;
                for(String key: NotificationUtil.MSG_HOLDER.keySet()){
                    if(size == (NotificationUtil.MSG_HOLDER.size() - 1)){
                    notifyID = NotificationUtil.MSG_HOLDER.get(key) + 1;
                }
                    size++;
                }
            } 
        }
        if(notifyID != -1){
            // Record the ID only for a new contact so its later messages find it above.
            if (!NotificationUtil.MSG_HOLDER.containsKey(contactId)) {
                NotificationUtil.MSG_HOLDER.put(contactId, notifyID);
            }
        String viewName = msg.getMsgViewClass();
        String msgTXT = MsgHelper.getInstance().getMsgShowTXT(viewName, msg);
        NotificationUtil.showMsgNotification(msg.getSender(), notificationTitle, msgTXT, pendingIntent, notifyID);
        }
    }
    
    
    private static void doVibrate() {
        // All three settings must be on: vibration, notifications, and isDuringNotifyPriod.
        if ((MsgSettingUtil.isVibvar()) && (MsgSettingUtil.isNotify()) && (MsgSettingUtil.isDuringNotifyPriod())) {
            VibrateUtil.getInstace().doVibrate();
        }
    }
}
