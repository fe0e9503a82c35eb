/*
 * Turns a card-part attributes JSON object into one concrete PulsateCardAttrsDTO subtype, based on
 * which keys the object contains. The chosen class is handed back to the Gson context, and Gson
 * maps the fields from that class's own declarations. Keys are tested in a fixed order, so an
 * object with several recognised keys goes to the earliest matching branch. An object with none of
 * them becomes PulsateEmptyAttrsDTO.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAdminHeaderWithMessageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardCallToActionAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardHeadlineAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardImageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardTableAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateEmptyAttrsDTO
import java.lang.reflect.Type

internal class PulsateCardAttrsDeserializer : JsonDeserializer<PulsateCardAttrsDTO> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateCardAttrsDTO {
        // asJsonObject throws an IllegalStateException when the element is an array, primitive or
        // JSON null rather than an object.
        val jsonObject = json.asJsonObject
        // The concrete attrs type is chosen by the first distinguishing key present
        return when {
            // Order matters: {"admin": …, "text": …} becomes an admin header, because "admin" is
            // checked before "text".
            jsonObject.has("admin") ->
                context.deserialize(
                    jsonObject,
                    PulsateCardAdminHeaderWithMessageAttrsDTO::class.java
                )

            jsonObject.has("text") ->
                context.deserialize(
                    jsonObject,
                    PulsateCardHeadlineAttrsDTO::class.java
                )

            jsonObject.has("image_url") ->
                context.deserialize(
                    jsonObject,
                    PulsateCardImageAttrsDTO::class.java
                )

            jsonObject.has("rows") ->
                context.deserialize(
                    jsonObject,
                    PulsateCardTableAttrsDTO::class.java
                )

            // Only the key's presence is checked, not its value, so "destination": null still
            // selects the call-to-action class.
            jsonObject.has("destination") -> context.deserialize(
                jsonObject,
                PulsateCardCallToActionAttrsDTO::class.java
            )

            else -> context.deserialize(jsonObject, PulsateEmptyAttrsDTO::class.java)
        }
    }
}
