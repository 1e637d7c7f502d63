/*
 * Checks the DensityConversions helpers with a density of 2.625 and a font scale of 1.5. dp values
 * convert to pixels by the density, and back again. sp values also multiply by the font scale.
 * Rounding, infinity, unspecified sizes and em units are covered too.
 */
package unit.conversion

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DensityConversionsTest {

    private val density = Density(2.625f, fontScale = 1.5f)

    @Test
    fun convertsBetweenPixelsAndDensityUnits() {
        // 8 dp × 2.625 = 21 px.
        assertEquals(21f, DensityConversions.toPxFromDp(density, 8f))
        assertEquals(8.dp, DensityConversions.toDpFromPx(density, 21f))
        assertEquals(8.dp, DensityConversions.toDpFromIntPx(density, 21))
        // 10 sp × 2.625 × 1.5 = 39.375 px.
        assertEquals(39.375f, DensityConversions.toPxFromSp(density, 10.sp), 0.001f)
        assertEquals(Size(21f, 42f), DensityConversions.toSizeFromDpSize(density, DpSize(8.dp, 16.dp)))
        assertEquals(DpSize(8.dp, 16.dp), DensityConversions.toDpSizeFromSize(density, Size(21f, 42f)))
    }

    @Test
    fun roundsClampsAndRefusesWhatHasNoPixels() {
        // 1.25 dp × 2 = 2.5 px, which rounds up to 3.
        assertEquals(3, DensityConversions.toRoundedPxFromDp(Density(2f), 1.25.dp))
        // Negative infinity gives Int.MAX_VALUE, not a negative number.
        assertEquals(Int.MAX_VALUE, DensityConversions.toRoundedPxFromDp(density, (-1f / 0f).dp))
        // 39.375 px rounds to 39.
        assertEquals(39, DensityConversions.toRoundedPxFromTextUnit(density, 10.sp))
        assertEquals(DpSize.Unspecified, DensityConversions.toDpSizeFromSize(density, Size.Unspecified))
        // An em size depends on a font size, and none is given here, so there is no pixel value
        // and the call throws.
        assertThrows(IllegalStateException::class.java) { DensityConversions.toPxFromSp(density, 1.em) }
    }
}
