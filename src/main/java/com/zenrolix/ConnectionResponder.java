/*
 * Answers a media upgrade request carried by a chat message, accepting or declining it with a
 * single call to the engagement API. The shared error mapper turns an error result into a failed
 * Completable.
 */
package com.zenrolix;

public class ConnectionResponder {
    private EngagementApi responseApi;

    public ConnectionResponder(SiteUrlProvider siteConfig, ApiServiceFactory apiServiceFactory) {
        this(apiServiceFactory.buildRetrofit(siteConfig).create(EngagementApi.class));
    }

    public ConnectionResponder(EngagementApi apiAdapter) {
        this.responseApi = apiAdapter;
    }

    public io.reactivex.rxjava3.core.Completable accept(VisitorAuthentication visitorAuthentication, ChatMessage2 message) {
        return respond(visitorAuthentication, message, new ResponseType("accept"));
    }

    public io.reactivex.rxjava3.core.Completable decline(VisitorAuthentication visitorAuthentication, ChatMessage2 message) {
        return respond(visitorAuthentication, message, new ResponseType("decline"));
    }

    /**
     * The engagement id and the request id both come from the message, and the token comes from
     * the visitor's authentication, so the message must name the engagement it belongs to.
     */
    private io.reactivex.rxjava3.core.Completable respond(VisitorAuthentication visitorAuthentication, ChatMessage2 message, ResponseType status) {
        String bearerToken = visitorAuthentication.getBearerToken();
        String engagementId = message.getEngagementId();
        String requestId = message.getId();
        // flatMapCompletable hands the HTTP result to the error mapper, so the Completable ends
        // only after that check.
        return responseApi.updateMediaUpgradeRequest(bearerToken, status, engagementId, requestId)
                .flatMapCompletable(ErrorMapper.instance::toCompletable);
    }
}
