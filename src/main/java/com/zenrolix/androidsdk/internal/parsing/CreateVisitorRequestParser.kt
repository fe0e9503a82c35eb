/*
 * Builds the JSON by hand so that only fields holding a value appear as keys.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenrolix.CreateVisitorRequest
import java.lang.reflect.Type

/**
 * Writes a visitor creation request, leaving out the tokens it does not carry.
 */
class CreateVisitorRequestParser : JsonSerializer<CreateVisitorRequest> {
    override fun serialize(src: CreateVisitorRequest, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        // The visitor object goes through the context, so any adapter registered for its type
        // applies; the three tokens are written as plain strings. If every field is null, the
        // result is an empty object.
        src.nativeMobileVisitor?.let { json.add("native_mobile_visitor", context.serialize(it)) }
        src.idToken?.let { json.addProperty("id_token", it) }
        src.externalAccessToken?.let { json.addProperty("external_access_token", it) }
        src.accessToken?.let { json.addProperty("access_token", it) }
        return json
    }
}
