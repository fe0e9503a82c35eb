package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;

/**
 * Each field carries its wire key, file_id or result, in its annotation.
 */
public class FileScanResponse {

    @rk.c_2("file_id")
    public String fileId;
    @rk.c_2("result")
    public EngagementFile.ScanResult result;
}
