/*
 * Logging sink with one method per level, from verbose to error. Only the error level also takes a
 * throwable.
 */
package com.zenrolix;

public interface LogWriter {
    void logVerbose(String tag, String message);

    void logError(String tag, String message, Throwable throwable);

    void logDebug(String tag, String message);

    void logInfo(String tag, String message);

    void logWarning(String tag, String message);
}
