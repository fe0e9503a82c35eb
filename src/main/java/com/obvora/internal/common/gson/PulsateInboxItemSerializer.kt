/*
 * Writes a feed item through the concrete class chosen by its type string.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk
import java.lang.reflect.Type

internal class PulsateInboxItemSerializer : JsonSerializer<PulsateFeedItemDTO> {
    override fun serialize(
        src: PulsateFeedItemDTO,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Uses the same rule as PulsateInboxItemDeserializer: only the exact string "card" selects
        // the card class, and everything else is written as talk.
        return if (src.type == "card") {
            context.serialize(src, PulsateFeedItemDTOCard::class.java)
        } else {
            context.serialize(src, PulsateFeedItemDTOTalk::class.java)
        }
    }
}
