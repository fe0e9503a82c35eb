package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.banking.settings.R

/** The line above the lists that tells what the screen changes. */
class AccountPreferencesHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    fun setup() {
        setText(R.string.account_preferences_header)
    }
}
