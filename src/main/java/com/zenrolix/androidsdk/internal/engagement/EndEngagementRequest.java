package com.zenrolix.androidsdk.internal.engagement;

/**
 * Update body for ending an engagement. The action is fixed as "end".
 */
public class EndEngagementRequest {
    @rk.c_2("action")
    String action = "end";
}
