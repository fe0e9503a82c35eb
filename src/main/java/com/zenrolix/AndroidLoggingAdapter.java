/*
 * Routes SDK log calls to android.util.Log, choosing the Log method by level and appending the
 * metadata map's text to the message when metadata is given.
 */
package com.zenrolix;

import android.util.Log;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.LoggingAdapter;

import java.util.Map;

public class AndroidLoggingAdapter implements LoggingAdapter {

    private String formatMessage(String msg, Map<String, String> metadata) {
        // Null metadata leaves msg unchanged, but an empty map still appends. For example, "ready"
        // with {} becomes "ready {}".
        return metadata == null ? msg : (msg + " " + metadata);
    }

    @Override
    public void error(String tag, String msg, Throwable tr, Map<String, String> metadata) {
        var message = formatMessage(msg, metadata);
        Log.e(tag, message, tr);
    }

    @Override
    public void log(LogLevel level, String tag, String msg, Map<String, String> metadata) {
        var message = formatMessage(msg, metadata);
        // A null level throws NullPointerException at this switch, because a Java enum switch
        // reads the constant's ordinal.
        switch(level) {
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case WARN:
                Log.w(tag, message);
                break;
            case ERROR:
                Log.e(tag, message);
                break;
            // Any LogLevel constant other than the four listed falls back to verbose output.
            default:
                Log.v(tag, message);
                break;
        }
    }
}
