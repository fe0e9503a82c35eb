// Stand-in for Twilio Voice (its native library cannot load under Robolectric): calls connect at once and keep their mute state.
package com.twilio.voice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the access token and a read-only copy of the builder's params, taken when build runs.
 */
public class ConnectOptions {
    private final String accessToken;
    private final Map<String, String> params;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        params = Collections.unmodifiableMap(new HashMap<>(builder.params));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private final String accessToken;
        private Map<String, String> params = new HashMap<>();

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
