/*
 * Schedules a daily reminder alarm that broadcasts to AlarmReceiver_, and builds the reminder
 * notification with open, share and cancel actions. The context field must be set before any
 * method runs; NotificationHelper_ sets it and then calls init, which creates the high-importance
 * channel that every notification here is posted to. setReminder and cancelReminder build the same
 * broadcast PendingIntent (same request code and target), so a cancel matches the alarm that was
 * set. Scheduling also enables the receiver component and cancelling disables it, so the receiver
 * is only active while a reminder exists.
 */
package app.brilevia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.brilevia.bible.MainActivity_;
import app.brilevia.utils.BitmapUtils;

import java.util.Calendar;
import java.util.Random;

public class NotificationHelper {

    public static final String TAG = "NotificationScheduler";

    /**
     * Assigned by NotificationHelper_ before init; every method here dereferences it.
     */
    protected Context context;

    public static final int DAILY_REMINDER_REQUEST_CODE = 100;

    /**
     * Called once, from NotificationHelper_.init_, after context is assigned.
     */
    protected void init() {
        createChannels();
    }

    public void createChannels() {
        // Notification channels exist only from Android O on; on older versions the builder's
        // priority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, importance);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.RED);
            // Hides the launcher badge and shows notifications fully on the lockscreen
            androidChannel.setShowBadge(false);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            getManager().createNotificationChannel(androidChannel);
        }
    }

    /**
     * Lazily caches the system service; only createChannels and clearAllNotifications go through
     * this cache, while showNotification fetches its own.
     */
    private NotificationManager getManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static final String CHANNEL_ONE_ID = "com.brilevia.app";
    public static final String CHANNEL_ONE_NAME = "Brilevia";
    private NotificationManager notificationManager;
    /**
     * A single fixed id, so each new notification replaces the previous one rather than stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Schedules the first alarm at the next occurrence of hour:min, with seconds set to 0. For
     * example, if it is 21:00 now and hour is 8, the alarm is set for 08:00 tomorrow. Any existing
     * reminder is cancelled first. A time already passed today moves to tomorrow in
     * setReminder(long).
     */
    public void setReminder(int hour, int min) {
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.set(Calendar.HOUR_OF_DAY, hour);
        setCalendar.set(Calendar.MINUTE, min);
        setCalendar.set(Calendar.SECOND, 0);
        cancelReminder();

        setReminder(setCalendar.getTimeInMillis());
    }

    /**
     * Re-enables the receiver, because cancelReminder() disables it. A time that has passed, such
     * as the stored time of an earlier day, moves on by whole days to its next occurrence, so the
     * alarm is not set in the past and delivered at once.
     */
    public void setReminder(long timeInMillis) {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(timeInMillis);
        while (next.before(Calendar.getInstance()))
            next.add(Calendar.DATE, 1);
        // The receiver is enabled before the alarm is set, because cancelReminder leaves it
        // disabled and a disabled receiver would not get the broadcast.
        ComponentName receiver = new ComponentName(context, AlarmReceiver_.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent alarmIntent = new Intent(context, AlarmReceiver_.class);

        // Request code and intent equal those in cancelReminder, so both resolve to the same
        // PendingIntent; FLAG_UPDATE_CURRENT keeps one instance and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                DAILY_REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An inexact repeating alarm lets the system batch deliveries, so the reminder can arrive
        // somewhat after the set time, then repeats about once a day.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void cancelReminder() {
        ComponentName receiver = new ComponentName(context, AlarmReceiver_.class);
        PackageManager pm = context.getPackageManager();

        // Disabling the receiver with DONT_KILL_APP keeps the running process alive while stopping
        // further broadcasts from reaching it.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent alarmIntent = new Intent(context, AlarmReceiver_.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                DAILY_REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is removed from AlarmManager and the PendingIntent itself is cancelled, so a
        // copy held elsewhere can no longer fire either.
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * When fileAsset is false, imagePath is ignored and a 200x200 grey bitmap is used.
     */
    public void showNotification(
            String title,
            String text,
            String imagePath,
            boolean fileAsset) {

        Intent intent = new Intent(context, MainActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(AppConstants.ACTION_NOTIFICATION_CONTENT);
        // Each of the three PendingIntents gets a request code from generateRequestCode; their
        // actions also differ, so they stay distinct even if two codes coincide.
        PendingIntent gotoContentPendingIntent = PendingIntent.getActivity(
                context,
                generateRequestCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shareIntent = new Intent(context, MainActivity_.class);
        shareIntent.setAction(AppConstants.ACTION_NOTIFICATION_SHARE);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent shareNotificationPendingIntent = PendingIntent.getActivity(
                context,
                generateRequestCode(),
                shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancel is routed to the broadcast receiver, not the activity, so dismissing needs no UI
        // to open.
        Intent cancelIntent = new Intent(context, AlarmReceiver_.class);
        cancelIntent.setAction(AppConstants.ACTION_NOTIFICATION_CANCEL);
        PendingIntent cancelNotificationPendingIntent = PendingIntent.getBroadcast(
                context,
                generateRequestCode(),
                cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Both paths ask BitmapUtils for a 200 by 200 bitmap used as the large icon.
        Bitmap bitmap = fileAsset ? BitmapUtils.getBitmapFromAsset(context, imagePath, 200, 200) : BitmapUtils.getBitmap(context, R.color.grey_white_1000, 200, 200);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(ContextCompat.getColor(context, R.color.color_subtitle_pro_screen))
                .setAutoCancel(true)

                .setSmallIcon(R.drawable.ic_logo)
                .setLargeIcon(bitmap)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentTitle(title)
                .setContentText(text);

        // Icon id 0 gives text-only action buttons.
        builder.addAction(0, context.getString(R.string.btn_share), shareNotificationPendingIntent);

        builder.addAction(0, context.getString(R.string.btn_cancel), cancelNotificationPendingIntent);

        builder.setContentIntent(gotoContentPendingIntent);

        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void clearAllNotifications() {
        getManager().cancelAll();
    }

    private int generateRequestCode() {
        // Returns a value from 100 to 199 inclusive, since nextInt(100) yields 0 to 99.
        return new Random().nextInt(100) + 100;
    }

    public static Uri resourceToUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resID) + '/' +
                context.getResources().getResourceTypeName(resID) + '/' +
                context.getResources().getResourceEntryName(resID));
    }

}
