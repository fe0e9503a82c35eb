/*
 * Describes the media of an engagement. Listeners for the three events in Events are added with on
 * and removed with off: operator state updates, visitor state updates and upgrade offers. The
 * camera in use can be listed, read and changed.
 */
package com.zenrolix.androidsdk.comms;

import com.zenrolix.MediaUpgradeOfferEvent;
import com.zenrolix.OperatorMediaEvent;
import com.zenrolix.VisitorMediaEvent;

import java.util.List;
import java.util.function.Consumer;

public interface Media {
    <T> void on(MediaEvent<T> event, Consumer<T> listener);

    <T> void off(MediaEvent<T> event, Consumer<T> listener);

    <T> void off(MediaEvent<T> event);

    List<CameraDevice> getCameraDevices();

    CameraDevice getCurrentCameraDevice();

    void setCameraDevice(CameraDevice cameraDevice);

    /**
     * The status of a single stream, as Audio.getStatus and Video.getStatus report it.
     */
    enum Status {
        PLAYING,
        PAUSED,
        DISCONNECTED
    }

    interface MediaEvent<T> {
        String getName();

        Class<T> getType();
    }

    /**
     * Holds the event constants; the private constructor stops anyone creating an instance.
     */
    final class Events {
        public static final OperatorMediaEvent OPERATOR_STATE_UPDATE = new OperatorMediaEvent();
        public static final VisitorMediaEvent VISITOR_STATE_UPDATE = new VisitorMediaEvent();
        public static final MediaUpgradeOfferEvent MEDIA_UPGRADE_OFFER = new MediaUpgradeOfferEvent();

        private Events() {}
    }
}
