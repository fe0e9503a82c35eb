/*
 * Whether a screen stream pauses with the app in background.
 */
package com.zenrolix

enum class StreamBoundMode {
    UNBOUNDED,
    APP_BOUNDED
}
