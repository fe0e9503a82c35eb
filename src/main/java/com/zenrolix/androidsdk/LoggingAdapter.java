package com.zenrolix.androidsdk;

import java.util.Map;

/**
 * A sink for the SDK's log lines.
 */
public interface LoggingAdapter {
    void error(String tag, String message, Throwable throwable, Map<String, String> attributes);

    void log(LogLevel level, String tag, String message, Map<String, String> attributes);
}
