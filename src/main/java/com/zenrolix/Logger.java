/*
 * Static shorthands that forward to Logger2 at a fixed level. Only d does work of its own: it
 * first joins its parts into one message.
 */
package com.zenrolix;

import java.util.Map;

/**
 * Short forms of Logger2 used across the SDK.
 */
public final class Logger {
    private Logger() {}

    public static void d(String tag, Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            // Puts one space between parts but none before the first, so parts ("a", 1, null)
            // become "a 1 null".
            if (text.length() > 0) text.append(' ');
            text.append(part);
        }
        Logger2.d(tag, text.toString());
    }

    public static void i(String tag, String message) { Logger2.info(tag, message); }

    public static void w(String tag, String message) { Logger2.warn(tag, message); }

    /**
     * String.valueOf turns a null message object into "null" before it reaches Logger2.
     */
    public static void error(String tag, Object message, Throwable error) { Logger2.error(tag, String.valueOf(message), error); }

    public static void log(String tag, String message, Map<String, String> metadata) { Logger2.log(tag, message, metadata); }

    /**
     * Logs at error level, unlike the metadata overload above, which goes through Logger2 at debug
     * level.
     */
    public static void log(String tag, String message, Throwable error) { Logger2.error(tag, message, error); }

    public static void logInfo(String tag, String message) { Logger2.info(tag, message); }

    public static void logInfo(String tag, String message, Map<String, String> metadata) { Logger2.info(tag, message, metadata); }
}
