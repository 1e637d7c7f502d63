/*
 * Maps language codes, ignoring case, to a fixed string each for de, en, fr and it. Any other code
 * is dropped, and the results are joined with a comma and a space.
 */
package ch.mitaza.android.util

import java.util.Locale

fun List<String>.languagesAsFlags(): String? {
    // An empty list gives null, but a list holding only unknown codes gives an empty string.
    if (isEmpty()) return null
    return this
        .mapNotNull { language ->
            when (language.lowercase(Locale.getDefault())) {
                "de" -> "\uD83C\uDDE9\uD83C\uDDEA"
                "en" -> "\uD83C\uDDEC\uD83C\uDDE7"
                "fr" -> "\uD83C\uDDEB\uD83C\uDDF7"
                "it" -> "\uD83C\uDDEE\uD83C\uDDF9"
                else -> null
            }
        }
        .joinToString(", ")
}
