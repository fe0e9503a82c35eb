/*
 * A process-wide logger that passes an error on to Logger2 only the first time an equal entry is
 * seen. Entries sit in a set that is never emptied, so each distinct entry logs once per process.
 * Entries count as equal by level, tag, message, params and the exception's class, not by the
 * exception instance or its text.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Logs each distinct error entry only once.
 */
public class ErrorLogger {

  /**
   * addEntry reads and writes this set under the set's own monitor. Other code touching this
   * public set needs the same lock, since HashSet is not thread-safe.
   */
  public final Set<LogEntry> entries = new HashSet<>();
  /**
   * volatile lets the unlocked first read in getInstance see a fully built instance published by
   * another thread.
   */
  private static volatile ErrorLogger instance;

  public static ErrorLogger getInstance() {
    ErrorLogger result = instance;
    if (result == null) {
      synchronized (ErrorLogger.class) {
        result = instance;
        if (result == null) {
          instance = result = new ErrorLogger();
        }
      }
    }
    return result;
  }

  /**
   * Logs only when addEntry reports the entry as new. The Logger2 call itself runs outside the
   * lock.
   */
  public void logError(String logTag, String message, Throwable throwable) {

    if (addEntry(LogLevel.ERROR, logTag, message, throwable, null)) {
      Logger2.log(logTag, message, throwable);
    }
  }

  /**
   * Returns the result of Set.add: true for a first occurrence, false for a duplicate.
   */
  private boolean addEntry(LogLevel level, String logTag, String message, Throwable throwable,
      Map<String, String> params) {

    synchronized (entries) {
      return entries.add(new LogEntry(level, logTag, message, throwable, params));
    }
  }

  public static class LogEntry {

    LogLevel level;
    String tag;
    String message;
    Throwable throwable;
    Map<String, String> params;

    public LogEntry(LogLevel level, String tag, String message,
        Throwable throwable, Map<String, String> params) {

      this.level = level;
      this.tag = tag;
      this.message = message;
      this.throwable = throwable;
      this.params = params;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      LogEntry logEntry = (LogEntry) o;
      if (level != logEntry.level) {
        return false;
      }
      // level, tag and message must be non-null, because equals and hashCode call methods on them
      // directly.
      if (!tag.equals(logEntry.tag)) {
        return false;
      }
      if (!message.equals(logEntry.message)) {
        return false;
      }
      if (!ObjectUtils.isSameType(throwable, logEntry.throwable)) {
        return false;
      }

      return Objects.equals(params, logEntry.params);
    }

    @Override
    public int hashCode() {
      int result = level.hashCode();
      result = 31 * result + tag.hashCode();
      result = 31 * result + message.hashCode();
      // Only the exception's class is hashed, so two IllegalStateExceptions with different
      // messages get the same hash, consistent with equals comparing exceptions by type.
      result = 31 * result + (throwable != null ? throwable.getClass().hashCode() : 0);
      result = 31 * result + (params != null ? params.hashCode() : 0);
      return result;
    }
  }
}
