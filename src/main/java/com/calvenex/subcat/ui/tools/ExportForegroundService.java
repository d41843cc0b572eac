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

import java.util.ArrayList;

/**
 * 导出前台服务。
 */
public final class ExportForegroundService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy. It is volatile so other threads see either the
     * live service or null.
     */
    public static volatile ExportForegroundService instance;
    public NotificationManager notificationManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        ExportForegroundService.instance = this;
        Object systemService = getSystemService(NotificationManager.class);
        kotlin.collections.l_2.h("getSystemService(...)", systemService);
        this.notificationManager = (NotificationManager) systemService;
        // Notification channels exist only from API 26, so older devices skip channel setup.
        if (Build.VERSION.SDK_INT >= 26) {
            androidx.media3.exoplayer.c_2.D();
            NotificationChannel channel = androidx.media3.exoplayer.c_2.c(getString(R.string.export_notification_channel));
            channel.setDescription(getString(R.string.export_notification_title));
            androidx.media3.exoplayer.c_2.s(channel);
            NotificationManager manager = this.notificationManager;
            if (manager != null) {
                manager.createNotificationChannel(channel);
                return;
            }
            kotlin.collections.l_2.Q0("notificationManager");
            throw null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String string = getString(R.string.export_in_progress);
        kotlin.collections.l_2.h("getString(...)", string);
        // startForeground must run soon after the service is started as a foreground service.
        // Posting again with id 1001 replaces this notification. Progress 0 shows an indeterminate
        // bar.
        startForeground(1001, buildNotification(0, string));
        // 2 is START_NOT_STICKY, so the system does not restart the service after killing it.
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

    public final Notification buildNotification(int progressPct, String text) {
        CharSequence textSequence = text;
        Intent intent = new Intent(this, VideoExportActivity.class);
        // 0x24000000 is FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP. A tap reuses an
        // existing VideoExportActivity rather than stacking a new one.
        intent.setFlags(603979776);
        // 0x0C000000 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. From API 31 a PendingIntent must
        // declare mutability.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 201326592);
        y.m_2 builder = new y.m_2();
        builder.b = new ArrayList<>();
        builder.c = new ArrayList<>();
        builder.d = new ArrayList<>();
        builder.h = true;
        Notification notification = new Notification();
        builder.o = notification;
        builder.a = this;
        builder.m = "export_progress";
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        builder.q = new ArrayList<>();
        builder.n = true;
        String title = getString(R.string.export_notification_title);
        CharSequence titleSequence = title;
        // Title and text are capped at 5120 characters
        builder.e = titleSequence != null && title.length() > 5120 ? title.subSequence(0, 5120) : titleSequence;
        builder.f = text != null && text.length() > 5120 ? text.subSequence(0, 5120) : textSequence;
        notification.icon = R.drawable.ic_tools;
        // Progress is out of 100. Exactly 0 shows an indeterminate bar instead of an empty one.
        boolean indeterminate = progressPct == 0;
        builder.i = 100;
        builder.j = progressPct;
        builder.k = indeterminate;
        // 2 is FLAG_ONGOING_EVENT, so the user cannot swipe the notification away while the export
        // runs.
        notification.flags |= 2;
        builder.g = contentIntent;
        builder.p = true;
        y.w_2 compatBuilder = new y.w_2(builder);
        compatBuilder.b.getClass();
        Notification build;
        if (Build.VERSION.SDK_INT >= 26) {
            build = y.n_2.a(compatBuilder.a);
        } else {
            build = y.n_2.a(compatBuilder.a);
            if (compatBuilder.d != 0) {
                // Silence group summaries or group children depending on the alert behavior
                if (y.q_2.f(build) != null && (build.flags & 0x200) != 0 && compatBuilder.d == 2) {
                    build.sound = null;
                    build.vibrate = null;
                    build.defaults &= ~3;
                }
                if (y.q_2.f(build) != null && (build.flags & 0x200) == 0 && compatBuilder.d == 1) {
                    build.sound = null;
                    build.vibrate = null;
                    build.defaults &= ~3;
                }
            }
        }
        compatBuilder.b.getClass();
        kotlin.collections.l_2.h("build(...)", build);
        return build;
    }
}
