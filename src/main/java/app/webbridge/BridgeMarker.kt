package app.webbridge

/**
 * Marker interface.
 */
interface BridgeMarker
