package com.zenrolix;

/**
 * Only the URL is read; MessagingRepository passes it straight to the download request.
 */
public class FileInfo {
    @rk.c_2("file_url")
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
