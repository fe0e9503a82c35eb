/*
 * Serializes a VisitorAuthRequest by reflection through a private Gson instance, so adapters
 * registered on the calling Gson are not applied. A null request becomes JsonNull.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.VisitorAuthRequest
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class RenewVisitorRequestParser : JsonSerializer<VisitorAuthRequest> {
    private val gson = Gson()
    override fun serialize(
        src: VisitorAuthRequest?,
        typeOfSrc: Type,
        context: JsonSerializationContext
        ): JsonElement {
        return gson.toJsonTree(src)
    }
}
