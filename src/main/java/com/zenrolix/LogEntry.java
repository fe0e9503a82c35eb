/*
 * A single log record: level, tag, message, attribute map, optional throwable and a creation time
 * in epoch milliseconds. Entries sort by that time, and the time can be rendered as a UTC ISO-8601
 * string.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LogEntry implements Comparable<LogEntry> {
    /**
     * Shared by every entry. The static block sets it to UTC, so a timestamp of 0 formats as
     * 1970-01-01T00:00:00.000Z whatever the device time zone.
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static {
        TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private LogLevel level;
    private String tag;
    private long timestampMillis;
    private String message;
    private Map<String, String> attributes;
    private Throwable throwable;

    /**
     * Used only by fromTimestamp, which leaves level, tag, message, attributes and throwable all
     * null.
     */
    private LogEntry(long timestampMillis) {
        this.timestampMillis = timestampMillis;
    }

    /**
     * Builds an entry that carries only a time, leaving all other fields null.
     */
    public static LogEntry fromTimestamp(long timestampMillis) {
        return new LogEntry(timestampMillis);
    }

    public LogLevel getLevel() {
        return level;
    }

    public LogEntry(LogLevel level, String tag, String message, Map<String, String> attributes) {
        this(level, tag, message, attributes, null);
    }

    /**
     * The time is taken from the system clock when the entry is built, not passed in.
     */
    public LogEntry(LogLevel level, String tag, String message, Map<String, String> attributes, Throwable throwable) {
        this.timestampMillis = System.currentTimeMillis();
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.attributes = attributes;
        this.throwable = throwable;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getTag() {
        return tag;
    }

    public String getFormattedTime() {
        return TIMESTAMP_FORMAT.format(new Date(timestampMillis));
    }

    @Override
    public int compareTo(LogEntry o) {
        // Orders entries by ascending time. If this entry has 200 and o has 100, the result is 1,
        // so this sorts after o. Equal times give 0.
        return o.timestampMillis < timestampMillis ? 1 : (o.timestampMillis == timestampMillis ? 0 : -1);
    }
}
