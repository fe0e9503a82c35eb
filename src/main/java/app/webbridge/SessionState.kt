/*
 * Shared companion-level session values; errorListener must be assigned before its first read.
 */
package app.webbridge

class SessionState {
    companion object {
        var webViewHeight: Int = 0
        var webViewWidth: Int = 0
        var lastTimestamp: Long = 0
        var lastMessage: String = ""

        lateinit var errorListener: (String) -> Unit

    }
}
