/*
 * Resolves the brand text colour resource against the application context, so no activity is
 * needed.
 */
package com.banking.bankinglibrary.branding

import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

object BrandingUtils {
    /** The brand's text colour. */
    @JvmStatic
    fun getTextColor(): Int = ContextCompat.getColor(Utils.getAppContext(), R.color.banking_home_brand_text)
}
