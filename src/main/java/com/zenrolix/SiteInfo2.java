package com.zenrolix;

import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.site.SiteInfo;

import java.util.List;

/**
 * Site settings read from a response, keyed by the names in the annotations.
 */
public class SiteInfo2 {
    @rk.c_2("id")
    private String siteId;

    @rk.c_2("mobile_observation_video_fps")
    private ObservationFpsSettings observationFpsSettings;

    /**
     * Boxed, so this can be null, unlike alwaysUseDefaultPicture, which is a primitive and
     * defaults to false.
     */
    @rk.c_2("mobile_observation_enabled")
    private Boolean observationEnabled;

    @rk.c_2("mobile_observation_indication_enabled")
    private Boolean observationIndicationEnabled;

    @rk.c_2("mobile_confirm_dialog_enabled")
    private Boolean confirmDialogEnabled;

    @rk.c_2("visitor_app_default_locale")
    private String visitorDefaultLocale;

    @rk.c_2("always_use_default_operator_picture")
    private boolean alwaysUseDefaultPicture;

    @rk.c_2("default_operator_picture")
    private Operator.Picture defaultOperatorPicture;

    @rk.c_2("masking_regular_expressions")
    private List<String> maskingRegexes;

    @rk.c_2("allowed_file_senders")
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

    /**
     * Both rates default to 0 when never set.
     */
    public static class ObservationFpsSettings implements SiteInfo.ObservationFpsSettings {

        @rk.c_2("metered")
        private int meteredFps;

        @rk.c_2("unlimited")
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
