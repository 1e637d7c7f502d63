/*
 * Declares resolving the effective app locale and its tag, applying it to the context, and saving
 * a new language choice.
 */
package ch.mitaza.android.domain.language

import ch.mitaza.android.Constants

import io.reactivex.Completable

import java.util.Locale

interface LanguageInteractor {

    val appLanguage: Locale

    val appLanguageTag: String

    fun syncAppLanguage()

    fun updateLanguage(locale: Locale?): Completable

    companion object {
        @JvmField
        val AVAILABLE_LANGUAGES: Array<Locale> =
            Constants.AVAILABLE_LANGUAGES
    }
}
