package com.zenrolix.androidsdk.internal.engagement;

/**
 * Decline body. Its only field is the fixed "decline" action.
 */
public class DeclineEngagementRequest {
    @rk.c_2("action")
    String action = "decline";
}
