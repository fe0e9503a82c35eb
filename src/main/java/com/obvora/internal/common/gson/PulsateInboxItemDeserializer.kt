/*
 * Picks the concrete feed item class from the "type" string and lets the Gson context fill that
 * class's fields.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk
import java.lang.reflect.Type

internal class PulsateInboxItemDeserializer : JsonDeserializer<PulsateFeedItemDTO> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateFeedItemDTO {
        val jsonObject = json.asJsonObject
        // The comparison is exact and case-sensitive, so "Card", "talk" or any other value all
        // become PulsateFeedItemDTOTalk. A missing "type" key makes get return null, so asString
        // throws.
        return if (jsonObject.get("type").asString == "card")
            context.deserialize(
                jsonObject,
                PulsateFeedItemDTOCard::class.java
            )
        else context.deserialize(
            jsonObject,
            PulsateFeedItemDTOTalk::class.java
        )
    }
}
