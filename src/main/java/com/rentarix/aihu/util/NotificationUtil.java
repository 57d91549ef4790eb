/*
 * Builds and posts status-bar notifications: an update-download notification that is returned to
 * the caller, and chat notifications that are posted directly under a caller-chosen id. A chat
 * notification takes its large icon from the cached avatar when one exists, and falls back from
 * the given title to a display name and then to the contact id. Its sound is then decided by
 * doBell from the ring, notify and notify-period settings in MsgSettingUtil. cancel and cancelAll
 * log failures instead of throwing, and getClickIntent maps two fixed contact ids to their
 * activities.
 */
package com.rentarix.aihu.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.cache.BitmapConfig;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.message.notice.SystemMessageAct;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;

import java.util.LinkedHashMap;

/**
 * Builds and posts system notifications. On API 26+ they go on PRIMARY_CHANNEL, or on
 * SILENT_CHANNEL when a chat message must not make a sound.
 */
public class NotificationUtil {
    public static final String PRIMARY_CHANNEL = "default";
    private static final String SILENT_CHANNEL = "silent";
    public static LinkedHashMap<String, Integer> MSG_HOLDER = new LinkedHashMap<>();
    private DispatchByChain mDispatchByChain = new DispatchByChain(true);

    /**
     * Registers the primary channel on API 26+ but does not post; the caller passes the returned
     * Notification to the manager itself.
     */
    public static Notification showAppUpdater(Context context,
                                              String message,
                                              PendingIntent pendingIntent,
                                              NotificationManager manager) {
        NotificationCompat.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL,
                    "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.app_download_update_package))
                .setContentText(message)
                .setContentIntent(pendingIntent);
        // Only the default lights are requested, so this notification sets no default sound or
        // vibration.
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        return mBuilder.getNotification();
    }

    /**
     * 聊天消息提示
     * @param title  通知栏标题信息, 如果为空默认显示所属的联系人信息
     * @param content  通知栏消息内容
     * @param contactId  所属联系人
     * @param pendingIntent 点击通知后,需要跳转的页面对应的Intent
     */
    public static void showMsgNotification(String contactId, String title, String content, PendingIntent pendingIntent, int notifyId) {
        Context context = SLDApplication.getInstance();
        // Group ids are used directly as the avatar cache key; for a single contact the photo code
        // is looked up instead.
        String code = SDKHelper.isGroup(contactId) ? contactId :
                UserSQLManager.getInstance().queryPhotoFSCode(contactId);

        Bitmap bitmap = null;
        // The large icon is used only when the memory cache exists, the key is non-empty and the
        // bitmap is cached; otherwise the notification shows only the small icon.
        if (BitmapConfig.mMemoryCache != null && !TextUtils.isEmpty(code)) {
            bitmap = BitmapConfig.mMemoryCache.getBitmap(code);
            if(bitmap != null) {
                bitmap = BitmapUtil.combineNotifyImages(context.getResources(), bitmap);
            }
        }

        // Title fallback: a null or empty title becomes the display name, and an empty display
        // name becomes the raw contact id.
        if (TextUtils.isEmpty(title)) {
            title = DisplayNameUtil.obtainDisplayName(contactId);
            title = TextUtils.isEmpty(title) ? contactId : title;
        }

        NotificationManager manager =
                (NotificationManager) SLDApplication.getInstance().
                        getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel decides the sound on API 26+, so a muted message needs a quiet channel.
            boolean silent = !MsgSettingUtil.isRing() || !MsgSettingUtil.isNotify()
                    || !MsgSettingUtil.isDuringNotifyPriod();
            // Uses the same three settings as doBell, so a message that doBell will mute also goes
            // on the low-importance channel.
            String channelId = silent ? SILENT_CHANNEL : PRIMARY_CHANNEL;
            NotificationChannel channel = new NotificationChannel(channelId,
                    silent ? "Silent Channel" : "Primary Channel",
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent);

        // Both branches set the same small icon; the branches differ only in whether a large icon
        // is added.
        if (bitmap != null) {
            mBuilder.setLargeIcon(bitmap);
            mBuilder.setSmallIcon(R.drawable.aircall_logo);
        } else {
            mBuilder.setSmallIcon(R.drawable.aircall_logo);
        }

        // doBell below overwrites defaults, so this value holds only when the ringtone id is -1.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);
        Notification notification;
        // build() exists from API 16; older versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }

        // Must run after the Notification is built and before notify, because it changes the sound
        // and defaults fields directly.
        doBell(notification);
        manager.notify(notifyId, notification);
    }

    /**
     * 取消指定的通知栏
     * @param notifyId 指定的通知栏id
     */
    public static void cancel(int notifyId) {
        try {
            ((NotificationManager) SLDApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel
                    (notifyId);
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * 取消掉所有的通知栏
     */
    public static void cancelAll() {
        try {
            ((NotificationManager) SLDApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * If any of ring, notify or in-period is off, the sound and defaults are both cleared.
     * Otherwise a ringtone id of -1 keeps the system default sound, and any other id clears
     * defaults and uses the file path from the MediaStore DATA column as the sound URI. When that
     * lookup fails or yields an empty path, the notification stays silent.
     */
    private static void doBell(Notification notification) {
        boolean isRing = MsgSettingUtil.isRing();
        boolean isNotify = MsgSettingUtil.isNotify();
        boolean isDuringNotifyPriod = MsgSettingUtil.isDuringNotifyPriod();
        if (!isRing || !isNotify || !isDuringNotifyPriod) {
            notification.sound = null;
            notification.defaults = 0;
        } else {
            int ringID = MsgSettingUtil.readMsgRingtoneId();
            if (ringID == -1) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else {
                notification.defaults = 0;
                try {
                    String path = MediaPlayerUtil.obtainByColName(ringID, MediaStore.Audio.Media.DATA);
                    if (!TextUtils.isEmpty(path)) {
                        notification.sound = Uri.parse(path);
                    }
                } catch (Exception e) {
                    L.e(e.toString());
                }
            }
        }
    }

    /**
     * Returns null for every contact id except the two checked, and uses the top activity as the
     * Intent's context.
     */
    public Intent getClickIntent(Message message) {
        Intent intent = null;
        if ("systemNoticeId".equals(message.getContactId())) {
            intent = new Intent(ActivityStack.create().topActivity(), SystemMessageAct.class);
        } else if ("clinicNoticeId".equals(message.getContactId())) {
            intent = new Intent(ActivityStack.create().topActivity(), ClinicAct.class);
        }
        return intent;
    }
}
