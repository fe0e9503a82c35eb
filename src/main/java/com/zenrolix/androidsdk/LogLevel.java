/*
 * Severity levels passed to LoggingAdapter.log, declared from VERBOSE up to ERROR.
 */
package com.zenrolix.androidsdk;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
