package ch.mitaza.android.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import ch.mystore.android.R

/**
 * Object providing easy access to commonly-used [Dp] values for spacing, padding, and sizing
 */
object Dimens {

    /**
     * @return the default increment for margin and padding
     */
    val defaultPadding: Dp
        /**
         * These getters are composable because dimensionResource reads resources from the current
         * composition. They can only be read inside a composable, and they follow the active
         * configuration.
         */
        @Composable
        get() = dimensionResource(id = R.dimen.default_margin)

    /**
     * @return the double default margin
     */
    val doublePadding: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.default_double_margin)

    /**
     * @return the small default margin
     */
    val smallPadding: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.default_small_margin)

    /**
     * @return the padding applied to the price texts
     */
    val pricePadding: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.price_text_padding)

    /**
     * @return the default width to have a rounded border
     */
    val borderWidth: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.custom_border_width)

    /**
     * @return the custom start padding
     */
    val customStartPadding: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.custom_start_padding)

    /**
     * @return the custom top padding used for the range slider
     */
    val rangeSliderTopPadding: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.range_slider_top_padding)
}
