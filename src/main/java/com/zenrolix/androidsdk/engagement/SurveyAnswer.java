/*
 * Immutable pair of a question id and a typed response that the Survey.Answer.makeAnswer factories
 * build; Gson writes the fields as question_id and response.
 */
package com.zenrolix.androidsdk.engagement;

import com.google.gson.annotations.SerializedName;

public class SurveyAnswer<T> implements Survey.Answer {

    @SerializedName("question_id")
    private final String questionId;

    @SerializedName("response")
    private final T response;

    /**
     * Neither argument is checked, so a null id or response is stored as given.
     */
    public SurveyAnswer(String questionId, T response) {
        this.questionId = questionId;
        this.response = response;
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    @Override
    public T getResponse() {
        return response;
    }
}
