/*
 * A generic enum adapter that finds constants through reflection on each call;
 * ChatParticipantCustomParser is one subclass that fixes the enum type. Reading matches each
 * constant in declaration order, and writing uses the same @SerializedName the reader checks.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import com.zenrolix.JsonFieldMarker
import java.lang.reflect.Type

/**
 * Reads and writes an enum by its @SerializedName (or its name, ignoring case). A value no
 * constant has becomes the constant marked @JsonFieldMarker, or null when there is none.
 */
open class EnumCustomParser<T> : JsonSerializer<T>, JsonDeserializer<T> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): T? {
        // This only works when the target type is a plain Class; a parameterized Type reads as
        // null.
        val enumClass = typeOfT as? Class<*> ?: return null
        // JSON null, a missing element and a non-enum target all read as null, not as the
        // fallback.
        if (json == null || json.isJsonNull || !enumClass.isEnum) return null
        val value = json.asString
        var fallback: Any? = null
        for (constant in enumClass.enumConstants) {
            val field = enumClass.getField((constant as Enum<*>).name)
            val serializedName = field.getAnnotation(SerializedName::class.java)
            // For Chat.Participant, "operator" matches OPERATOR by its serialized name, and
            // "Operator" matches it by name ignoring case. "bot" matches nothing, so it ends as
            // UNKNOWN, the constant marked @JsonFieldMarker.
            if (serializedName?.value == value || serializedName?.alternate?.contains(value) == true ||
                constant.name.equals(value, ignoreCase = true)) {
                @Suppress("UNCHECKED_CAST")
                return constant as T
            }
            // The marked constant is remembered during the scan but only returned when no constant
            // matches; if several are marked, the last one wins.
            if (field.isAnnotationPresent(JsonFieldMarker::class.java)) fallback = constant
        }
        @Suppress("UNCHECKED_CAST")
        return fallback as T?
    }

    override fun serialize(src: T?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A null or non-enum value is written as JSON null.
        val constant = src as? Enum<*> ?: return JsonNull.INSTANCE
        val serializedName = constant.javaClass.getField(constant.name).getAnnotation(SerializedName::class.java)
        // Constants without @SerializedName are written in lower case. For example,
        // Outcome.UNKNOWN becomes "unknown", which reads back as UNKNOWN through the
        // case-insensitive name match.
        return JsonPrimitive(serializedName?.value ?: constant.name.lowercase())
    }
}
