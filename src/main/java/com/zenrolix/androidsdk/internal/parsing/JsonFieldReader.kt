package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement

/**
 * Reads a field of a JSON object under the first of its possible keys that is present.
 */
internal class JsonFieldReader(
    private val context: JsonDeserializationContext?,
    private val json: JsonElement?
) {
    class Field<T>(val value: T?)

    fun <T> read(type: Class<T>, vararg keys: String): Field<T> {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return Field(null)
        val element = keys.firstNotNullOfOrNull { key -> jsonObject.get(key)?.takeUnless { it.isJsonNull } }
            ?: return Field(null)
        val value: T? = try {
            context?.deserialize(element, type)
        } catch (e: RuntimeException) {
            null
        }
        return Field(value)
    }
}
