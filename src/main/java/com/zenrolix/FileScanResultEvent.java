/*
 * Pairs the event name file-scan-result with ScanResult, the payload type that listeners receive
 * for this engagement file event.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;

public class FileScanResultEvent implements EngagementFile.FileEvent<EngagementFile.ScanResult> {

    @Override
    public String getName() {
        return "file-scan-result";
    }

    @Override
    public Class<EngagementFile.ScanResult> getType() {
        return EngagementFile.ScanResult.class;
    }
}
