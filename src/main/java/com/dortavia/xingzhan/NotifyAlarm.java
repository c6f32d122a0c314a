/*
 * Schedules local notifications as one-shot AlarmManager alarms that, when they fire, make the
 * system deliver a broadcast to this receiver, which then posts the notification. Each alarm gets
 * the next number from a counter kept in SharedPreferences. That number is the PendingIntent
 * request code, the intent's id extra and the notification id. clearAll walks the same numbers to
 * cancel every alarm, then resets the counter. The two static helpers check whether the app's
 * notifications are enabled and open the system settings page.
 */
package com.dortavia.xingzhan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Local notifications: each one is an alarm that, when it fires, has this receiver post the
 * notification with its title and content.
 */
public class NotifyAlarm extends BroadcastReceiver {

    /**
     * On Android O and later all notifications are posted to this one channel.
     */
    private static final String CHANNEL_ID = "default_id";
    private static final String PREFS = "NotifyAlarm";
    /**
     * 86,400,000 ms, added to the delay when startNextDay is set.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * Runs when an alarm fires; the title, content and id come from the extras that getAlarmIntent
     * stored.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called on every delivery; recreating a channel with an id that already exists keeps
            // the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Tapping the notification opens the app's launcher activity, and auto-cancel then removes
        // the notification.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(ResourcesManager.getDrawableId(context, "notice_small_icon"))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        // The alarm's id becomes the notification id, so notifications from different alarms don't
        // replace each other; a missing extra gives 0.
        manager.notify(intent.getIntExtra("id", 0), builder.build());
    }

    public static boolean isNotificationOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * On O and later this opens the settings page for the given channel; on older versions, which
     * have no channels, it opens the app's details page and ignores channelId.
     */
    public static void goToNotificationSettings(String channelId, Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * Fires after delayMillis, or a day later than that with startNextDay.
     */
    public static void setNotifyAlarm(Context context, long delayMillis, String title, String content, boolean startNextDay) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The stored count is the next free id, for example 3 after three calls, and it is
        // increased before the alarm is set.
        int id = preferences.getInt("count", 0);
        preferences.edit().putInt("count", id + 1).apply();
        // Wall-clock time, for example a delay of 3,600,000 with startNextDay fires 25 hours from
        // now; RTC_WAKEUP wakes the device for it.
        long triggerAt = System.currentTimeMillis() + delayMillis + (startNextDay ? ONE_DAY : 0);
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAt, getAlarmIntent(context, id, title, content));
    }

    /**
     * Cancels every alarm set so far and removes the posted notifications.
     */
    public static void clearAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Walks the ids from count minus 1 down to 0. The cancel intent has null title and
        // content, but it still matches, because PendingIntent matching ignores extras and
        // compares the component and the request code.
        for (int id = preferences.getInt("count", 0) - 1; id >= 0; id--) {
            getAlarmManager(context).cancel(getAlarmIntent(context, id, null, null));
        }
        // Clearing the preferences resets the counter, so the next alarm starts again at id 0.
        preferences.edit().clear().apply();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * FLAG_UPDATE_CURRENT means a second alarm with the same id replaces the first one's extras
     * instead of creating another PendingIntent.
     */
    private static PendingIntent getAlarmIntent(Context context, int id, String title, String content) {
        Intent intent = new Intent(context, NotifyAlarm.class).putExtra("id", id).putExtra("title", title).putExtra("content", content);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
