/*
 * Streaming states, each with the wire string that asPayload sends as {"streaming": value}.
 */
package com.zenrolix

import org.json.JSONObject

internal enum class StreamingStatus(val value: String) {
    ONGOING("ongoing"),
    PAUSED_SENSITIVE_INFO("paused-sensitive-information"),
    PAUSED_SCREEN_SHARING("paused-screensharing"),
    PAUSED_APP_MINIMIZE("paused-app-minimized");



    fun asPayload(): JSONObject = JSONObject()
        .put("streaming", value)
}
