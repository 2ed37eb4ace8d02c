/*
 * Formats timestamps for display and supplies time-span constants and the app's install time. Each
 * method stands alone. getTimeFormat and the relative formats measure against the current system
 * clock, so their output depends on when they are called.
 */
package app.brilevia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {

    public static String getDate(long milliSeconds, String dateFormat) {
        // A new formatter is built on each call, using the default locale and time zone. An
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public static String getDateTimeInRecentFormat(Context context, Date date) {
        long timeInMilliseconds = date.getTime();
        // Times from today get a fine-grained relative string from the Context overload. Other
        // dates are rounded to whole days against the current time.
        if (DateUtils.isToday(timeInMilliseconds)) {
            return DateUtils.getRelativeTimeSpanString(context, timeInMilliseconds).toString();
        } else {
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
        }
    }

    public static String getTimeFormat(long timeInMillis) {
        // Measures the time elapsed since timeInMillis, not the time itself. A timestamp 3,725,000
        // ms ago gives 1 h 2 min 5 s, shown as "01:02:05", and 65,000 ms gives "01:05". A future
        // timestamp gives negative fields.
        long timeInSeconds = (System.currentTimeMillis() - timeInMillis) / 1000;
        final int hours = (int) (timeInSeconds / 3600);
        final int minutes = (int) ((timeInSeconds % 3600) / 60);
        final int seconds = (int) (timeInSeconds % 60);
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String getTimeNotification(long dateLong, boolean is24HourFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        // Calendar.HOUR runs 0-11, so midnight and noon read 0, which the 12-hour branch shows as
        // 12. For example, 13:05 prints "01:05 PM".
        int hour = calendar.get(is24HourFormat ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        String amOrPm = calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        if (is24HourFormat) {
            return String.format("%02d:%02d", hour, minute);
        } else {
            return String.format("%02d:%02d %s", hour == 0 ? 12 : hour, minute, amOrPm);
        }
    }

    public static long getMillisSecInHour() {
        return TimeUnit.HOURS.toMillis(1);
    }

    public static long getMillisSecInDay() {
        return TimeUnit.DAYS.toMillis(1);
    }

    public static long getMillisSecInDay(int day) {
        return TimeUnit.DAYS.toMillis(day);
    }

    public static long getAppFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the current time when the package cannot be found.
            return System.currentTimeMillis();
        }
    }
}
