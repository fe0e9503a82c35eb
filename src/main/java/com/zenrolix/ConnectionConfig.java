/*
 * Plain holder for a connection URL, a prefix and ICE server settings, all as public fields.
 */
package com.zenrolix;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

// POJO
public class ConnectionConfig {
    public String url;
    public String prefix;
    public ConfigSection iceConfig;

    public static class ConfigSection {
        /**
         * Starts as an empty list, so a freshly built section never has a null server list.
         */
        public List<IceServer> iceServers = new ArrayList<>();

        public static class IceServer {
            private final URI uri;
            private final String username;
            private final String credential;

            public IceServer(URI uri, String username, String credential) {
                this.uri = uri;
                this.username = username;
                this.credential = credential;
            }

            /**
             * Sets username and credential to empty strings rather than null.
             */
            public IceServer(URI uri) {
                this.uri = uri;
                this.username = "";
                this.credential = "";
            }

            public URI getUri() {
                return uri;
            }

            public String getCredential() {
                return credential;
            }
            public String getUsername() {
                return username;
            }
        }
    }
}
