package com.zenrolix

import java.util.HashMap

internal interface LocaleApi {

    fun setLocale(locale: String): gq.a_2

    /**
     * Being a vararg, this accepts any number of locales, including none.
     */
    fun setLocales(vararg locales: String): gq.a_2

    fun getLocaleTimestamps(): gq.t_2<HashMap<String, Long>>
}
