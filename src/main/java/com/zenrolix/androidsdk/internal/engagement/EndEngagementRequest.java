/*
 * Gson request body for ending an engagement, carrying only the action "end".
 */
package com.zenrolix.androidsdk.internal.engagement;

public class EndEngagementRequest {
    @com.google.gson.annotations.SerializedName("action")
    String action = "end";
}
