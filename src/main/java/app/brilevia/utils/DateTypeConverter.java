/*
 * Converts between Date and epoch-millisecond Long values, mapping null to null in both
 * directions.
 */
package app.brilevia.utils;

import java.util.Date;

public class DateTypeConverter {

    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
