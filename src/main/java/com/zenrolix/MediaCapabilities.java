/*
 * Gson model of an engagement's media state, with one capability for audio and one for video. Each
 * capability holds a direction, a client type and a conference id. Value-based equals and hashCode
 * let two media snapshots be compared.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.MediaDirection;

import java.util.Objects;

public class MediaCapabilities {

    @com.google.gson.annotations.SerializedName("video")
    private MediaCapability video;

    @com.google.gson.annotations.SerializedName("audio")
    private MediaCapability audio;

    public MediaCapability getAudio() {
        return audio;
    }

    public MediaCapability getVideo() {
        return video;
    }

    public static class MediaCapability {

        @com.google.gson.annotations.SerializedName("direction")
        private MediaDirection direction;

        @com.google.gson.annotations.SerializedName("type")
        private MedraSessionManager.ClientType type;

        @com.google.gson.annotations.SerializedName("conference_id")
        private String conferenceId;

        public boolean isMediaActive() {
            // Only NONE counts as inactive, so a missing direction (null) counts as active, as
            // does any other direction.
            return direction != MediaDirection.NONE;
        }

        public boolean isTwoWay() {
            // True only for TWO_WAY; any other direction, or null, is not two-way.
            return direction == MediaDirection.TWO_WAY;
        }

        public String getConferenceId() {
            return conferenceId;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            // Because classes are compared with getClass, an instance of a subclass never equals a
            // MediaCapability.
            if (o == null || getClass() != o.getClass()) return false;
            final MediaCapability that = (MediaCapability) o;
            return direction == that.direction &&
                    type == that.type &&
                    Objects.equals(conferenceId, that.conferenceId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(direction, type, conferenceId);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final MediaCapabilities that = (MediaCapabilities) o;
        // Null audio or video entries compare equal to each other through Objects.equals.
        return Objects.equals(audio, that.audio) &&
                Objects.equals(video, that.video);
    }

    @Override
    public int hashCode() {
        return Objects.hash(audio, video);
    }
}
