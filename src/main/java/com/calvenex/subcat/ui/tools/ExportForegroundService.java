/*
 * Runs as a started foreground service that keeps an export-progress notification on screen.
 * onCreate publishes the instance in a static field and fetches the NotificationManager. On API 26
 * and later it also registers the low-importance export_progress channel that buildNotification
 * posts to. onStartCommand then promotes the service to the foreground under id 1001 with an
 * indeterminate bar. onDestroy clears the static field, and binding is not supported because
 * onBind returns null.
 */
package com.calvenex.subcat.ui.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.calvenex.subcat.R;

import androidx.core.app.NotificationCompat;

/**
 * 导出前台服务。
 */
public final class ExportForegroundService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so code on other threads sees null while no
     * service is alive and must check for it.
     */
    public static volatile ExportForegroundService instance;
    public NotificationManager notificationManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        ExportForegroundService.instance = this;
        Object systemService = getSystemService(NotificationManager.class);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(systemService, "getSystemService(...)");
        this.notificationManager = (NotificationManager) systemService;
        // Notification channels exist only from API 26. Below that, NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("export_progress", getString(R.string.export_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.export_notification_title));
            NotificationManager manager = this.notificationManager;
            if (manager != null) {
                manager.createNotificationChannel(channel);
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("notificationManager");
            throw null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String string = getString(R.string.export_in_progress);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Progress 0 gives the first notification an indeterminate bar.
        startForeground(1001, buildNotification(0, string));
        return 2;
    }

    @Override
    public final void onDestroy() {
        ExportForegroundService.instance = null;
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * progressPct is measured against a maximum of 100, and 0 switches the bar to indeterminate:
     * 45 draws a bar 45 percent full, while 0 shows a moving bar. Tapping the ongoing, silent
     * notification opens VideoExportActivity.
     */
    public final Notification buildNotification(int progressPct, String text) {
        Intent intent = new Intent(this, VideoExportActivity.class);
        intent.setFlags(603979776);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 201326592);
        Notification build = new NotificationCompat.Builder(this, "export_progress")
                .setContentTitle(getString(R.string.export_notification_title))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_tools)
                .setProgress(100, progressPct, progressPct == 0)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .setSilent(true)
                .build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
    }
}
