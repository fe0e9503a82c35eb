package com.zenrolix;

import org.json.JSONObject;

public interface EventSocket {
    void listen(String messageType, JsonListener listener);
    void listenOnce(String messageType, JsonListener listener);
    void send(String messageType, JSONObject json);
    /**
     * Builds the JSON from the provider at send time, then delegates to the JSONObject overload.
     */
    default void send(String messageType, JsonProvider json)  {
        this.send(messageType, json.getJson());
    }

    interface JsonProvider{
        JSONObject getJson();
    }

    interface JsonListener {
        void onMessage(JSONObject json);
    }

}
