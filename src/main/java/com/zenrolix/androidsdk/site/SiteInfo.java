/*
 * Read-only site settings: its id, who may send files, the default operator picture, observation
 * options and frame rates per connection type.
 */
package com.zenrolix.androidsdk.site;

import com.zenrolix.androidsdk.Operator;

public interface SiteInfo {
    String getId();

    AllowedFileSenders getAllowedFileSenders();

    Operator.Picture getDefaultOperatorPicture();

    boolean isAlwaysUseDefaultOperatorPicture();

    /**
     * These three return a boxed Boolean, so callers must allow for null.
     */
    Boolean isConfirmationDialogEnabled();

    Boolean isLiveObservationEnabled();

    Boolean isObservationIndicationEnabled();

    ObservationFpsSettings getObservationFpsSettings();

    interface AllowedFileSenders {
        boolean isOperatorAllowed();

        boolean isVisitorAllowed();
    }

    interface ObservationFpsSettings {
        int forMeteredInternet();

        int forUnlimitedInternet();
    }
}
