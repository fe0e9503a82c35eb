package com.zenrolix.androidsdk.engagement;

import android.os.Parcelable;

import com.zenrolix.JsonFieldMarker;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a survey. The Survey is used for collecting data from the Visitor.
 */
public interface Survey extends Serializable, Parcelable {

    /**
     * The type of the survey.
     *
     * @return The survey type.
     */
    SurveyType getType();

    /**
     * The id of the survey.
     *
     * @return The id.
     */
    String getId();

    /**
     * The id of the engagement this survey belongs to.
     *
     * @return The id.
     */
    String getEngagementId();

    /**
     * The name of the survey.
     *
     * @return The name.
     */
    String getName();

    /**
     * The title of the survey.
     *
     * @return The title.
     */
    String getTitle();

    /**
     * The id of the site this survey belongs to.
     *
     * @return The id.
     */
    String getSiteId();

    /**
     * The description of the survey.
     *
     * @return The description.
     */
    String getDescription();

    /**
     * The list of questions in the survey.
     *
     * @return The questions.
     */
    List<Question> getQuestions();

    /**
     * Each constant's serialized name sits in its annotation, so renaming a constant leaves that
     * name unchanged.
     */
    enum SurveyType {
        @SerializedName("operator")
        OPERATOR,
        @SerializedName("visitor")
        VISITOR,
        @JsonFieldMarker
        UNKNOWN
    }

    /**
     * Questions must stay both Serializable and Parcelable because Survey itself extends both.
     */
    interface Question extends Serializable, Parcelable {

        /**
         * UNKNOWN has no serialized name and carries the marker annotation instead.
         */
        enum QuestionType {
            @SerializedName("text")
            TEXT,
            @SerializedName("scale")
            SCALE,
            @SerializedName("single_choice")
            SINGLE_CHOICE,
            @SerializedName("boolean")
            BOOLEAN,
            @JsonFieldMarker
            UNKNOWN
        }

        /**
         * The id of the question.
         *
         * @return The id.
         */
        String getId();

        /**
         * The id of the site this question belongs to.
         *
         * @return The site id.
         */
        String getSiteId();

        /**
         * The name of the question.
         *
         * @return The name.
         */
        String getName();

        /**
         * The text of the question that the visitor would respond.
         *
         * @return The text.
         */
        String getText();

        /**
         * The position of this question in the question list of a survey.
         *
         * @return The position.
         */
        int getPosition();

        /**
         * The type of this question.
         *
         * @return The type.
         */
        QuestionType getType();

        /**
         * A boolean value stating whether the question is required to be answered by the visitor
         * in order to successfully submit the survey.
         *
         * @return Whether the question is required.
         */
        boolean isRequired();

        /**
         * The list of possible answer options to the question.
         *
         * @return The answer options.
         */
        List<Option> getOptions();

        /**
         * Options share the Serializable and Parcelable requirement of their enclosing question
         * and survey.
         */
        interface Option extends Serializable, Parcelable {
            /**
             * The option id
             *
             * @return The id.
             */
            String getId();

            /**
             * The option label.
             *
             * @return The label.
             */
            String getLabel();

            /**
             * Option position in the current question
             *
             * @return The position.
             *
             */
            int getPosition();

            /**
             * A boolean stating whether the option
             * should be chosen by default for this visitor.
             */

            boolean isDefault();
        }
    }

    /**
     * Answers are built only through the makeAnswer overloads. The response type is fixed by
     * whichever overload is chosen.
     */
    interface Answer {

        /**
         * Create a String answer.
         *
         * @param questionId The id of the question being answered.
         * @param response The response.
         * @return The answer.
         */
        static Answer makeAnswer(String questionId, String response) {
            // Overload choice follows the argument's static type. A null literal lands here, since
            // String is the only reference-typed overload.
            return new SurveyAnswer<>(questionId, response);
        }

        /**
         * Create an integer answer.
         *
         * @param questionId The id of the question being answered.
         * @param response The response.
         * @return The answer.
         */
        static Answer makeAnswer(String questionId, int response) {
            // The int is boxed to Integer. A char argument widens to int and also lands here; a
            // long does not compile.
            return new SurveyAnswer<>(questionId, response);
        }

        /**
         * Create a boolean answer.
         *
         * @param questionId The id of the question being answered.
         * @param response The response.
         * @return The answer.
         */
        static Answer makeAnswer(String questionId, boolean response) {
            // The boolean is boxed to Boolean, so getResponse must be read back as Boolean.
            return new SurveyAnswer<>(questionId, response);
        }

        /**
         * Get the id of the question the answer references to.
         *
         * @return The id of the question the answer references to.
         */
        String getQuestionId();

        /**
         * Get the response.
         *
         * @param <T> The type of the response.
         * @return The response
         */
        <T> T getResponse();
    }

}
