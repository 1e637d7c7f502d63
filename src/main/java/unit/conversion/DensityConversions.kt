package unit.conversion

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Helper functions to convert between [Size] and [DpSize], and between pixels and any type of unit
 * based on a [Density] context. The context is needed so that [Dp] and [Sp] units can be converted
 * to [Float] pixels.
 */
object DensityConversions {

    /**
     * Converts a [TextUnit] to pixels, rounded to the nearest [Int].
     *
     * @param density The [Density] which is used to calculate the conversion.
     * @return The rounded amount of pixels corresponding to [textUnit].
     */
    fun toRoundedPxFromTextUnit(density: Density, textUnit: TextUnit): Int {
        // roundToInt rounds ties up, so 2.5 px gives 3. A NaN result throws
        // IllegalArgumentException.
        return with(density) { textUnit.toPx().roundToInt() }
    }

    /**
     * Returns the number of pixels that this [Dp] represents at the current screen density.
     *
     * If the number of pixels is larger than `Int.MAX_VALUE` then it returns `Int.MAX_VALUE` and for
     * numbers smaller than `Int.MIN_VALUE` it returns `Int.MIN_VALUE`.
     *
     * @param density The [Density] which is used to calculate the conversion.
     */
    fun toRoundedPxFromDp(density: Density, dp: Dp): Int = with(density) {
        // An infinite result of either sign returns Int.MAX_VALUE. Finite values go through
        // roundToInt, which clamps to the Int range. A NaN result, as from Dp.Unspecified, makes
        // roundToInt throw.
        val px = dp.toPx()
        if (px.isInfinite()) {
            Int.MAX_VALUE
        } else {
            px.roundToInt()
        }
    }

    /**
     * Convert a [Float] in pixels to [Dp].
     *
     * @param density The [Density] to be used for the conversion.
     * @return The [Dp] corresponding to `this` amount of pixels.
     */
    fun toDpFromPx(density: Density, px: Float): Dp = (px / density.density).dp

    /**
     * Convert an [Int] in pixels to [Dp].
     *
     * @param density The [Density] to be used for the conversion.
     * @return The [Dp] corresponding to `this` amount of pixels.
     */
    fun toDpFromIntPx(density: Density, px: Int): Dp = (px / density.density).dp

    /**
     * Converts this [Size] in pixels into a [DpSize] in density-independent pixels.
     *
     * @param density The [Density] to be used for the conversion.
     * @return The [DpSize] that is equivalent to this in size.
     */
    fun toDpSizeFromSize(density: Density, size: Size): DpSize {
        // Unspecified maps straight to Unspecified instead of being scaled per dimension.
        return if (size != Size.Unspecified) {
            with(density) { DpSize(size.width.toDp(), size.height.toDp()) }
        } else DpSize.Unspecified
    }

    /**
     * Converts a [TextUnit] in sp to pixels. Throws [IllegalStateException] for any other unit type.
     *
     * @param density The [Density] which is used to calculate the conversion.
     * @return The amount of pixels corresponding to [textUnit].
     */
    fun toPxFromSp(density: Density, textUnit: TextUnit): Float {
        // Em and Unspecified values fail here with IllegalStateException.
        check(textUnit.type == TextUnitType.Sp) { "Only Sp can convert to Px" }
        // Linear scaling, for example 10 sp at fontScale 1.5 and density 2 gives 30 px.
        return (textUnit.value * density.fontScale * density.density)
    }

    /**
     * Converts a value in density-independent pixels to pixels.
     *
     * @param density The [Density] which is used to calculate the conversion.
     * @return The amount of pixels corresponding to [dp].
     */
    fun toPxFromDp(density: Density, dp: Float): Float {
        // For example, 8 dp at density 2.625 gives 21 px.
        return (dp * density.density)
    }

    /**
     * Converts this [DpSize] in density-independent pixels into a [Size] in pixels.
     *
     * @param density The [Density] which is used to calculate the conversion.
     * @return The [Size] that is equivalent to this in size.
     */
    fun toSizeFromDpSize(density: Density, dpSize: DpSize): Size {
        // Unspecified maps straight to Unspecified instead of being scaled per dimension.
        return if (dpSize != DpSize.Unspecified) {
            with(density) { Size(dpSize.width.toPx(), dpSize.height.toPx()) }
        } else Size.Unspecified
    }

}
