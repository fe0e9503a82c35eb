package com.banking.core.models.response

/** A text with optional translations by language code. */
data class LabelModel(val text: String? = null, val translations: Map<String, String>? = null) {
    fun getStringForLocale(locale: String?): String? = translations?.get(locale) ?: text
}
