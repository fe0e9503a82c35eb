package com.banking.bankinglibrary.utils

/** An icon, a title and a description, as a message card shows them. */
data class IconTitleDescription(
    val drawableRes: Int,
    val titleRes: Int?,
    val text: String?,
)
