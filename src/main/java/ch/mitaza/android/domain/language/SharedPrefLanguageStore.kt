/*
 * Keeps only the locale's language code under one key, so the country is dropped and get rebuilds
 * a language-only Locale.
 */
package ch.mitaza.android.domain.language

import android.content.SharedPreferences

import java.util.Locale

class SharedPrefLanguageStore(private val sharedPreferences: SharedPreferences) :
    LanguageDataStore {

    override fun get(): Locale? {
        return if (sharedPreferences.contains(KEY_SELECTED_LANGUAGE)) {
            Locale(sharedPreferences.getString(KEY_SELECTED_LANGUAGE, null))
        } else {
            null
        }
    }

    override fun save(locale: Locale?) {
        // Passing null to putString removes the key, so get then returns null.
        sharedPreferences.edit().putString(KEY_SELECTED_LANGUAGE, locale?.language).apply()
    }

    companion object {
        private const val KEY_SELECTED_LANGUAGE = "selected_language"
    }
}
