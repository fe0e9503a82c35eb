package com.zenrolix

import java.util.Optional

/**
 * The value of an Optional, or null.
 */
val <T : Any> Optional<T>.nullable: T?
    get() = orElse(null)

/**
 * Logs a debug line under the SDK's tag.
 */
internal fun logDebug(message: String) = Logger2.debug("Glia", message)
