/*
 * An engagement request that can be cancelled, with or without an error consumer.
 */
package com.zenrolix.androidsdk;

import java.util.function.Consumer;

public interface OutgoingEngagementRequest extends EngagementRequest {
    void cancel();

    void cancel(Consumer<GliaException> onError);
}
