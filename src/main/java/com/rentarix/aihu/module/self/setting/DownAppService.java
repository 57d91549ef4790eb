/*
 * Runs an APK download as a started service, shows its progress in a notification and opens the
 * package installer when the file arrives. onStartCommand takes the Version from the intent,
 * builds the notification and hands the download URL to DownloadRequest with a callback. Progress
 * redraws the custom notification view. Success cancels the notification, launches the installer
 * and clears the new-version flags in VersionConfig; failure marks the notification as failed.
 * mDownFlag is set when a download starts and cleared when it ends either way, so a second start
 * while busy only shows a toast.
 */
package com.rentarix.aihu.module.self.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Version;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.FileUtil;
import com.rentarix.aihu.util.NotificationUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;

import java.io.File;
import java.util.List;

public class DownAppService extends Service{

    /**
     * Every notify and cancel uses this id, so each update replaces the same notification.
     */
    public static final int NOTIFICATION_ID = 256;
    private NotificationManager notificationManager = null;
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    /**
     * Counter that gates progress redraws; it rises by one per redraw, not by the percentage
     * shown.
     */
    private int current = 0;
    private boolean mDownFlag;
    private Version mVersion;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mDownFlag) {
            ToastUtil.shows(R.string.version_update_is_updating);
        } else {
            // Without the extra, mVersion keeps whatever an earlier start set, or stays null, in
            // which case nothing happens.
            getIntentExtra(intent);
            if (mVersion != null) {
                ToastUtil.shows(R.string.version_update_start_updating);
                mDownFlag = true;
                // Must run before downApk because the callbacks use notificationManager,
                // mNotification and mRemoteViews.
                displayNotification();
                DownloadRequest.getInstance().downApk(mVersion.getDownload(), getCallback());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private SLDUICallback getCallback() {
        return new SLDUICallback() {
            @Override
            public void onProgress(float progress) {
                // progress is a fraction scaled to a percent. With current at 0, a progress of 0.5
                // draws 50% and sets current to 1, so the next call at 0.51 (51 > 1) redraws
                // again.
                if ((progress * 100) > current) {
                    mRemoteViews.setProgressBar(R.id.update_progressbar, 100, (int) (progress * 100), false);
                    mRemoteViews.setTextViewText(R.id.update_progress_precent_tv, ((int) (progress * 100)) + "%");
                    mNotification.contentView = mRemoteViews;
                    notificationManager.notify(NOTIFICATION_ID, mNotification);
                    current++;
                }
            }

            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    notificationManager.cancel(NOTIFICATION_ID);
                    // The response data is taken as the local path of the downloaded APK.
                    installApk((String) response.getData());
                    VersionConfig.setInforRedpoint(false);
                    VersionConfig.setHasNewVersion(false);
                    stopService();
                } else {
                    // A missing response or missing data takes the same path as a download error.
                    onException(mVersion.getDownload() + " result is null");
                }
            }

            @Override
            public void onException(String errMsg) {
                setNotificationToError();
                ToastUtil.shows(R.string.version_update_download_fail);
                stopService();
            }
        };
    }

    private void installApk(String path) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context rather than an activity.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A content Uri from the FileProvider is used, and read and write access is granted to
        // each app that can handle the intent, so the installer can open the file.
        Uri data = FileUtil.getByFileProvider(new File(path));
        i.setDataAndType(data, "application/vnd.android.package-archive");
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
                grantUriPermission(resolveInfo.activityInfo.packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivity(i);
    }

    private void stopService() {
        // Cleared before stopping so a later start command can begin a new download.
        mDownFlag = false;
        stopSelf();
    }

    private void setNotificationToError() {
        // Replaces the ongoing flag so the failed notification can be dismissed.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mRemoteViews.setTextViewText(R.id.update_progress_tv,
                getResources().getString(R.string.version_update_download_fail));
        mNotification.contentView = mRemoteViews;
        notificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    private void displayNotification(){
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification = NotificationUtil.showAppUpdater(DownAppService.this, "", null, notificationManager);
        mNotification.flags= Notification.FLAG_ONGOING_EVENT;
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_notification_down_app);
        mRemoteViews.setTextViewText(R.id.update_progress_tv, getResources().getString(R.string.app_download_update_package));
        mNotification.contentView = mRemoteViews;
        notificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    private void getIntentExtra(Intent intent){
        if (intent!=null&&intent.hasExtra(CheckAppVersionAct.EXTRA_VERSION)) {
            mVersion = (Version) intent.getSerializableExtra(CheckAppVersionAct.EXTRA_VERSION);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven through startService.
        return null;
    }

}
