package com.banking.nydig.network.models

import com.banking.core.ui.dialogs.IconDrawableType

/** What a rounded-corner dialog shows; its request code comes back with the button pressed. */
data class RoundedCornerDialogContents(
    val requestCode: Int,
    val iconResId: Int? = null,
    val iconSizeResId: Int? = null,
    val iconType: IconDrawableType? = null,
    val title: String,
    val bodyText: String,
    val positiveAction: String,
    val negativeAction: String? = null,
)
