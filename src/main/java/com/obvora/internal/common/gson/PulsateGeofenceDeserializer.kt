/*
 * Builds a PulsateGeofenceDTO by hand, reading guid, type, name, radius and a two-element
 * "location" array directly with Gson accessors.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO
import java.lang.reflect.Type

internal class PulsateGeofenceDeserializer : JsonDeserializer<PulsateGeofenceDTO> {

    /**
     * A missing key makes get return null, so the following accessor throws. A "location" array
     * shorter than two elements throws when index 1 is read.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateGeofenceDTO {
        // "location" holds the coordinates as an array; index 1 is passed before index 0
        return PulsateGeofenceDTO(
            json.asJsonObject.get("guid").asString,
            json.asJsonObject.get("type").asString,
            json.asJsonObject.get("name").asString,
            json.asJsonObject.get("radius").asInt,
            json.asJsonObject.getAsJsonArray("location").get(1).asDouble,
            json.asJsonObject.getAsJsonArray("location").get(0).asDouble
        )
    }
}
