/*
 * Represents an engagement request received from the server, exposing its operator and letting the
 * visitor accept it into a queue or decline it. Both actions run the engagement service call
 * inside ApiCallHelper.runWithErrorConsumer and hand the same onError both to that wrapper and to
 * the service call. The request is identified by the id taken from the incoming data when it is
 * constructed.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.IncomingEngagementRequest;
import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;

import java.util.function.Consumer;

public class IncomingEngagementRequestImpl extends EngagementRequestImpl implements IncomingEngagementRequest {

    private final EngagementRequestData incomingSource;

    public IncomingEngagementRequestImpl(EngagementRequestData incomingSource, EngagementManager engagementManager) {
        super(incomingSource.getId(), engagementManager);
        this.incomingSource = incomingSource;
    }

    @Override
    public void accept(final String queueId, final Consumer<GliaException> onError) {
        ApiCallHelper.runWithErrorConsumer(() -> acceptRequest(queueId, onError), onError);
    }

    @Override
    public void decline(final Consumer<GliaException> onError) {
        ApiCallHelper.runWithErrorConsumer(() -> declineRequest(onError), onError);
    }

    private void acceptRequest(final String queueId, Consumer<GliaException> onError) {
        getEngagementService().acceptEngagementRequest(getId(), queueId, onError);
    }

    private void declineRequest(Consumer<GliaException> onError) {
        getEngagementService().declineEngagementRequest(getId(), onError);
    }

    @Override
    public Operator getOperator() {
        // Read from the request data on every call rather than stored here.
        return incomingSource.getOperator();
    }
}
