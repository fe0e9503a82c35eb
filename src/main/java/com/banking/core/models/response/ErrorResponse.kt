package com.banking.core.models.response

/** A failed backend answer: its HTTP status (0 when the backend could not be reached) and message. */
data class ErrorResponse(val code: Int = 0, val message: String? = null)
