/*
 * Runtime exception whose message must be non-null, passed on as given.
 */
package com.zenrolix

class MessageException2(override val message: String) : RuntimeException(message)
