package com.zenrolix;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.comms.MediaDirection;

public class ChatMessage2 {
    @rk.c_2("id")
    private String id;
    @rk.c_2("engagement_id")
    private String engagementId;
    @rk.c_2("video")
    private MediaDirection video;
    @rk.c_2("audio")
    private MediaDirection audio;
    @rk.c_2("target")
    private Chat.Participant target;

    /**
     * Never returns null: a missing direction becomes NONE, so callers can compare with == safely.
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
