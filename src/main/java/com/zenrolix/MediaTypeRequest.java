/*
 * JSON body naming a media type in lower case, so VIDEO is sent as video.
 */
package com.zenrolix;

import java.util.Locale;

public class MediaTypeRequest {

    public enum MediaType {AUDIO, VIDEO}

    @com.google.gson.annotations.SerializedName("media")
    private final String media;

    public MediaTypeRequest(final MediaType mediaType) {
        media = mediaType.toString().toLowerCase(Locale.ROOT);
    }
}
