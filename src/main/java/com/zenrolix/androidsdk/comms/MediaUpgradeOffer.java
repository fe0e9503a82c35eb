/*
 * An offer that carries the requested audio and video directions. Subclasses decide how accepting
 * or declining is carried out, and report through a GliaException consumer.
 */
package com.zenrolix.androidsdk.comms;

import com.zenrolix.androidsdk.GliaException;

import java.util.function.Consumer;

/**
 * An operator's offer to add audio or video to the engagement.
 */
public abstract class MediaUpgradeOffer {
    /**
     * Both fields are set once by the constructor and can be read directly by subclasses.
     */
    protected final MediaDirection audio;
    protected final MediaDirection video;

    protected MediaUpgradeOffer(MediaDirection audio, MediaDirection video) {
        this.audio = audio;
        this.video = video;
    }

    public MediaDirection getAudio() {
        return audio;
    }

    public MediaDirection getVideo() {
        return video;
    }

    public abstract void accept(Consumer<GliaException> callback);

    public abstract void decline(Consumer<GliaException> callback);
}
