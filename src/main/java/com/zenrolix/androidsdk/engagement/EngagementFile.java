/*
 * Describes a file exchanged in an engagement: it exposes an id and whether a security scan is
 * required, and lets callers attach and detach typed listeners keyed by FileEvent objects such as
 * the shared scan-result event.
 */
package com.zenrolix.androidsdk.engagement;

import com.zenrolix.FileScanResultEvent;
import com.zenrolix.JsonFieldMarker;

import java.util.function.Consumer;

import com.google.gson.annotations.SerializedName;

public interface EngagementFile {
    enum ScanResult {
        @SerializedName("clean")
        CLEAN,
        @SerializedName("infected")
        INFECTED,
        @JsonFieldMarker
        UNKNOWN
    }

    interface FileEvent<T> {
        String getName();

        Class<T> getType();
    }

    String getId();

    boolean isSecurityScanRequired();

    /**
     * Holder for shared event keys; the private constructor keeps it from being instantiated.
     */
    final class Events {
        public static final FileScanResultEvent SCAN_RESULT = new FileScanResultEvent();

        private Events() {}
    }

    <T> void on(FileEvent<T> event, Consumer<T> listener);

    <T> void off(FileEvent<T> event);

    <T> void off(FileEvent<T> event, Consumer<T> listener);
}
