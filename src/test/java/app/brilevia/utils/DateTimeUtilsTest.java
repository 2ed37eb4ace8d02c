/*
 * Checks the reminder-time label in 24-hour and 12-hour form and the conversion from days to
 * milliseconds.
 */
package app.brilevia.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The rules behind the daily-notification time label and the rate prompt's waiting days. */
public class DateTimeUtilsTest {

    @Test
    public void notificationTimeIn24And12HourFormat() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 5, 19, 7, 0);
        long time = calendar.getTimeInMillis();
        assertEquals("19:07", DateTimeUtils.getTimeNotification(time, true));
        // In 12-hour form, 19:07 becomes 07:07 PM, with a leading zero.
        assertEquals("07:07 PM", DateTimeUtils.getTimeNotification(time, false));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Hour 0 is shown as 12 AM, not as 00.
        assertEquals("12:07 AM", DateTimeUtils.getTimeNotification(calendar.getTimeInMillis(), false));
    }

    @Test
    public void daysToMillis() {
        // Three days is 259,200,000 ms; the no-argument form equals one day.
        assertEquals(3L * 24 * 60 * 60 * 1000, DateTimeUtils.getMillisSecInDay(3));
        assertEquals(DateTimeUtils.getMillisSecInDay(1), DateTimeUtils.getMillisSecInDay());
    }
}
