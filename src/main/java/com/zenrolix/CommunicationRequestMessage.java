package com.zenrolix;

public class CommunicationRequestMessage extends AbstractJsonModel {

    @rk.c_2("id")
    private Double id;

    @rk.c_2("offer")
    private MediaOffer offer;

    @rk.c_2("request")
    private MediaRequest request;

    public Double getId() {
        return id;
    }

    public MediaOffer getOffer() {
        return offer;
    }

    public MediaRequest getRequest() {
        return request;
    }

    public static class MediaOffer {

        @rk.c_2("video")
        private String video;

        @rk.c_2("audio")
        private String audio;

        /**
         * Any non-null offer counts, even an empty string.
         */
        public boolean hasVideo() {
            return video != null;
        }

        @Override
        public String toString() {
            return "CommunicationRequestMediaOffer{" +
                    "video='" + video + '\'' +
                    ", audio='" + audio + '\'' +
                    '}';
        }
    }

    public static class MediaRequest {

        @rk.c_2("video")
        private Boolean video;

        @rk.c_2("audio")
        private Boolean audio;

        /**
         * A missing value counts as not requested.
         */
        public boolean isVideoRequested() {
            return video != null && video;
        }

        @Override
        public String toString() {
            return "CommunicationRequestMediaRequest{" +
                    "video=" + video +
                    ", audio=" + audio +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Nested parts print with their own toString; a missing one prints as "null".
        return "CommunicationRequestMessage{" +
                "id=" + id +
                ", " + offer +
                ", " + request +
                '}';
    }
}
