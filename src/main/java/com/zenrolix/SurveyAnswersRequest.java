package com.zenrolix;

import com.zenrolix.androidsdk.engagement.Survey;

import java.util.List;

public class SurveyAnswersRequest {

    @rk.c_2("engagement_id")
    private final String engagementId;

    @rk.c_2("answers")
    private final List<Survey.Answer> answers;

    /**
     * The answers list is kept by reference, so later changes to it show here.
     */
    public SurveyAnswersRequest(final String engagementId, final List<Survey.Answer> answers) {
        this.engagementId = engagementId;
        this.answers = answers;
    }
}
