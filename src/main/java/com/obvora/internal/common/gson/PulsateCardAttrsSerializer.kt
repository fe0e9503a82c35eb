/*
 * Writes a PulsateCardAttrsDTO through the concrete class picked from its type string, so the
 * output carries that class's fields rather than only the base type's. This side switches on
 * src.type, while the deserializer switches on JSON keys. Any unrecognised type string is written
 * as PulsateEmptyAttrsDTO.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAdminHeaderWithMessageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardCallToActionAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardHeadlineAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardImageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardTableAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateEmptyAttrsDTO
import java.lang.reflect.Type

internal class PulsateCardAttrsSerializer : JsonSerializer<PulsateCardAttrsDTO> {
    override fun serialize(
        src: PulsateCardAttrsDTO,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The type string and class names differ in places: "text" selects the headline class. A
        // null or unknown type, such as "video", falls through to the empty class.
        return when (src.type) {
            "call_to_action" -> context.serialize(src, PulsateCardCallToActionAttrsDTO::class.java)
            "text" -> context.serialize(src, PulsateCardHeadlineAttrsDTO::class.java)
            "image" -> context.serialize(src, PulsateCardImageAttrsDTO::class.java)
            "table" -> context.serialize(src, PulsateCardTableAttrsDTO::class.java)
            "admin_header_with_message" -> context.serialize(
                src,
                PulsateCardAdminHeaderWithMessageAttrsDTO::class.java
            )
            else -> context.serialize(src, PulsateEmptyAttrsDTO::class.java)
        }
    }
}
