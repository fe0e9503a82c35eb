/*
 * Wraps an EventSocket so every event name is sent and listened to as prefix:name. For example,
 * with prefix chat and event start the delegate sees chat:start. Adding and removing use the same
 * prefixed name, so a listener is removed under the name it was added with.
 */
package com.zenrolix;

import org.json.JSONObject;

public class PrefixedEventEmitter implements EventSocket {
    private final EventSocket delegate;
    private final String prefix;

    public PrefixedEventEmitter(EventSocket delegate, String prefix) {
        this.delegate = delegate;
        this.prefix = prefix;
    }

    @Override
    public void addListener(String eventName, JsonListener listener) {
        delegate.addListener(withPrefix(eventName), listener);
    }

    @Override
    public void removeListener(String eventName, JsonListener listener) {
        delegate.removeListener(withPrefix(eventName), listener);
    }

    @Override
    public void send(String eventName, JSONObject message) {
        delegate.send(withPrefix(eventName), message);
    }

    private String withPrefix(String unprefixedEvent) {
        return prefix + ":" + unprefixedEvent;
    }
}
