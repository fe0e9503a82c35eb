/*
 * Keeps one shared, unsynchronized list of BridgeMarker listeners that callers add to and remove
 * from directly.
 */
package app.webbridge

object ListenerRegistry {
    val instance: ListenerRegistry get() = this

    @JvmField
    val listeners = mutableListOf<BridgeMarker>()

    fun addListener(listener: BridgeMarker) {
        listeners.add(listener)
    }

    fun removeListener(listener: BridgeMarker) {
        listeners.remove(listener)
    }
}
