/*
 * Renders the search suggestion list with Jetpack Compose. SearchSuggestions walks a list of
 * SearchSuggestionItem values in a LazyColumn and hands each one to the row composable for its
 * variant. Product, sale and simple-text rows report taps through callbacks that pass the tapped
 * item back to the caller. Section headers and see-all rows instead invoke nullable callbacks
 * stored on their own item. Image rows prefer a local drawable and fall back to a remote image
 * loaded by Coil, and mixed-style text is built as annotated strings.
 */
package ch.mitaza.android.search.presentation.suggestions

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.presentation.suggestions.SearchSuggestionItem.Product
import ch.mitaza.android.search.presentation.suggestions.SearchSuggestionItem.Sale
import ch.mitaza.android.search.presentation.suggestions.SearchSuggestionItem.SectionHeader
import ch.mitaza.android.search.presentation.suggestions.SearchSuggestionItem.SeeAll
import ch.mitaza.android.search.presentation.suggestions.SearchSuggestionItem.SimpleText
import ch.mitaza.android.search.presentation.view.DiscountedPrice
import ch.mitaza.android.search.presentation.view.FullPrice
import ch.mitaza.android.ui.composables.Colors
import ch.mitaza.android.ui.composables.Dimens
import coil.compose.AsyncImage

@Composable
internal fun SearchSuggestions(
    items: List<SearchSuggestionItem>,
    modifier: Modifier = Modifier,
    onSimpleTextClick: (item: SimpleText) -> Unit,
    onProductClick: (item: Product) -> Unit,
    onDealClick: (item: Sale) -> Unit,
) {
    LazyColumn(modifier = modifier) {
        // Each item maps to exactly one of five row composables. SeeAll gets no caller callback
        // here, so its taps reach only the item's own onClick.
        items(items) { item ->
            when (item) {
                is SectionHeader -> {
                    // Only the header gets its width and padding from the list. The other rows
                    // apply fillMaxWidth and padding inside their own composables.
                    SuggestionSectionHeader(item, Modifier.fillMaxWidth().padding(Dimens.defaultPadding))
                }
                is Sale -> SuggestionSale(item, onClick = { onDealClick(item) })
                is Product -> SuggestionProduct(item, onClick = { onProductClick(item) })
                is SeeAll -> SuggestionSeeAll(item)
                is SimpleText -> SuggestionSimpleText(item, onClick = { onSimpleTextClick(item) })
            }
        }
    }
}

@Composable
internal fun SuggestionProduct(
    data: Product,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the padded margin is part of the tap target and ripple
    // area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(Dimens.defaultPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When both imageRes and imageUrl are set, imageRes wins. When neither is set, no image is
        // drawn and the text column starts at the row's left edge. The local drawable has no
        // explicit size, while the remote image is fixed at 80x80dp.
        if (data.imageRes != null) {
            Image(
                painter = painterResource(id = data.imageRes),
                contentDescription = "product image"
            )
        } else if (data.imageUrl != null) {
            AsyncImage(
                model = data.imageUrl,
                contentDescription = "product image",
                modifier = Modifier
                    .height(80.dp)
                    .width(80.dp)
            )
        }
        Column(
            modifier = Modifier
                .defaultMinSize(minHeight = if (data.saleType == SaleType.PRODUCT) 80.dp else 70.dp)
                .padding(Dimens.defaultPadding)
        ) {
            Text(text = data.title, fontSize = 13.sp, color = Colors.black1, maxLines = 2)
            // The 150dp minimum width reserves room for the price pair even when one price is
            // missing.
            Row(modifier = Modifier
                .defaultMinSize(minWidth = 150.dp)
                .padding(top = Dimens.defaultPadding)) {
                // Each price is optional. If both are null, the row stays empty but still takes up
                // its minimum width and top padding.
                data.discountedPrice?.let { DiscountedPrice(it) }
                data.fullPrice?.let { FullPrice(it) }
            }
        }
    }
}

@Composable
internal fun SuggestionSale(
    data: Sale,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(Dimens.defaultPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Uses the same image rule as SuggestionProduct: the drawable first, then the 80x80dp
        // remote image, otherwise nothing.
        if (data.imageRes != null) {
            Image(painter = painterResource(id = data.imageRes), contentDescription = "deal image")
        } else if (data.imageUrl != null) {
            AsyncImage(
                model = data.imageUrl,
                contentDescription = "deal image",
                modifier = Modifier
                    .height(80.dp)
                    .width(80.dp)
            )
        }
        Column(
            modifier = Modifier
                .defaultMinSize(minHeight = 50.dp)
                .padding(start = Dimens.defaultPadding, top = 5.dp, end = Dimens.defaultPadding, bottom = 5.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = data.title,
                fontSize = 12.sp,
                color = Colors.black1,
                maxLines = 2
            )
            // With no pricing, only the title is shown. The label is small and followed by a
            // space, and the value is bold. For example, label "from" and value "9.90" render as
            // "from 9.90" with only "9.90" bold. If both label and value are null, an empty Text
            // is still emitted.
            data.pricing?.let {
                val annotatedString = buildAnnotatedString {
                    it.label?.let {
                        withStyle(style = SpanStyle(fontSize = 10.sp)) {
                            append("$it ")
                        }
                    }
                    it.value?.let {
                        withStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                                color = Colors.black1,
                                fontSize = 14.sp
                            )
                        ) {
                            append(it)
                        }
                    }
                }
                Text(text = annotatedString)
            }
        }
    }
}

@Composable
internal fun SuggestionSectionHeader(data: SectionHeader, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = data.title.asString(),
            color = Colors.black1,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // The action text and close icon appear only when action is non-null.
        data.action?.let {
            // The whole action row is the tap target. If onActionClick is null, tapping still
            // shows the click indication but does nothing.
            Row(Modifier.clickable(onClick = { data.onActionClick?.invoke() }), verticalAlignment = Alignment.CenterVertically) {
                Text(text = it.asString(), color = Colors.textGrey1, fontSize = 12.sp)
                Image(
                    imageVector = Icons.Default.Close,
                    contentDescription = "close",
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp),
                    colorFilter = ColorFilter.tint(Colors.textGrey1)
                )
            }
        }
    }
}

@Composable
internal fun SuggestionSeeAll(data: SearchSuggestionItem.SeeAll, modifier: Modifier = Modifier) {
    // Both paddings are applied before clickable, so the bottom margin totals defaultPadding plus
    // doublePadding. The tap target covers only the text inside those margins, unlike the other
    // rows.
    Box(
        modifier
            .padding(Dimens.defaultPadding)
            .padding(bottom = Dimens.doublePadding)
            .clickable(onClick = { data.onClick?.invoke() })
    ) {
        // boldPrefix is appended after the title, not before it, so the bold part appears at the
        // end of the line.
        val annotated = buildAnnotatedString {
            append(data.title)
            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                append(data.boldPrefix)
            }
        }
        Text(text = annotated, color = Colors.blue1, fontSize = 12.sp)
    }
}

@Composable
internal fun SuggestionSimpleText(
    data: SimpleText,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Because onClick defaults to an empty lambda, the row is always clickable and shows a click
    // indication even when no handler is passed.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(Dimens.defaultPadding)
    ) {
        Text(text = data.title, color = Colors.black1, fontSize = 14.sp)
    }
}
