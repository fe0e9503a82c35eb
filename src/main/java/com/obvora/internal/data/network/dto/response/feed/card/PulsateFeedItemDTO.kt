package com.obvora.internal.data.network.dto.response.feed.card

/** An inbox item; its JSON "type" is "card" for a card and anything else for a talk. */
abstract class PulsateFeedItemDTO {
    abstract val type: String
}

data class PulsateFeedItemDTOCard(override val type: String = "card") : PulsateFeedItemDTO()

data class PulsateFeedItemDTOTalk(override val type: String = "talk") : PulsateFeedItemDTO()
