/*
 * Holds the file_url that Gson reads from a file-info response.
 */
package com.zenrolix;

public class FileInfo {
    @com.google.gson.annotations.SerializedName("file_url")
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
