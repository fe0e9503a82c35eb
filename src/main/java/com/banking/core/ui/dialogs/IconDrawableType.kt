package com.banking.core.ui.dialogs

import com.banking.R

/** The icons a dialog can show by kind. */
enum class IconDrawableType(val drawableRes: Int) {
    ERROR_ICON(R.drawable.error_icon),
}
