package com.zenrolix;

import org.json.JSONObject;

public interface EventSocket {
    void addListener(String messageType, JsonListener listener);
    void removeListener(String messageType, JsonListener listener);
    void send(String messageType, JSONObject json);
    /**
     * Builds the JSON from the model at send time, then delegates to the JSONObject overload.
     */
    default void send(String messageType, JsonSerializable json)  {
        this.send(messageType, json.toJson());
    }

    interface JsonSerializable {
        JSONObject toJson();
    }

    interface JsonListener {
        void onMessage(JSONObject json);
    }

}
