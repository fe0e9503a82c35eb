package com.zenrolix;

/**
 * Fetches an operator by id, using the bearer token of each session from the given
 * stream.
 */
public class ConferenceStatusProvider {
    private final OperatorApi operatorApi;
    private final io.reactivex.rxjava3.core.Single<VisitorAuthentication> sessionStream;

    public ConferenceStatusProvider(final SiteUrlProvider siteConfig, final ApiServiceFactory apiServiceFactory, final io.reactivex.rxjava3.core.Single<VisitorAuthentication> sessionStream) {
        operatorApi = apiServiceFactory.buildRetrofit(siteConfig).create(OperatorApi.class);
        this.sessionStream = sessionStream;
    }

    public io.reactivex.rxjava3.core.Single<OperatorImpl> fetchOperator(final String operatorId) {
        // The bearer token is taken from the session stream and passed, together with
        // operatorId, to the operator fetch.
        return sessionStream.map(VisitorAuthentication::getBearerToken).flatMap(bearerToken -> requestOperator(operatorId, bearerToken));
    }

    private io.reactivex.rxjava3.core.SingleSource<OperatorImpl> requestOperator(String operatorId, String bearerToken) {
        return fetchOperatorById(operatorId, bearerToken);
    }

    private io.reactivex.rxjava3.core.Single<OperatorImpl> fetchOperatorById(final String operatorId, final String bearerToken) {
        // Responses pass through the shared ErrorMapper instance.
        return operatorApi.getOperator(operatorId, bearerToken).flatMap(ErrorMapper.instance::toSingle);
    }
}
