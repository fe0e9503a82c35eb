package com.zenrolix

import android.net.Uri

/**
 * Returns null for blank input. For example "host/socket?topic=abc" gives "abc"; with no topic
 * parameter it gives null.
 */
internal fun getTopic(urlString: String): String? {
    return if (urlString.isBlank()) null else appendSocketScheme(urlString).let { Uri.parse(it)?.getQueryParameter("topic") }
}

internal fun normalizeUrl(urlString: String): String = Uri.parse(appendSocketScheme(urlString)).buildUpon().clearQuery().build().toString()

private fun appendSocketScheme(urlString: String): String = when {
    !urlString.startsWith("wss://") -> "wss://$urlString"
    else -> urlString
}
