/*
 * An operator with an id, a name, a picture and the media types they offer.
 */
package com.zenrolix.androidsdk;

import java.util.Optional;

public interface Operator {
    String getId();

    String getName();

    Picture getPicture();

    Engagement.MediaType[] getAvailableMedia();

    class Picture {
        private final String url;

        public Picture(String url) {
            this.url = url;
        }

        /**
         * A picture built with a null url gives an empty Optional here.
         */
        public Optional<String> getURL() {
            return Optional.ofNullable(url);
        }
    }
}
