/*
 * Gson request body for declining an engagement request, carrying only the action "decline".
 */
package com.zenrolix.androidsdk.internal.engagement;

public class DeclineEngagementRequest {
    @com.google.gson.annotations.SerializedName("action")
    String action = "decline";
}
