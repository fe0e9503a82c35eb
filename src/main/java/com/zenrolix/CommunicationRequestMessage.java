/*
 * Gson model of an incoming communication request: a numeric id plus an optional media offer and
 * an optional media request, each mapped from a nested JSON object. Callers read the parts through
 * getters and check video with hasVideo on the offer and isVideoRequested on the request.
 */
package com.zenrolix;

public class CommunicationRequestMessage extends AbstractJsonModel {

    /**
     * Held as a Double, so a JSON id of 5 is read as 5.0 and shows as id=5.0 in toString.
     */
    @com.google.gson.annotations.SerializedName("id")
    private Double id;

    @com.google.gson.annotations.SerializedName("offer")
    private MediaOffer offer;

    @com.google.gson.annotations.SerializedName("request")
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

        @com.google.gson.annotations.SerializedName("video")
        private String video;

        @com.google.gson.annotations.SerializedName("audio")
        private String audio;

        public boolean hasVideo() {
            // Any non-null video string counts as offered, even an empty one.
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

        @com.google.gson.annotations.SerializedName("video")
        private Boolean video;

        @com.google.gson.annotations.SerializedName("audio")
        private Boolean audio;

        public boolean isVideoRequested() {
            // A missing video flag (null) reads as not requested, so only an explicit true gives
            // true.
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
        return "CommunicationRequestMessage{" +
                "id=" + id +
                ", " + offer +
                ", " + request +
                '}';
    }
}
