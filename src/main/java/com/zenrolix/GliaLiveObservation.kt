/*
 * Forwards pause and resume of live observation to the current Glia engagement; when Glia reports
 * no current engagement, both calls do nothing.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.liveobservation.LiveObservation

internal class GliaLiveObservation : LiveObservation {
    override fun pause() {
        Glia.getCurrentEngagement().ifPresent { engagement -> engagement.liveObservation.pause() }
    }

    override fun resume() {
        Glia.getCurrentEngagement().ifPresent { engagement -> engagement.liveObservation.resume() }
    }
}
