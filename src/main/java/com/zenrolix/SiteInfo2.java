/*
 * Gson model of site settings read from snake_case JSON keys, with getters and no setters. Keys
 * absent from the JSON leave boxed Booleans and objects null, so callers can tell an absent key
 * from false. The nested ObservationFpsSettings adapts the metered and unlimited frame rates to
 * the SiteInfo interface.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.site.SiteInfo;

import java.util.List;

public class SiteInfo2 {
    @com.google.gson.annotations.SerializedName("id")
    private String siteId;

    @com.google.gson.annotations.SerializedName("mobile_observation_video_fps")
    private ObservationFpsSettings observationFpsSettings;

    @com.google.gson.annotations.SerializedName("mobile_observation_enabled")
    private Boolean observationEnabled;

    @com.google.gson.annotations.SerializedName("mobile_observation_indication_enabled")
    private Boolean observationIndicationEnabled;

    @com.google.gson.annotations.SerializedName("mobile_confirm_dialog_enabled")
    private Boolean confirmDialogEnabled;

    @com.google.gson.annotations.SerializedName("visitor_app_default_locale")
    private String visitorDefaultLocale;

    /**
     * Primitive, so a missing key reads as false rather than null.
     */
    @com.google.gson.annotations.SerializedName("always_use_default_operator_picture")
    private boolean alwaysUseDefaultPicture;

    @com.google.gson.annotations.SerializedName("default_operator_picture")
    private Operator.Picture defaultOperatorPicture;

    @com.google.gson.annotations.SerializedName("masking_regular_expressions")
    private List<String> maskingRegexes;

    @com.google.gson.annotations.SerializedName("allowed_file_senders")
    private AllowedFileSendersImpl allowedFileSenders;

    public AllowedFileSendersImpl getAllowedFileSenders() {
        return allowedFileSenders;
    }

    public Boolean getConfirmDialogEnabled() {
        return confirmDialogEnabled;
    }

    public Operator.Picture getDefaultOperatorPicture() {
        return defaultOperatorPicture;
    }

    public String getSiteId() {
        return siteId;
    }

    public Boolean getObservationEnabled() {
        return observationEnabled;
    }

    public List<String> getMaskingRegexes() {
        // Returns the deserialized list itself, so changes made by the caller show up in this
        // object.
        return maskingRegexes;
    }

    public ObservationFpsSettings getObservationFpsSettings() {
        return observationFpsSettings;
    }

    public Boolean getObservationIndicationEnabled() {
        return observationIndicationEnabled;
    }

    public String getVisitorDefaultLocale() {
        return visitorDefaultLocale;
    }

    public boolean isAlwaysUseDefaultPicture() {
        return alwaysUseDefaultPicture;
    }

    public static class ObservationFpsSettings implements SiteInfo.ObservationFpsSettings {

        /**
         * Both rates are 0 when their keys are missing, since Gson leaves int fields at their
         * default.
         */
        @com.google.gson.annotations.SerializedName("metered")
        private int meteredFps;

        @com.google.gson.annotations.SerializedName("unlimited")
        private int unlimitedFps;

        @Override
        public int forMeteredInternet() {
            return meteredFps;
        }

        @Override
        public int forUnlimitedInternet() {
            return unlimitedFps;
        }
    }
}
