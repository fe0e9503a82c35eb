/*
 * Represents an uploaded file whose id and scan flag Gson reads from the upload response, and
 * republishes its security scan outcome as a subscribable event. After deserialization,
 * initScanEvents receives the shared scan-result stream. Only that call creates the EventProxy, so
 * on and off need it to have run first. When scanning is required, SCAN_RESULT delivers the result
 * of the first scan response whose file id equals this file's id.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;

import java.util.function.Consumer;

public class EngagementFileImpl implements EngagementFile {
    @com.google.gson.annotations.SerializedName("file_id")
    private String fileId;

    @com.google.gson.annotations.SerializedName("security_scanning_required")
    private boolean securityScanRequired;

    private EventProxy eventHub;

    @Override
    public <T> void on(FileEvent<T> engagementEvent, Consumer<T> consumer) {
        eventHub.subscribeTyped(engagementEvent.getName(), engagementEvent.getType(), consumer);
    }

    @Override
    public <T> void off(FileEvent<T> engagementEvent, Consumer<T> consumer) {
        eventHub.unsubscribeConsumer(engagementEvent.getName(), consumer);
    }

    @Override
    public <T> void off(FileEvent<T> event) {
        eventHub.unsubscribe(event.getName());
    }

    /**
     * When no scan is required, nothing is proxied, so SCAN_RESULT subscribers never receive a
     * value.
     */
    public void initScanEvents(io.reactivex.rxjava3.core.Observable<FileScanResponse> scanEvents) {
        eventHub = new EventProxy();
        if (securityScanRequired) {
            eventHub.proxyEvent(Events.SCAN_RESULT.getName(), scanResultStream(scanEvents));
        }
    }

    private io.reactivex.rxjava3.core.Observable<ScanResult> scanResultStream(io.reactivex.rxjava3.core.Observable<FileScanResponse> scanEvents) {
        // firstOrError takes only the first matching response. If the stream completes with no
        // match, the result is an error instead.
        return scanEvents.filter(this::matchesFileId).firstOrError().map(EngagementFileImpl::extractScanResult).toObservable();
    }

    private boolean matchesFileId(FileScanResponse value) {
        return value.fileId.equals(fileId);
    }

    private static ScanResult extractScanResult(FileScanResponse value) {
        return value.result;
    }

    @Override
    public String getId() {
        return this.fileId;
    }

    @Override
    public boolean isSecurityScanRequired() {
        return this.securityScanRequired;
    }
}
