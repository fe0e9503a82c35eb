/*
 * The contract for an active engagement. It gives access to screen sharing, live observation, chat
 * and media, and covers file upload and fetch, survey retrieval, ending, and typed event
 * subscription. Listeners subscribe with on and unsubscribe with off, passing the same event and
 * listener. Events are described by EngagementEvent, whose shared instances live in Events.
 */
package com.zenrolix.androidsdk;

import android.content.Intent;
import android.net.Uri;

import com.zenrolix.EngagementEndEvent;
import com.zenrolix.EngagementStateEvent;
import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.engagement.EngagementFile;
import com.zenrolix.androidsdk.engagement.EngagementState;
import com.zenrolix.androidsdk.engagement.Survey;
import com.zenrolix.androidsdk.liveobservation.LiveObservation;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;

import java.io.File;
import java.io.InputStream;
import java.util.function.Consumer;

public interface Engagement {
    ScreenSharing getScreenSharing();

    LiveObservation getLiveObservation();

    Chat getChat();

    Media getMedia();

    @Deprecated
    void fetchFile(String fileId, RequestCallback<InputStream> callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void uploadFile(File file, RequestCallback<EngagementFile> callback);

    void uploadFile(Uri uri, RequestCallback<EngagementFile> callback);

    void getSurvey(RequestCallback<Survey> callback);

    void end(Consumer<GliaException> callback);

    <T> void on(EngagementEvent<T> event, Consumer<T> consumer);

    <T> void off(EngagementEvent<T> event, Consumer<T> consumer);

    /**
     * Accepts events typed with Unit or a supertype of it, so a Runnable can listen where the
     * payload is not used.
     */
    void on(EngagementEvent<? super kotlin.Unit> event, Runnable runnable);

    void off(EngagementEvent<? super kotlin.Unit> event, Runnable runnable);

    EngagementState getState();

    @Deprecated
    String getId();

    @Deprecated
    VisitorState getVisitorStatus();

    @Deprecated
    Operator getOperator();

    enum MediaType {
        TEXT,
        AUDIO,
        VIDEO,
        PHONE,
        UNKNOWN
    }

    enum VisitorState {
        ENGAGED,
        TRANSFERRING,
        UNKNOWN
    }

    /**
     * An event key: getName gives its name, and getType gives the Class of the value that
     * listeners receive, matching T.
     */
    interface EngagementEvent<T> {
        String getName();

        Class<T> getType();
    }

    final class Events {
        /**
         * Shared constant event instances for on and off; the private constructor below keeps
         * Events itself from being instantiated.
         */
        public static final EngagementEndEvent END = new EngagementEndEvent();
        public static final EngagementStateEvent STATE_UPDATE = new EngagementStateEvent();

        private Events() {}
    }
}
