package com.zenrolix;

/**
 * Fetches operator info for an engagement, using the bearer token of each session from the given
 * stream.
 */
public class ConferenceStatusProvider {
    private final OperatorApi deviceStatusApi;
    private final io.reactivex.rxjava3.core.Single<VisitorAuthentication> sessionStream;

    public ConferenceStatusProvider(final SiteUrlProvider siteConfig, final ApiServiceFactory apiServiceFactory, final io.reactivex.rxjava3.core.Single<VisitorAuthentication> sessionStream) {
        deviceStatusApi = apiServiceFactory.buildRetrofit(siteConfig).create(OperatorApi.class);
        this.sessionStream = sessionStream;
    }

    public io.reactivex.rxjava3.core.Single<OperatorImpl> observeConferenceInfo(final String engagementId) {
        // The bearer token is taken from the session stream and passed, together with
        // engagementId, to the operator fetch.
        return sessionStream.map(VisitorAuthentication::getBearerToken).flatMap(bearerToken -> requestConferenceInfo(engagementId, bearerToken));
    }

    private io.reactivex.rxjava3.core.SingleSource<OperatorImpl> requestConferenceInfo(String engagementId, String bearerToken) {
        return fetchConferenceInfo(engagementId, bearerToken);
    }

    private io.reactivex.rxjava3.core.Single<OperatorImpl> fetchConferenceInfo(final String engagementId, final String bearerToken) {
        // Responses pass through the shared ErrorMapper instance.
        return deviceStatusApi.getOperator(engagementId, bearerToken).flatMap(ErrorMapper.instance::toSingle);
    }
}
