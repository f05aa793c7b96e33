/*
 * Turns a Date into UTC ISO 8601 text with milliseconds.
 */
package com.norlarex.orderconfirmation.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimestampUtils {

    /**
     * The date as ISO 8601 in UTC, e.g. 2024-05-01T17:40:00.000Z.
     */
    public static String getISOStringForDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this line the device's time zone would be printed under the literal Z suffix.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
