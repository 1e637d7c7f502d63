/*
 * Renders price labels as 12.sp bold text in two styles: a discounted price in the pricing colour,
 * and a full price in dark grey struck through. Both take an already formatted string and chain
 * padding from Dimens.defaultPadding after the caller's modifier.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import ch.mitaza.android.ui.composables.Dimens
import ch.mystore.android.R

@Composable
fun DiscountedPrice(price: String, modifier: Modifier = Modifier) {
    Text(
        text = price,
        color = colorResource(id = R.color.pricing_font_color),
        style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold),
        modifier = modifier.padding(end = Dimens.defaultPadding)
    )
}

@Composable
fun FullPrice(price: String, modifier: Modifier = Modifier) {
    // Because padding is chained after the caller's modifier, it adds to any padding passed in;
    // unlike DiscountedPrice, this label is padded on both sides.
    Text(
        text = price,
        color = colorResource(id = R.color.text_dark_grey),
        style = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textDecoration = TextDecoration.LineThrough
        ),
        modifier = modifier.padding(start = Dimens.defaultPadding, end = Dimens.defaultPadding)
    )
}
