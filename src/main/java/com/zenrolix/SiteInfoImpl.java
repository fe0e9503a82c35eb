/*
 * Holds a site's configuration, set once by the constructor and read through the SiteInfo getters
 * and two further getters for file name patterns and the default locale. The observation and
 * confirmation flags are boxed Booleans returned as given, so a caller can get null where no value
 * was supplied; the picture flag is a primitive and always has a value.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.site.SiteInfo;

import java.util.List;
import java.util.regex.Pattern;

public class SiteInfoImpl implements SiteInfo {
    private final String siteId;

    private final Operator.Picture defaultOperatorPicture;

    private final boolean alwaysUseDefaultOperatorPicture;

    private final AllowedFileSendersImpl allowedFileSenders;

    /**
     * Stored and returned as the same reference, so later changes made by whoever passed the list
     * show through getFileNamePatterns.
     */
    private final List<Pattern> fileNamePatterns;

    private final String defaultLocale;

    /**
     * Boxed, like the two flags below it, so a caller that unboxes one must check it for null
     * first.
     */
    private final Boolean observationIndicationEnabled;

    private final Boolean confirmationDialogEnabled;

    private final Boolean liveObservationEnabled;

    private final ObservationFpsSettings observationFpsSettings;

    public SiteInfoImpl(String siteId,
                        Operator.Picture defaultOperatorPicture,
                        boolean alwaysUseDefaultOperatorPicture,
                        AllowedFileSendersImpl allowedFileSenders,
                        List<Pattern> fileNamePatterns,
                        String defaultLocale,
                        Boolean observationIndicationEnabled,
                        Boolean confirmationDialogEnabled,
                        Boolean liveObservationEnabled,
                        ObservationFpsSettings observationFpsSettings) {
        this.siteId = siteId;
        this.defaultOperatorPicture = defaultOperatorPicture;
        this.alwaysUseDefaultOperatorPicture = alwaysUseDefaultOperatorPicture;
        this.allowedFileSenders = allowedFileSenders;
        this.fileNamePatterns = fileNamePatterns;
        this.defaultLocale = defaultLocale;
        this.observationIndicationEnabled = observationIndicationEnabled;
        this.confirmationDialogEnabled = confirmationDialogEnabled;
        this.liveObservationEnabled = liveObservationEnabled;
        this.observationFpsSettings = observationFpsSettings;
    }

    /**
     * This getter and the next are not SiteInfo overrides here, so callers need this concrete type
     * to reach them.
     */
    public List<Pattern> getFileNamePatterns() {
        return fileNamePatterns;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    @Override
    public AllowedFileSenders getAllowedFileSenders() {
        return allowedFileSenders;
    }

    @Override
    public Operator.Picture getDefaultOperatorPicture() {
        return defaultOperatorPicture;
    }

    @Override
    public String getId() {
        return siteId;
    }

    @Override
    public ObservationFpsSettings getObservationFpsSettings() {
        return observationFpsSettings;
    }

    @Override
    public boolean isAlwaysUseDefaultOperatorPicture() {
        return alwaysUseDefaultOperatorPicture;
    }

    @Override
    public Boolean isConfirmationDialogEnabled() {
        return confirmationDialogEnabled;
    }

    @Override
    public Boolean isLiveObservationEnabled() {
        return liveObservationEnabled;
    }

    @Override
    public Boolean isObservationIndicationEnabled() {
        return observationIndicationEnabled;
    }

    /**
     * Only the id, the two picture fields and the allowed file senders appear; the locale,
     * patterns, flags and frame rate settings are left out. The label reads SiteInfoInternal, not
     * the class name.
     */
    @Override
    public String toString() {
        return "SiteInfoInternal{" +
                "id='" + siteId + '\'' +
                ", defaultOperatorPicture=" + defaultOperatorPicture +
                ", alwaysUseDefaultOperatorPicture=" + alwaysUseDefaultOperatorPicture +
                ", allowedFileSenders=" + allowedFileSenders +
                '}';
    }
}
