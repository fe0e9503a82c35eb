/*
 * Keeps a locale-to-timestamp map as one JSON string in SharedPreferences. Each write first reads
 * and parses that string through localeTimestamps, then an action edits the parsed map and writes
 * the whole map back, so every change is a read-modify-write of the full entry.
 */
package com.zenrolix

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

class LocaleStore(
    private val sharedPrefs: SharedPreferences,
    private val gson: Gson,
) : LocaleApi {

    /**
     * Built with Single.create, so preferences are read again on each subscription rather than
     * once.
     */
    override val localeTimestamps: Single<HashMap<String, Long>>
        get() = Single.create { emitter: SingleEmitter<HashMap<String, Long>> -> readLocalesMap(emitter) }

    private fun readLocalesMap(emitter: SingleEmitter<HashMap<String, Long>>) {
        val type = object : TypeToken<HashMap<String, Long>>() {}.type
        // A missing key falls back to the JSON of an empty map, so the first read yields an empty
        // map instead of failing.
        val value = sharedPrefs.getString(LOCALE_STORAGE_KEY, gson.toJson(HashMap<String, Long>()))
        val map = gson.fromJson<HashMap<String, Long>>(value, type)
        emitter.onSuccess(map)
    }

    /**
     * Names not in the map are ignored; with no names the map is rewritten unchanged. The mapped
     * result is dropped so callers see only completion.
     */
    override fun deleteLocales(vararg locales: String): Completable {
        return localeTimestamps
            .map(DeleteLocalesAction(locales, this))
            .ignoreElement()
    }

    override fun setLocale(locale: String): Completable {
        return localeTimestamps
            .map(StoreLocaleAction(locale, this))
            .ignoreElement()
    }

    private class StoreLocaleAction(
        private val locale: String,
        private val store: LocaleStore
    ) : (HashMap<String, Long>) -> Unit {
        override fun invoke(localeTimestamps: HashMap<String, Long>) {
            localeTimestamps.remove(locale)
            localeTimestamps[locale] = System.currentTimeMillis()
            // apply() updates memory at once and writes to disk in the background, so the
            // Completable may finish before the file is written.
            store.sharedPrefs.edit()
                .putString(LOCALE_STORAGE_KEY, store.gson.toJson(localeTimestamps)).apply()
        }
    }

    private class DeleteLocalesAction(
        private val locales: Array<out String>,
        private val store: LocaleStore
    ) : (HashMap<String, Long>) -> Unit {
        override fun invoke(localeTimestamps: HashMap<String, Long>) {
            locales.forEach {
                localeTimestamps.remove(it)
            }
            store.sharedPrefs.edit()
                .putString(LOCALE_STORAGE_KEY, store.gson.toJson(localeTimestamps)).apply()
        }
    }

    private companion object {
        const val LOCALE_STORAGE_KEY = "com.zenrolix.androidsdk.internal.locale.KEY"
    }
}
