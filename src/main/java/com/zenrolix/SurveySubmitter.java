package com.zenrolix;

import com.zenrolix.androidsdk.engagement.Survey;
import com.zenrolix.androidsdk.internal.VisitorManager2;

import java.util.List;

public class SurveySubmitter {

    private final VisitorManager2 session;
    private final SalemoveApi surveyService;

    public SurveySubmitter(final VisitorManager2 session,
                           final SiteUrlProvider environment,
                           final ApiServiceFactory serviceFactory) {
        this(session,
                serviceFactory.buildRetrofit(environment)
                        .create(SalemoveApi.class));
    }

    /**
     * Lets a ready service be passed in instead of one built from the environment.
     */
    public SurveySubmitter(final VisitorManager2 session,
                           final SalemoveApi surveyService) {
        this.session = session;
        this.surveyService = surveyService;
    }

    /**
     * The request is built before the visitor is fetched, so the answers are captured as given at
     * call time.
     */
    public io.reactivex.rxjava3.core.Completable submitSurvey(final String engagementId,
                               final String visitorId,
                               final List<Survey.Answer> answers) {
        final SurveyAnswersRequest request = new SurveyAnswersRequest(engagementId, answers);
        return session.getVisitor()
                .map(VisitorAuthentication::getBearerToken)
                .flatMap(bearerToken -> sendAnswers(visitorId, request, bearerToken))
                .flatMapCompletable(ErrorMapper.instance::toCompletable);
    }

    private io.reactivex.rxjava3.core.SingleSource<retrofit2.adapter.rxjava3.Result<Void>> sendAnswers(final String visitorId,
                               final SurveyAnswersRequest request,
                               final String bearerToken) {
        // The bearer token and visitor id are passed unchanged with the request.
        return surveyService.submitSurveyAnswers(bearerToken, visitorId, request);
    }
}
