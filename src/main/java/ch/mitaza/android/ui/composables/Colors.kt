/*
 * ARGB colours for the Compose screens; the first byte after 0x is alpha, so FF is opaque.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.ui.graphics.Color

/**
 * Colours of the Compose screens.
 */
object Colors {
    val red1 = Color(0xFFE2001A)
    val red2 = Color(0xFFB00014)
    /**
     * Same red as red1, at alpha 0x80, about half opaque.
     */
    val redDisabled = Color(0x80E2001A)
    val black1 = Color(0xFF222222)
    val textGrey1 = Color(0xFF757575)
    val grey2 = Color(0xFFE0E0E0)
    val blue1 = Color(0xFF1A73E8)
    val yellow1 = Color(0xFFFFD600)
    val white = Color(0xFFFFFFFF)
    val whiteTransparent = Color(0xCCFFFFFF)
}
