/*
 * Builds multipart/form-data POST bodies: Transport opens the connection and makes a boundary, the
 * writer adds the fields, and writeEnd closes the body. contentType must be given the same
 * boundary that the writer uses.
 */
package com.alvetec.rdcframework.network

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.UUID

/** Writes a multipart/form-data request body: a part for each field, then the closing boundary. */
class FormRequestWriter(private val os: OutputStream, private val boundary: String) {

    fun addField(name: String, value: String) {
        // For example, addField("amount", "12") with boundary B writes "--B", a
        // Content-Disposition line naming amount, a blank line and then 12, each ended by CRLF.
        write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n")
    }

    fun addLong(name: String, value: Long) {
        addField(name, value.toString())
    }

    fun writeEnd() {
        write("--$boundary--\r\n")
    }

    fun close() {
        os.flush()
        os.close()
    }

    private fun write(text: String) {
        os.write(text.toByteArray(Charsets.UTF_8))
    }

    /** Opens the POST connections that the operations write their forms to. */
    class Transport {
        /**
         * "RDC-" followed by the UUID's 32 hex digits without dashes.
         */
        fun newBoundary(): String = "RDC-" + UUID.randomUUID().toString().replace("-", "")

        fun open(url: URL): URLConnection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            useCaches = false
            connectTimeout = TIMEOUT_MILLIS
            readTimeout = TIMEOUT_MILLIS
        }

        fun contentType(boundary: String): String = "multipart/form-data; boundary=$boundary"
    }

    companion object {
        private const val TIMEOUT_MILLIS = 30_000
        val transport = Transport()
    }
}
