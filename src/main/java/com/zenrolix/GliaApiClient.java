/*
 * Thin REST client over the Retrofit SalemoveApi service built from the site configuration. Each
 * method builds an Authorization header and a request body, calls the service, and passes the raw
 * response through ErrorMapper, so HTTP failures arrive as errors in the returned Single or
 * Completable. The site id and the app token are read from the SiteUrlProvider on each call and
 * are not cached.
 */
package com.zenrolix;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.chat.AttachmentFile;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class GliaApiClient {

    private final SalemoveApi apiService;
    private final SiteUrlProvider sdkConfig;

    public GliaApiClient(SiteUrlProvider sdkConfig, ApiServiceFactory factory) {
        this.sdkConfig = sdkConfig;
        // The factory builds a Retrofit instance for this configuration, and the service proxy is
        // created once per client.
        this.apiService = factory.buildRetrofit(sdkConfig).create(SalemoveApi.class);
    }

    public io.reactivex.rxjava3.core.Single<VisitorAuthentication> authenticateVisitor(String token, String externalToken, String idToken, String accessToken, String apiToken) {
        String gliaHeader = buildAuthHeader(externalToken);

        DeviceTokenRequest nativeMobileVisitor = new DeviceTokenRequest(token);
        // The arguments are positional: accessToken goes into the external_access_token field and
        // apiToken into access_token.
        CreateVisitorRequest request = new CreateVisitorRequest(nativeMobileVisitor, idToken, accessToken, apiToken);

        return apiService.createVisitor(gliaHeader, request)
                .flatMap(ErrorMapper.instance::toSingle);
    }

    /**
     * A non-empty external token wins and gives "Bearer <token>"; for null or "" the header falls
     * back to "ApplicationToken " plus the configured app token.
     */
    private String buildAuthHeader(String externalToken) {
        if (!TextUtils.isEmpty(externalToken)) {
            return "Bearer " + externalToken;
        }
        return "ApplicationToken " + sdkConfig.getConfig().getAppToken();
    }

    public io.reactivex.rxjava3.core.Single<VisitorDetails> fetchVisitor(String token, String visitorId ) {
        String authHeader = "Bearer " + token;

        return apiService.getVisitor(authHeader, sdkConfig.getConfig().getSiteId(), visitorId)
                .flatMap(ErrorMapper.instance::toSingle);
    }

    public io.reactivex.rxjava3.core.Completable updateVisitor( String token, String visitorId, VisitorInfoUpdate body) {
        String authHeader = "Bearer " + token;
        return apiService.updateVisitor(authHeader, sdkConfig.getConfig().getSiteId(), visitorId, body)
                .flatMapCompletable(ErrorMapper.instance::toCompletable);
    }
    /**
     * Unlike authenticateVisitor, this method takes the complete Authorization header from the
     * caller.
     */
    public io.reactivex.rxjava3.core.Single<VisitorAuthentication> authenticateWithExternalToken(
            String authenticationHeader,
            String token,
            String idToken,
            String accessToken,
            String externalAccessToken) {

        DeviceTokenRequest nativeMobileVisitor = new DeviceTokenRequest(token);
        VisitorAuthRequest request = new VisitorAuthRequest(nativeMobileVisitor, idToken, accessToken, externalAccessToken);

        return apiService.createVisitorToken(authenticationHeader, request)
                .flatMap(ErrorMapper.instance::toSingle);
    }

    @SuppressLint("CheckResult")
    public io.reactivex.rxjava3.core.Single<InputStream> downloadAttachment(VisitorAuthentication auth, AttachmentFile file) {
        // Validation failures are returned as Single.error instead of being thrown, so callers see
        // them through the same subscription as HTTP errors.
        if (!(file instanceof EngagementAttachmentFile)) {
            return io.reactivex.rxjava3.core.Single.error(new GliaException("Wrong AttachmentFile implementation candidate", GliaException.Cause.INVALID_INPUT));
        }
        EngagementAttachmentFile attachmentFile = (EngagementAttachmentFile) file;
        if (attachmentFile.getUrl() == null || attachmentFile.getUrl().isEmpty()) {
            return io.reactivex.rxjava3.core.Single.error(new GliaException("Url must not be null or empty",
                    GliaException.Cause.INVALID_INPUT));
        }
        // A mapper made for this call turns HTTP 404 into FILE_UNAVAILABLE; other codes go through
        // ErrorMapper's regular mapping.
        ErrorMapper errorMapper = ErrorMapper.create().addCustomCause(HttpURLConnection.HTTP_NOT_FOUND, GliaException.Cause.FILE_UNAVAILABLE);
        return
                apiService.downloadUrl(attachmentFile.getUrl(), auth.getBearerToken())
                        .flatMap(errorMapper::toSingle)
                        .map(responseBody -> responseBody.byteStream());
    }
}
