package com.alvetec.rdcframework.views

import android.content.Context
import com.alvetec.rdcframework.model.DepositModel

/** What the views read of the framework's settings: the screen density, and whether guidance hints show. */
class DepositSchema private constructor() {

    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    fun showGuidanceHints(): Boolean = DepositModel.getInstance().setting("RDC_SETTING_SHOW_GUIDANCE_HINTS") == "true"

    companion object {
        val instance = DepositSchema()
    }
}
