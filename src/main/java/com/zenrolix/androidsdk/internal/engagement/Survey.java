/*
 * Adapts a parsed SurveyResponse and the id of its engagement to the public Survey type. Each
 * getter reads straight from the response. Parceling writes the response as one Serializable,
 * followed by the engagement id.
 */
package com.zenrolix.androidsdk.internal.engagement;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * The survey of an engagement, built from the backend's reply.
 */
public class Survey implements com.zenrolix.androidsdk.engagement.Survey {
    private final SurveyResponse data;
    private final String engagementId;

    public Survey(SurveyResponse data, String engagementId) {
        this.data = data;
        this.engagementId = engagementId;
    }

    @Override public SurveyType getType() { return data.type; }
    @Override public String getId() { return data.id; }
    @Override public String getEngagementId() { return engagementId; }
    @Override public String getName() { return data.name; }
    @Override public String getTitle() { return data.title; }
    @Override public String getSiteId() { return data.siteId; }
    @Override public String getDescription() { return data.description; }
    /**
     * Returns a copy, so a caller who changes the list does not touch the parsed response.
     */
    @Override public List<Question> getQuestions() { return new ArrayList<>(data.questions); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole response through Java serialization and then the id; anything that
        // reads the parcel back must follow the same order.
        dest.writeSerializable(data);
        dest.writeString(engagementId);
    }
}
