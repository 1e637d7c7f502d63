package ch.mitaza.android.presentation

import androidx.core.text.HtmlCompat

/**
 * The text of an HTML snippet with its markup applied and entities decoded, e.g. "M&uuml;ller"
 * gives "Müller". Receiver form of Utils.kt's handleHtml(description), for non-null text.
 */
fun String.handleHtml(): CharSequence = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)
