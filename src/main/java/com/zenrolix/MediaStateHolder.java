/*
 * Builds the audio and video handles of a media state from a voice call and a media connection.
 * Each handle exists only when its source does: audio needs a non-null VoiceCall, and video needs
 * a media stream with at least one video track. Otherwise the getters return null.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Audio;
import com.zenrolix.androidsdk.comms.MediaState;
import com.zenrolix.androidsdk.comms.Video;
import com.zenrolix.webrtc.VideoTrack;

import java.util.List;

public abstract class MediaStateHolder implements MediaState {

    private Audio audio;
    private Video video;

    public MediaStateHolder(VoiceCall voiceCall, MediaConnection mediaConnection) {
        if (voiceCall != null) {
            audio = new AudioController(voiceCall);
        }
        if (hasVideoTracks(mediaConnection)) {
            video = new EngagementVideo(mediaConnection);
        }
    }

    private boolean hasMediaStream(MediaConnection mediaConnection) {
        return mediaConnection != null && mediaConnection.getMediaStream() != null;
    }

    /**
     * A null connection, a null stream, a null track list and an empty track list all count as no
     * video.
     */
    private boolean hasVideoTracks(MediaConnection mediaConnection) {
        List<VideoTrack> videoTracks = null;
        if (hasMediaStream(mediaConnection)) {
            videoTracks = mediaConnection.getMediaStream().videoTracks;
        }
        return videoTracks != null && !videoTracks.isEmpty();
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Video getVideo() {
        return video;
    }
}
