/*
 * A Gson model of a survey with its questions and their options, each bound to its JSON key
 * through @SerializedName. Every class is Serializable, so a whole survey can go into a Parcel as
 * one object. Questions and options are also Parcelable through ParcelableData, which writes each
 * of them as a single Serializable too.
 */
package com.zenrolix.androidsdk.internal.engagement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenrolix.androidsdk.engagement.Survey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The reply to GET engagements/{id}/survey: the survey's fields, or none when the site has no
 * survey for the engagement.
 */
public class SurveyResponse implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("type")
    Survey.SurveyType type;
    @SerializedName("name")
    String name;
    @SerializedName("title")
    String title;
    @SerializedName("site_id")
    String siteId;
    @SerializedName("description")
    String description;
    /**
     * Starts as an empty list, and Gson only sets fields whose keys appear in the JSON. So a reply
     * with no questions key keeps an empty list rather than null.
     */
    @SerializedName("questions")
    List<QuestionData> questions = new ArrayList<>();

    /**
     * This reply when it holds a survey, otherwise null.
     */
    public SurveyResponse getSurvey() {
        // A reply is treated as having no survey only when its id is missing; the other fields are
        // not checked.
        return id == null ? null : this;
    }

    /**
     * Gives questions and options Parcelable support by writing the whole object as one
     * Serializable, with no field written separately.
     */
    abstract static class ParcelableData implements Parcelable, Serializable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }
    }

    /**
     * One survey question, read from JSON and exposed through the Survey.Question interface.
     */
    static class QuestionData extends ParcelableData implements Survey.Question {
        @SerializedName("id")
        String id;
        @SerializedName("site_id")
        String siteId;
        @SerializedName("name")
        String name;
        @SerializedName("text")
        String text;
        @SerializedName("position")
        int position;
        @SerializedName("type")
        QuestionType type;
        @SerializedName("required")
        boolean required;
        /**
         * Like questions, this starts empty, so a question with no options key has an empty list.
         */
        @SerializedName("options")
        List<OptionData> options = new ArrayList<>();

        @Override public String getId() { return id; }
        @Override public String getSiteId() { return siteId; }
        @Override public String getName() { return name; }
        @Override public String getText() { return text; }
        @Override public int getPosition() { return position; }
        @Override public QuestionType getType() { return type; }
        @Override public boolean isRequired() { return required; }
        /**
         * Returns a copy typed as the interface, so callers cannot change the parsed options.
         */
        @Override public List<Option> getOptions() { return new ArrayList<>(options); }
    }

    static class OptionData extends ParcelableData implements Survey.Question.Option {
        @SerializedName("id")
        String id;
        @SerializedName("label")
        String label;
        @SerializedName("position")
        int position;
        @SerializedName("default")
        boolean isDefault;

        @Override public String getId() { return id; }
        @Override public String getLabel() { return label; }
        @Override public int getPosition() { return position; }
        @Override public boolean isDefault() { return isDefault; }
    }
}
