/*
 * Gson request body that describes what the visitor client supports: cobrowsing, file capabilities
 * as a map from name to flag, and the engagement signaler.
 */
package com.zenrolix;

import java.util.HashMap;
import java.util.Map;

public class VisitorCapabilities {

    @com.google.gson.annotations.SerializedName("cobrowsing") public final boolean cobrowsing;
    @com.google.gson.annotations.SerializedName("files") public final Map<String, Boolean> files;
    @com.google.gson.annotations.SerializedName("engagement_signaler") public final boolean engagementSignaler;

    public static final VisitorCapabilities DEFAULT_CAPABILITIES;

    static {
        // The default sends cobrowsing false, engagementSignaler true and a files map holding only
        // accept = true. This single instance is shared by every EngagementRequest3.
        HashMap<String, Boolean> files = new HashMap<>();
        files.put("accept", Boolean.TRUE);
        DEFAULT_CAPABILITIES = new VisitorCapabilities(false, files, true);
    }

    public VisitorCapabilities(boolean cobrowsing, Map<String, Boolean> files, boolean engagementSignaler) {
        this.cobrowsing = cobrowsing;
        this.files = files;
        this.engagementSignaler = engagementSignaler;
    }
}
