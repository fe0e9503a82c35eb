package com.obvora.internal.data.network.dto.response.feed.card.part.attrs

import com.google.gson.annotations.SerializedName

/**
 * The attrs of one card part. [type] is the tag PulsateCardAttrsSerializer dispatches on; each
 * subclass fixes it with a getter, so it has no backing field and Gson does not write it.
 */
abstract class PulsateCardAttrsDTO {
    abstract val type: String
}

data class PulsateCardAdminHeaderWithMessageAttrsDTO(
    val admin: String? = null,
    val text: String? = null
) : PulsateCardAttrsDTO() {
    override val type get() = "admin_header_with_message"
}

data class PulsateCardHeadlineAttrsDTO(val text: String? = null) : PulsateCardAttrsDTO() {
    override val type get() = "text"
}

data class PulsateCardImageAttrsDTO(
    @SerializedName("image_url") val imageUrl: String? = null
) : PulsateCardAttrsDTO() {
    override val type get() = "image"
}

data class PulsateCardTableAttrsDTO(val rows: List<List<String>>? = null) : PulsateCardAttrsDTO() {
    override val type get() = "table"
}

data class PulsateCardCallToActionAttrsDTO(val destination: String? = null) : PulsateCardAttrsDTO() {
    override val type get() = "call_to_action"
}

class PulsateEmptyAttrsDTO : PulsateCardAttrsDTO() {
    override val type get() = "empty"
}
