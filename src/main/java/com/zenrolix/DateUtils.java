package com.zenrolix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date utils class to encapsulate date time parsing
 */
public class DateUtils {
    /**
     * Format for timestamps without fractional seconds. X accepts a zone such as Z or +02:00.
     */
    private static final DateFormat DATE_FORMAT_SECONDS = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssX");
    private static final DateFormat DATE_FORMAT_MILLIS = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSX");

    /**
     * Converts date time into epoch time in milliseconds
     *
     * @param dateTimeStr - date time string
     * @return epoch time in milliseconds, or -1 if it cannot be parsed
     */
    public static long toMillis(String dateTimeStr) {
        // Returns -1 for null, empty or unparseable input.
        Date date = parse(dateTimeStr);
        if (date == null) {
            return -1;
        }
        return date.getTime();
    }

    /**
     * Formats date time into string
     *
     * @param date - date time
     * @return date time in string representation
     */
    public static synchronized String format(Date date) {
        if (date == null) {
            return null;
        }
        try {
            // Output is always in UTC with milliseconds. For example, epoch 0 gives
            // 1970-01-01T00:00:00.000Z.
            DATE_FORMAT_MILLIS.setTimeZone(TimeZone.getTimeZone("UTC"));
            return DATE_FORMAT_MILLIS.format(date);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Parses date time to Date object
     *
     * @param dateTimeStr - date time string
     * @return date time
     */
    public static synchronized Date parse(String dateTimeStr) {
        if (dateTimeStr == null || dateTimeStr.isEmpty()) {
            return null;
        }
        try {
            // A dot selects the milliseconds pattern. A parse failure returns null instead of
            // throwing.
            if (dateTimeStr.contains(".")) {
                return DATE_FORMAT_MILLIS.parse(dateTimeStr);
            } else {
                return DATE_FORMAT_SECONDS.parse(dateTimeStr);
            }
        } catch (Throwable t) {
            return null;
        }
    }
}
