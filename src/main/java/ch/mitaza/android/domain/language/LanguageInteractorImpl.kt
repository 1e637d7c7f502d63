/*
 * Resolves the app locale from the stored choice, or else the context locale from LocaleHelper,
 * and narrows it to a supported language. syncAppLanguage applies that locale through
 * LocaleHelper. updateLanguage saves a new choice, reports it to analytics, resets reference data
 * and returns the user update. Both interactors come through dagger Lazy and are obtained only
 * inside updateLanguage.
 */
package ch.mitaza.android.domain.language

import android.content.Context

import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.user.UserInteractor

import com.zeugmasolutions.localehelper.LocaleHelper

import dagger.Lazy

import io.reactivex.Completable

import java.util.Locale
import ch.mitaza.android.domain.language.LanguageInteractor.Companion.AVAILABLE_LANGUAGES

class LanguageInteractorImpl(
    private val context: Context,
    private val dataStore: LanguageDataStore,
    private val googleAnalyticsHelper: GoogleAnalyticsHelper,
    private val lazyUserInteractor: Lazy<UserInteractor>,
    private val lazyReferenceDataInteractor: Lazy<ReferenceDataInteractor>
) : LanguageInteractor {

    override val appLanguage: Locale
        get() {
            val fallbackLocale = dataStore.get() ?: LocaleHelper.getLocale(context)
            // Matching compares language codes only, so a locale with language fr and any country
            // picks the available entry with language fr.
            return AVAILABLE_LANGUAGES.firstOrNull {
                it.language == fallbackLocale.language
            } ?: run {
                // No supported language matches: prefer English, else the first available one
                if (AVAILABLE_LANGUAGES.contains(Locale.ENGLISH)) {
                    Locale.ENGLISH
                } else {
                    AVAILABLE_LANGUAGES[0]
                }
            }
        }

    override val appLanguageTag: String
        get() {
            // Matching uses full Locale equality, so only a resolved locale with no country, such
            // as Locale.FRENCH, becomes fr-FR; any other gives its bare language code.
            return when (val locale = appLanguage) {
                Locale.GERMAN -> "de-DE"
                Locale.FRENCH -> "fr-FR"
                Locale.ITALIAN -> "it-IT"
                Locale.ENGLISH -> "en-US"
                else -> locale.language
            }
        }

    override fun syncAppLanguage() {
        val appLanguage = this.appLanguage
        // If the app's current locale is different to the cached
        // language locale, override the current locale.
        if (appLanguage != LocaleHelper.getLocale(context)) {
            LocaleHelper.setLocale(context, appLanguage)
        }
    }

    override fun updateLanguage(locale: Locale?): Completable {
        dataStore.save(locale)
        googleAnalyticsHelper.setLanguage(locale!!.language)
        // Reference data are reset when the language changes.
        lazyReferenceDataInteractor.get().reset()

        // Saving, analytics and the reset happen when this method is called, not when the returned
        // Completable is subscribed.
        return lazyUserInteractor.get().updateUser()
    }
}
