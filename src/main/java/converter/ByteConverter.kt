package converter

import java.nio.ByteBuffer

/**
 * Turns the values sent to and from the watch into bytes and back.
 */
object ByteConverter {

    /** The int as four bytes, most significant first. */
    fun toByta(value: Int): ByteArray = ByteBuffer.allocate(4).putInt(value).array()

    /** The bytes read as UTF-8 text (null stays null). */
    fun bytesToString(bytes: ByteArray?): String? = bytes?.let { String(it, Charsets.UTF_8) }
}
