/*
 * Lets callers subscribe to screen-sharing events and defines the values those events carry: a
 * sharing Mode, a Status, and typed event keys. Each key's name and payload class tie a listener's
 * Consumer to its event.
 */
package com.zenrolix.androidsdk.screensharing;

import com.zenrolix.ScreenSharingRequestEvent;
import com.zenrolix.VisitorScreenSharingEvent;

import java.util.function.Consumer;

public interface ScreenSharing {
    <T> void on(ScreenSharingEvent<T> event, Consumer<T> listener);

    <T> void off(ScreenSharingEvent<T> event, Consumer<T> listener);

    enum Mode {
        UNBOUNDED,
        APP_BOUNDED
    }

    enum Status {
        SHARING,
        NOT_SHARING
    }

    interface ScreenSharingEvent<T> {
        String getName();

        Class<T> getType();
    }

    final class Events {
        public static final ScreenSharingRequestEvent SCREEN_SHARING_REQUEST = new ScreenSharingRequestEvent();
        public static final VisitorScreenSharingEvent VISITOR_STATE = new VisitorScreenSharingEvent();
        /**
         * Unlike the other two, this key is defined inline: it is named "annotations-request", and
         * its listeners receive AnnotationsRequest objects.
         */
        public static final ScreenSharingEvent<AnnotationsRequest> ANNOTATIONS_REQUEST = new ScreenSharingEvent<AnnotationsRequest>() {
            @Override
            public String getName() {
                return "annotations-request";
            }

            @Override
            public Class<AnnotationsRequest> getType() {
                return AnnotationsRequest.class;
            }
        };

        /**
         * The private constructor keeps Events from being instantiated.
         */
        private Events() {}
    }
}
