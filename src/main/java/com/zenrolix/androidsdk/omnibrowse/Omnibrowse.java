/*
 * Fetches a VisitorCode asynchronously through a callback, and adds or removes event listeners
 * keyed by OmnibrowseEvent. Each event's name and payload class tie a listener's Consumer type to
 * that event.
 */
package com.zenrolix.androidsdk.omnibrowse;

import com.zenrolix.IncomingEngagementRequestEvent;
import com.zenrolix.OmnibrowseEngagementEvent;
import com.zenrolix.androidsdk.RequestCallback;

import java.util.function.Consumer;

public interface Omnibrowse {
    void getVisitorCode(RequestCallback<VisitorCode> callback);

    <T> void on(OmnibrowseEvent<T> event, Consumer<T> listener);

    <T> void off(OmnibrowseEvent<T> event, Consumer<T> listener);

    <T> void off(OmnibrowseEvent<T> event);

    interface OmnibrowseEvent<T> {
        String getName();

        Class<T> getType();
    }

    /**
     * Ready-made event instances to pass to on and off; the private constructor keeps this a
     * holder of constants only.
     */
    final class Events {
        public static final IncomingEngagementRequestEvent ENGAGEMENT_REQUEST = new IncomingEngagementRequestEvent();
        public static final OmnibrowseEngagementEvent ENGAGEMENT = new OmnibrowseEngagementEvent();

        private Events() {}
    }
}
