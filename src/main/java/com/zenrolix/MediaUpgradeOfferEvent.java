/*
 * Event descriptor that pairs the name "media-upgrade-offer-event" with the MediaUpgradeOffer
 * payload class; it holds no state.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer;

public class MediaUpgradeOfferEvent implements Media.MediaEvent<MediaUpgradeOffer> {

    @Override
    public String getName() {
        return "media-upgrade-offer-event";
    }

    @Override
    public Class<MediaUpgradeOffer> getType() {
        return MediaUpgradeOffer.class;
    }
}
