/*
 * Static helpers that each make one call to a newer platform API. They cover three notification
 * channels (a high-importance one, a default one and a low-importance one), lookup of an existing
 * channel, a foreground-service PendingIntent, exported receiver registration, a configuration
 * colour-mode setter, a canvas clip-out and starting a foreground service.
 */
package app.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.garvobex.galileo.MainActivity;

import android.content.BroadcastReceiver;

public abstract class NotificationHelper {
    public static NotificationChannel createAvailabilityChannel(String name) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // The platform returns null when no channel with this id has been created.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createLoudChannel(String name) {
        // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT.
        return new NotificationChannel("guru_maps_notification_channel_loud", name, 3);
    }

    public static PendingIntent getForegroundServicePendingIntent(Context context, Intent intent, int flags) {
        // The request code is always 0, so intents that are equal under Intent.filterEquals share
        // one PendingIntent, and flags decide whether it is updated or replaced.
        return PendingIntent.getForegroundService(context, 0, intent, flags);
    }

    public static void noOp() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Flag 2 is Context.RECEIVER_EXPORTED, so apps other than this one can also deliver
        // broadcasts to the receiver.
        context.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void startForegroundService(MainActivity mainActivity, Intent intent) {
        mainActivity.startForegroundService(intent);
    }

    public static NotificationChannel createSilentChannel(String name) {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW.
        return new NotificationChannel("guru_maps_notification_channel_silent", name, 2);
    }
}
