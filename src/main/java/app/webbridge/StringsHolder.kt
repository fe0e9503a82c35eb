package app.webbridge

import java.util.UUID

// Gives each bridge screen a session id of its own.
object StringsHolder {
    fun sessionId(): String = UUID.randomUUID().toString()
}
