/*
 * Each call writes one line to logcat at a chosen level, then hands the same line to every
 * registered adapter. Along with the line, each adapter gets a map merged from the global metadata
 * and the per-call metadata. Adapters and global metadata are static and shared by all callers, so
 * an adapter added later sees only later lines. The many short methods each fix a level and funnel
 * into log or error, the two methods that do the work.
 */
package com.zenrolix;

import android.util.Log;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.LoggingAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's logger: writes to logcat and hands each line, with the global metadata, to every adapter.
 */
public final class Logger2 {
    /**
     * Copy-on-write, so log and error can iterate while another thread adds an adapter, without
     * ConcurrentModificationException.
     */
    private static final List<LoggingAdapter> adapters = new CopyOnWriteArrayList<>();
    /**
     * Synchronized for single calls such as putAll; copying it still needs the explicit lock taken
     * in attributes.
     */
    private static final Map<String, String> globalMetadata = Collections.synchronizedMap(new HashMap<>());

    private Logger2() {}

    public static void addAdapter(LoggingAdapter adapter) {
        adapters.add(adapter);
    }

    /**
     * A read-only view rather than a copy, so adapters added later appear in it.
     */
    public static List<LoggingAdapter> getAdapters() {
        return Collections.unmodifiableList(adapters);
    }

    public static void addGlobalMetadata(Map<String, String> metadata) {
        // For a key that is already present, the new value replaces the old one.
        globalMetadata.putAll(metadata);
    }

    private static Map<String, String> attributes(Map<String, String> extra) {
        Map<String, String> all;
        // Copying iterates the map, and a synchronized map needs the caller to hold its lock while
        // iterating.
        synchronized (globalMetadata) {
            all = new HashMap<>(globalMetadata);
        }
        if (extra != null) {
            // Per-call entries override global ones with the same key; global {env=a} with extra
            // {env=b} gives {env=b}. With null extra, the result is just the global copy.
            all.putAll(extra);
        }
        return all;
    }

    private static String join(String message, Object... details) {
        // A null message becomes "null", and each detail follows after one space, so join("x", 1,
        // 2) gives "x 1 2".
        StringBuilder text = new StringBuilder(String.valueOf(message));
        for (Object detail : details) {
            text.append(' ').append(detail);
        }
        return text.toString();
    }

    public static void log(LogLevel level, String tag, String message, Map<String, String> metadata) {
        // Switching on a null level throws NullPointerException, so level must be non-null.
        switch (level) {
            case VERBOSE: Log.v(tag, String.valueOf(message)); break;
            case DEBUG: Log.d(tag, String.valueOf(message)); break;
            case INFO: Log.i(tag, String.valueOf(message)); break;
            case WARN: Log.w(tag, String.valueOf(message)); break;
            // Any level not listed above goes to Log.e.
            default: Log.e(tag, String.valueOf(message)); break;
        }
        // Adapters get the message exactly as passed, possibly null, while logcat got its
        // String.valueOf form; one merged map is built per call and handed to each adapter.
        Map<String, String> all = attributes(metadata);
        for (LoggingAdapter adapter : adapters) {
            adapter.log(level, tag, message, all);
        }
    }

    public static void error(String tag, String message, Throwable error, Map<String, String> metadata) {
        // Logcat appends the throwable's stack trace; with a null error, only the message is
        // printed.
        Log.e(tag, String.valueOf(message), error);
        Map<String, String> all = attributes(metadata);
        for (LoggingAdapter adapter : adapters) {
            adapter.error(tag, message, error, all);
        }
    }

    public static void verbose(String tag, String message) { log(LogLevel.VERBOSE, tag, message, null); }

    public static void d(String tag, String message) { log(LogLevel.DEBUG, tag, message, null); }

    /**
     * Details are joined into the message first, so logcat and the adapters see one string.
     */
    public static void d(String tag, String message, Object... details) { log(LogLevel.DEBUG, tag, join(message, details), null); }

    public static void debug(String tag, String message) { log(LogLevel.DEBUG, tag, message, null); }

    public static void debug(String tag, String message, Object... details) { log(LogLevel.DEBUG, tag, join(message, details), null); }

    public static void logDebug(String tag, String message) { log(LogLevel.DEBUG, tag, message, null); }

    public static void log(String tag, String message) { log(LogLevel.DEBUG, tag, message, null); }

    /**
     * Metadata given here goes out at debug level, unlike the info overload below that also takes
     * metadata.
     */
    public static void log(String tag, String message, Map<String, String> metadata) { log(LogLevel.DEBUG, tag, message, metadata); }

    public static void info(String tag, String message) { log(LogLevel.INFO, tag, message, null); }

    public static void info(String tag, String message, Map<String, String> metadata) { log(LogLevel.INFO, tag, message, metadata); }

    public static void warn(String tag, String message) { log(LogLevel.WARN, tag, message, null); }

    public static void warning(String tag, String message) { log(LogLevel.WARN, tag, message, null); }

    public static void logWarning(String tag, String message) { log(LogLevel.WARN, tag, message, null); }

    /**
     * Takes the full error path with a null throwable and no per-call metadata.
     */
    public static void error(String tag, String message) { error(tag, message, null, null); }

    public static void error(String tag, String message, Throwable error) { error(tag, message, error, null); }

    public static void log(String tag, String message, Throwable error) { error(tag, message, error, null); }

    public static void e(String tag, String message, Throwable error) { error(tag, message, error, null); }

    public static void logError(String tag, String message, Throwable error) { error(tag, message, error, null); }

    public static void logDeprecatedMethodUse(String tag, String method) {
        // Logged at warn level with the method name appended; method "foo" gives "Deprecated
        // method used: foo".
        log(LogLevel.WARN, tag, "Deprecated method used: " + method, null);
    }
}
