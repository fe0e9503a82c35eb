/*
 * Gson-mapped media request tied to an engagement: its id, engagement id, target participant and
 * the audio and video directions it asks for.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.comms.MediaDirection;

public class ChatMessage2 {
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.SerializedName("engagement_id")
    private String engagementId;
    @com.google.gson.annotations.SerializedName("video")
    private MediaDirection video;
    @com.google.gson.annotations.SerializedName("audio")
    private MediaDirection audio;
    @com.google.gson.annotations.SerializedName("target")
    private Chat.Participant target;

    /**
     * A missing or null audio field reads as NONE, so callers never get null here; getVideo below
     * does the same for video.
     */
    public MediaDirection getAudio() {
        return this.audio == null ? MediaDirection.NONE : this.audio;
    }

    public String getEngagementId() {
        return engagementId;
    }

    public String getId() {
        return id;
    }

    public Chat.Participant getTarget() {
        return target;
    }

    public MediaDirection getVideo() {
        return this.video == null ? MediaDirection.NONE : this.video;
    }
}
