/*
 * JSON body sent when a survey is submitted, pairing the engagement id with the visitor's answers.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.Survey;

import java.util.List;

public class SurveyAnswersRequest {

    @com.google.gson.annotations.SerializedName("engagement_id")
    private final String engagementId;

    @com.google.gson.annotations.SerializedName("answers")
    private final List<Survey.Answer> answers;

    /**
     * The answers list is kept as given, not copied.
     */
    public SurveyAnswersRequest(final String engagementId, final List<Survey.Answer> answers) {
        this.engagementId = engagementId;
        this.answers = answers;
    }
}
