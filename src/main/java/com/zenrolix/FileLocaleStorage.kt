/*
 * Stores each ParameterMap as a Java-serialized file in cacheDir, named after its locale code, and
 * exposes this through RxJava so the file work runs only on subscription. Setting a locale writes
 * the file first and records the code in the LocaleStore only after that. Reading deserializes the
 * file and casts it back, and deleting removes each matching file.
 */
package com.zenrolix

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class FileLocaleStorage(
    private val cachedLocaleNames: LocaleStore,
    private val cacheDir: File
) : LocaleManager {

    override fun setLocale(newLocale: ParameterMap, localeCode: String): io.reactivex.rxjava3.core.Completable {
        // andThen starts the store update only after the write completes, so a failed write errors
        // the Completable and the code is not recorded.
        return io.reactivex.rxjava3.core.Completable.fromAction { writeLocaleFile(localeCode, newLocale) }
            .andThen(cachedLocaleNames.setLocale(localeCode))
    }

    override fun getLocale(localeCode: String): io.reactivex.rxjava3.core.Single<ParameterMap> = io.reactivex.rxjava3.core.Single.fromCallable {
        readLocaleFile(localeCode)
    }

    override fun deleteLocales(vararg localeCodes: String): io.reactivex.rxjava3.core.Completable = io.reactivex.rxjava3.core.Completable.fromAction {
        deleteLocaleFiles(localeCodes)
    }

    private fun writeLocaleFile(localeCode: String, newLocale: ParameterMap) {
        // A code such as "en" maps to cacheDir/en.locale; the read and delete steps rebuild this
        // same path, so all three must stay in step.
        val localeFile = File("$cacheDir/$localeCode.locale")
        FileOutputStream(localeFile).use { fileOutput ->
            ObjectOutputStream(fileOutput).use { outStream ->
                outStream.writeObject(newLocale)
            }
        }
    }

    private fun readLocaleFile(localeCode: String): ParameterMap {
        // A missing file makes FileInputStream throw, and fromCallable delivers that as onError; a
        // stored object of another type fails at the cast.
        val newLocale = FileInputStream(File("$cacheDir/$localeCode.locale")).use { inStream ->
            ObjectInputStream(inStream).use { objectInput ->
                objectInput.readObject() as ParameterMap
            }
        }
        Objects.toString(newLocale)
        return newLocale
    }

    private fun deleteLocaleFiles(localeCodes: Array<out String>) {
        // File.delete returns false rather than throwing for an absent file, so unknown codes are
        // skipped quietly and an empty call does nothing.
        localeCodes.forEach { localeCode ->
            File("$cacheDir/$localeCode.locale").delete()
        }
        localeCodes.toString()
    }
}
