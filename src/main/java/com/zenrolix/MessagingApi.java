/*
 * Retrofit declarations for the messaging endpoints: transcript, mark read, message update, file
 * upload, file metadata and file download. Each call returns a Single of Result, so an HTTP error
 * status arrives as a response inside the Result, not as a Single error, and callers map it
 * themselves. The download takes the absolute URL from getFile's file_url and sends no
 * Authorization header.
 */
package com.zenrolix;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface MessagingApi {
    @retrofit2.http.POST("messaging/mark_chat_messages_read")
    @retrofit2.http.Headers({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Void>> markChatMessagesRead(
            @retrofit2.http.Header("Authorization") String bearerToken);

    @retrofit2.http.GET("messaging/chat_transcript")
    @retrofit2.http.Headers({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<TranscriptMessage[]>> getChatTranscript(
            @retrofit2.http.Header("Authorization") String bearerToken);

    /**
     * Sending a message is a PUT to the message id that the caller supplies.
     */
    @retrofit2.http.PUT("messaging/chat_messages/{message_id}")
    @retrofit2.http.Headers({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<SecureMessageResponse>> updateChatMessage(
            @retrofit2.http.Header("Authorization") String bearerToken,
            @retrofit2.http.Path("message_id") String messageId,
            @retrofit2.http.Body SendMessageRequest requestBody);

    /**
     * The multipart body has a site_id part and the file part, and the Accept header requests the
     * v1 vendor JSON.
     */
    @retrofit2.http.Multipart
    @retrofit2.http.POST("messaging/files")
    @retrofit2.http.Headers({"Accept: application/vnd.salemove.v1+json", "User-Agent: SaleMove Android SDK 1.5.1"})
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<EngagementFileImpl>> uploadFile(@retrofit2.http.Header("Authorization") String bearerToken,
                                            @retrofit2.http.Part("site_id") RequestBody siteId,
                                            @retrofit2.http.Part MultipartBody.Part filePart);

    @retrofit2.http.GET("messaging/files/{file_id}")
    @retrofit2.http.Headers("Accept: application/vnd.salemove.v1+json")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<FileInfo>> getFile(@retrofit2.http.Header("Authorization") String bearerToken,
                               @retrofit2.http.Path("file_id") String fileId);

    /**
     * Streaming leaves the body unbuffered so it can be read as a stream. Url replaces the base
     * URL with the given one.
     */
    @retrofit2.http.Streaming
    @retrofit2.http.GET
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<ResponseBody>> downloadFile(@retrofit2.http.Url String fileUrl);
}
