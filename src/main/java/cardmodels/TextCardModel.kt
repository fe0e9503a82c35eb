package cardmodels

/** What a TextCardView shows: its text, text size in pixels and text colour. */
data class TextCardModel(val text: String?, val sizePx: Float, val color: Int)
