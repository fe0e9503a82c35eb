/*
 * Outgoing engagement request whose id comes from the configuration request; cancelling goes to
 * the superclass's engagement service, with an optional error consumer.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.OutgoingEngagementRequest;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;

import java.util.function.Consumer;

public class OutgoingEngagementRequestImpl extends EngagementRequestImpl implements OutgoingEngagementRequest {

    public OutgoingEngagementRequestImpl(ConfigurationRequest configurationRequest, EngagementManager engagementManager) {
        super(configurationRequest.getId(), engagementManager);
    }

    /**
     * This Method will cancel the engagement request.
     */
    @Override
    public void cancel() {
        cancel(null);
    }

    @Override
    public void cancel(Consumer<GliaException> error) {
        ApiCallHelper.runWithErrorConsumer(() -> cancelEngagement(error), error);
    }

    /**
     * Uses the id the constructor passed up from the configuration request.
     */
    private void cancelEngagement(Consumer<GliaException> error) {
        getEngagementService().cancelEngagementRequest(getId(), error);
    }
}
