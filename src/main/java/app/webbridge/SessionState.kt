package app.webbridge

class SessionState {
    companion object {
        var timeoutSeconds: Int = 0
        var retryCount: Int = 0
        var lastTimestamp: Long = 0
        var lastMessage: String = ""

        lateinit var errorListener: (String) -> Unit

    }
}
