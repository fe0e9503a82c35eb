package com.zenrolix

import java.util.Optional

/**
 * The value of an Optional, or null.
 */
val <T : Any> Optional<T>.nullable: T?
    get() = orElse(null)
