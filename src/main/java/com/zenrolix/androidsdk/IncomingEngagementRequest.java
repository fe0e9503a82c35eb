/*
 * An engagement request that can be accepted into a queue or declined, and that exposes its
 * operator.
 */
package com.zenrolix.androidsdk;

import java.util.function.Consumer;

public interface IncomingEngagementRequest extends EngagementRequest {
    void accept(String queueId, Consumer<GliaException> onError);

    void decline(Consumer<GliaException> onError);

    Operator getOperator();
}
