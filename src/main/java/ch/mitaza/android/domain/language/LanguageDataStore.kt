/*
 * Persists the chosen app locale; null means nothing is chosen.
 */
package ch.mitaza.android.domain.language

import java.util.Locale

interface LanguageDataStore {
    fun get(): Locale?
    fun save(locale: Locale?)
}
