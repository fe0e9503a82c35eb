/*
 * Gson target for a file scan result: the JSON keys file_id and result fill the two public fields.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;

public class FileScanResponse {

    @com.google.gson.annotations.SerializedName("file_id")
    public String fileId;
    @com.google.gson.annotations.SerializedName("result")
    public EngagementFile.ScanResult result;
}
