/*
 * Turns a VisitorInfoUpdate into a JSON object holding only the fields it has set, so an unset
 * (null) field is left out of the body instead of being sent as null.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenrolix.VisitorInfoUpdate
import java.lang.reflect.Type

/**
 * Writes only the visitor fields the update sets.
 */
class VisitorInfoSerializer : JsonSerializer<VisitorInfoUpdate> {
    override fun serialize(src: VisitorInfoUpdate, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        // Each null field is skipped; an empty string is still written, since only null is tested.
        src.name?.let { json.addProperty("name", it) }
        src.email?.let { json.addProperty("email", it) }
        src.phone?.let { json.addProperty("phone", it) }
        src.note?.let { json.addProperty("note", it) }
        // The Kotlin names are mapped to snake_case keys by hand, e.g. externalId is written as
        // external_id.
        src.externalId?.let { json.addProperty("external_id", it) }
        // The update methods and the attribute map go through the context, so Gson's own handling
        // applies to them; enum constants, for one, are written by their @SerializedName.
        src.noteUpdateMethod?.let { json.add("note_update_method", context.serialize(it)) }
        src.customAttributesMap?.let { json.add("custom_attributes", context.serialize(it)) }
        src.customAttrsUpdateMethod?.let { json.add("custom_attributes_update_method", context.serialize(it)) }
        return json
    }
}
