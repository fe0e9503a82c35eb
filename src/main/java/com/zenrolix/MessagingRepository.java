/*
 * Sends messaging requests through MessagingApi and turns file upload and download into Singles.
 * sendMessage combines the payload, site id, quick replies and push notification requests into one
 * request body. An upload converts the input to a multipart part, gets an auth header from the
 * visitor manager, posts the file, maps the Result through FileBodyFactory's ErrorMapper and hands
 * the scan-result stream to the returned file. A download resolves the file id to a URL first and
 * then streams that URL's body.
 */
package com.zenrolix;

import android.net.Uri;

import com.zenrolix.androidsdk.GliaConfig;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.chat.SendMessagePayload;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.zenrolix.androidsdk.internal.VisitorManager2;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class MessagingRepository {
    private final MessagingApi api;
    private final GliaConfig config;
    /**
     * One builder is shared by every sendMessage call. Each call sets all three of its fields
     * before building.
     */
    private final PushPayloadBuilder pushBuilder;

    public MessagingRepository(SiteUrlProvider environment, ApiServiceFactory apiServiceFactory) {
        this(
                apiServiceFactory.buildRetrofit(environment).create(MessagingApi.class),
                environment.getConfig(),
                new PushPayloadBuilder()
        );
    }

    /**
     * Takes the api and the push builder directly instead of building them from an SiteUrlProvider.
     */
    public MessagingRepository(MessagingApi api, GliaConfig config, PushPayloadBuilder pushBuilder) {
        this.config = config;
        this.api = api;
        this.pushBuilder = pushBuilder;
    }

    public io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<TranscriptMessage[]>> getChatTranscript(VisitorAuthentication visitorAuthentication) {
        return api.getChatTranscript(visitorAuthentication.getBearerToken());
    }

    public io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<SecureMessageResponse>> sendMessage(
            VisitorAuthentication visitorAuthentication,
            SendMessagePayload payload,
            String[] quickReplies,
            String visitorDeviceToken,
            Collection<PushNotificationEvent> pushEvents
    ) {
        // Push requests carry the access token, while the message request itself carries the
        // bearer token. With a missing device token, token or events, this is an empty list.
        List<PushRequest> pushRequests = pushBuilder
                .setBearerToken(visitorAuthentication.getAccessToken())
                .setDeviceToken(visitorDeviceToken)
                .setEvents(pushEvents)
                .buildRequestsOrEmpty();

        SendMessageRequest requestBody = new SendMessageRequest(
                payload.getContent(),
                config.getSiteId(),
                quickReplies,
                payload.getAttachment(),
                pushRequests
        );

        return api.updateChatMessage(
                visitorAuthentication.getBearerToken(),
                payload.getMessageId(),
                requestBody);
    }

    /**
     * FileBodyFactory throws CauseException here, before any Single exists, for a null, missing or
     * unreadable file.
     */
    public io.reactivex.rxjava3.core.Single<EngagementFileImpl> uploadFile(File file, VisitorManager2 visitorManager) throws CauseException {
        return uploadPart(FileBodyFactory.fromFile(file), visitorManager);
    }

    public io.reactivex.rxjava3.core.Single<EngagementFileImpl> uploadFile(Uri uri, VisitorManager2 visitorManager) throws CauseException {
        // The Uri is read through the ContentResolver of the config's context.
        return uploadPart(FileBodyFactory.fromUri(config.getContext().getContentResolver(), uri), visitorManager);
    }

    private io.reactivex.rxjava3.core.Single<EngagementFileImpl> uploadPart(MultipartBody.Part part, VisitorManager2 visitorManager) {
        ErrorMapper mapper = FileBodyFactory.errorMapper();

        RequestBody siteId = RequestBody.create(config.getSiteId(), MediaType.get("multipart/form-data"));

        // The scan stream is taken before the upload and given to the file in doOnSuccess. That
        // lets the file's SCAN_RESULT match later scan responses by its id.
        io.reactivex.rxjava3.core.Observable<FileScanResponse> scanEvents = visitorManager.observeFileScanResult();

        // The auth header, upload, error mapping and scan setup run in that order. A failed step
        // ends the Single with its error, and the later steps never run.
        return visitorManager
                .getAuthHeader()
                .flatMap(authHeader -> uploadWithAuth(siteId, part, authHeader))
                .flatMap(mapper::toSingle)
                .doOnSuccess(file -> initScanEvents(scanEvents, file));
    }

    private io.reactivex.rxjava3.core.SingleSource<retrofit2.adapter.rxjava3.Result<EngagementFileImpl>> uploadWithAuth(RequestBody siteId, MultipartBody.Part part, String jwtAuthHeader) {
        return api.uploadFile(
                jwtAuthHeader,
                siteId,
                part
        );
    }

    private static void initScanEvents(io.reactivex.rxjava3.core.Observable<FileScanResponse> s, EngagementFileImpl f) {
        f.initScanEvents(s);
    }

    /**
     * One mapper covers both requests, so a 404 from either the metadata lookup or the download
     * becomes FILE_UNAVAILABLE. The successful body is returned as its raw byte stream.
     */
    public io.reactivex.rxjava3.core.Single<InputStream> downloadFile(String fileId, VisitorManager2 visitorManager) {
        ErrorMapper mapper = ErrorMapper.create()
                .addCustomCause(HttpURLConnection.HTTP_NOT_FOUND, GliaException.Cause.FILE_UNAVAILABLE);

        return visitorManager.getAuthHeader()
                .flatMap(authHeader -> getFile(fileId, authHeader))
                .flatMap(mapper::toSingle)
                .flatMap(this::downloadFile)
                .flatMap(mapper::toSingle)
                .map(ResponseBody::byteStream);

    }

    private io.reactivex.rxjava3.core.SingleSource<retrofit2.adapter.rxjava3.Result<FileInfo>> getFile(String fileId,  String jwtAuthHeader) {
        return api.getFile(jwtAuthHeader, fileId);
    }

    private io.reactivex.rxjava3.core.SingleSource<retrofit2.adapter.rxjava3.Result<ResponseBody>> downloadFile(FileInfo fileInfo) {
        return api.downloadFile(fileInfo.getFileUrl());
    }

    public io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Void>> markChatMessagesRead(VisitorAuthentication visitorAuthentication) {
        return api.markChatMessagesRead(visitorAuthentication.getBearerToken());
    }
}
