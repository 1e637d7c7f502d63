/*
 * Builds the Compose cards and controls for a search results list: deal cards, product cards with
 * an image pager, a filter toggle, two price layouts and a private add-to-cart button. ProductItem
 * lays out one product card. It picks ProductItemPrice or ProductItemDiscount by comparing
 * businessUnit with SaleType.PRODUCT, then ends with AddToCartButton. That button turns three
 * availability flags into a label, a colour and a gate on its click callback. Every click callback
 * is optional and is invoked only when it is non-null. The only state is each product card's
 * remembered pager state.
 */
package ch.mitaza.android.search.presentation.results

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.withStyle
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.presentation.view.DiscountedPrice
import ch.mitaza.android.search.presentation.view.FullPrice
import ch.mitaza.android.ui.composables.Colors
import ch.mitaza.android.ui.composables.Dimens
import ch.mystore.android.R
import coil.compose.AsyncImage
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

/**
 * Draws a fixed-height rounded button, with an optional circular quantity badge over its top-end
 * corner. The label, the colour and whether clicks reach the callback all come from the same three
 * flags, so a blocked button looks and behaves blocked at once.
 */
@Composable
private fun AddToCartButton(
    modifier: Modifier = Modifier,
    isSoldOut: Boolean,
    isOpensSoon: Boolean,
    isSaleClosed: Boolean,
    isProduct: Boolean,
    qty: Int,
    onClick: (() -> Unit)? = null
) {
    // Branches are checked in order, so the first true flag wins: with isSoldOut and isSaleClosed
    // both true the sold-out text shows. When no flag is set, isProduct picks between the
    // add-to-cart and view-offer texts. Each text is upper-cased with the current locale.
    val btnText = when {
        isSoldOut -> stringResource(id = R.string.sold_out_label).toUpperCase(Locale.current)
        isOpensSoon -> stringResource(id = R.string.add_to_cart_button_opens_soon).toUpperCase(Locale.current)
        isSaleClosed -> stringResource(id = R.string.add_to_cart_button_sale_closed).toUpperCase(Locale.current)
        isProduct -> stringResource(id = R.string.add_to_cart_button_label).toUpperCase(Locale.current)
        else -> stringResource(id = R.string.view_offer_btn_text).toUpperCase(Locale.current)
    }

    // Any of the three blocking flags gives the disabled red. Only the fully available state uses
    // the normal red, whether the item is a product or an offer.
    val btnColors = when {
        isSoldOut || isOpensSoon || isSaleClosed -> ButtonDefaults.buttonColors(backgroundColor = Colors.redDisabled)
        else -> ButtonDefaults.buttonColors(backgroundColor = Colors.red1)
    }

    // The Box stacks its children, so the badge text can be aligned to TopEnd over the button
    // rather than placed beside it.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // The Button is never disabled. Instead its onClick repeats the three-flag check, so a
        // sold-out, not-yet-open or closed button still receives taps but never calls onClick.
        Button(
            onClick = { if (!isSoldOut && !isOpensSoon && !isSaleClosed) onClick?.invoke() },
            shape = RoundedCornerShape(8.dp),
            colors = btnColors,
            contentPadding = PaddingValues(Dimens.defaultPadding, Dimens.defaultPadding),
            modifier = modifier
                .height(30.dp)
                .defaultMinSize(minWidth = 140.dp)
        ) {
            Text(text = btnText, color = Color.White, fontSize = 10.sp)
        }
        // The badge appears only for a positive quantity; zero or a negative count shows the bare
        // button.
        if (qty > 0) {
            val borderColor = colorResource(id = R.color.mitaza_red_new)
            Text(
                text = qty.toString(),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .width(10.dp)
                    .height(10.dp)
                    .align(Alignment.TopEnd)
                    .drawBehind {
                        // DrawScope works in pixels and centres circles by default. At density 3
                        // the 10dp badge is 30px, so this red circle has radius 30px and reaches
                        // beyond the badge box.
                        drawCircle(color = borderColor, radius = this.size.maxDimension)
                        // The white circle is 1px smaller in radius, for example 29px against
                        // 30px, so only a 1px red ring stays visible around the red quantity
                        // digits.
                        drawCircle(color = Color.White, radius = this.size.maxDimension - 1)
                    },
                color = colorResource(id = R.color.mitaza_red_new),
                fontSize = 10.sp
            )
        }
    }
}


/**
 * Shows one deal as a flat card: an image with overlaid labels, then a title block and an optional
 * price on the right. Tapping anywhere on the card invokes onClick.
 */
@Composable
fun DealItem(saleData: SaleData, onClick: (() -> Unit)? = null) {
    Card(
        modifier = Modifier
            .padding(2.dp)
            .clickable {
                onClick?.invoke()
            },
        shape = RoundedCornerShape(0),
        elevation = Dimens.smallPadding
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.smallPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box {
                when {
                    // A local drawable wins over a remote URL when both are set. When neither is
                    // set, no image is drawn and only the overlay labels, if any, remain in the
                    // Box.
                    saleData.imageRes != null -> {
                        Image(
                            painter = painterResource(saleData.imageRes),
                            contentDescription = "deal image"
                        )
                    }
                    saleData.imageUrl != null -> {
                        // The remote image fills the card width and is held between 120dp and
                        // 170dp tall, scaling to the full width inside that range.
                        AsyncImage(
                            model = saleData.imageUrl,
                            contentDescription = "deal image",
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(120.dp, 170.dp),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }

                // The availability label sits over the image's bottom-left only when
                // availableUntil is non-null.
                saleData.availableUntil?.let { date ->
                    AvailabilityLabel(date, modifier = Modifier
                        .padding(bottom = Dimens.defaultPadding)
                        .align(Alignment.BottomStart))
                }

                // The extra-info label takes both its text and its icon drawable from extraInfo,
                // and is pinned to the image's bottom-right.
                saleData.extraInfo?.let { extraInfo ->
                    RightLabel(text = extraInfo.label,
                        drawableResId = extraInfo.icon.drawableRes, modifier = Modifier
                            .padding(bottom = Dimens.defaultPadding)
                            .align(Alignment.BottomEnd))
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.defaultPadding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the title column all the width the price text does not need, so
                // long titles wrap instead of pushing the price off the card.
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start

                ) {
                    saleData.title?.let {
                        Text(
                            text = it,
                            fontSize = 16.sp
                        )
                    }
                    saleData.subTitle?.let {
                        Text(
                            text = it,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(top = Dimens.smallPadding),
                        )
                    }

                }
                // The price text is built from up to two spans. An optional small label is
                // followed by a space, then an optional bold red value. With label "ab" and value
                // "12" the result reads "ab 12"; with no label it reads just "12".
                saleData.pricing?.let { pricing ->
                    Text(
                        text = buildAnnotatedString {
                            pricing.label?.let {
                                withStyle(
                                    style = SpanStyle(
                                        fontSize = 10.sp
                                    )
                                ) {
                                    append("$it ")
                                }
                            }
                            pricing.value?.let {
                                withStyle(
                                    style = SpanStyle(
                                        color = Colors.red1,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append(it)
                                }
                            }
                        },
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }
            }
        }
    }
}


/**
 * Draws a full-width divider above a filter icon and a filter caption. Only the icon-and-caption
 * column, not the divider row, is clickable.
 */
@Composable
fun Filters(modifier: Modifier = Modifier, selectedFiltersCount: Int, onClick: (() -> Unit)? = null) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(Dimens.smallPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Divider(
            color = Color.LightGray,
            thickness = 1.dp,
        )


        Column(
            modifier = Modifier.clickable { onClick?.invoke() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_filter_list_black_24dp),
                contentDescription = "filter",
                modifier = Modifier.padding(Dimens.smallPadding)
            )
            Text(
                text = buildAnnotatedString {
                    // The caption always ends with a space, whether or not a count follows.
                    append(stringResource(R.string.filter_btn_text) + " ")
                    // The count is shown only when positive. A count of 3 appends a bold red "(3)"
                    // after the caption; zero adds nothing.
                    if (selectedFiltersCount > 0) {
                        withStyle(
                            style = SpanStyle(
                                color = Colors.red1,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append("($selectedFiltersCount)")
                        }
                    }
                },
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Lays out one product card from top to bottom: an image pager with overlaid labels, brand, title,
 * a price block, then the add-to-cart button. Tapping the card body invokes onClick, while the
 * button routes to onAddToCartClick.
 */
@Composable
fun ProductItem(
    productData: ProductData,
    onAddToCartClick: ((ProductData) -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // This flag decides both the price layout and the button's fallback text, add-to-cart versus
    // view-offer.
    val isProduct = productData.businessUnit == SaleType.PRODUCT
    // The page count follows the pager's order: imageUrls when it is non-empty, otherwise
    // imageRes, and it is 0 when both are null or empty.
    val imagesCount = productData.imageUrls?.takeIf { it.isNotEmpty() }?.size ?: productData.imageRes?.size ?: 0

    Card(
        modifier = Modifier
            .padding(2.dp)
            .clickable { onClick?.invoke() },
        shape = RoundedCornerShape(0),
        elevation = Dimens.smallPadding
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //image
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // The pager starts on the first page and keeps its position across recompositions
                // of this card.
                val pagerState = rememberPagerState(0)
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The page count is raised to at least 1, so a product with no images still
                    // shows one placeholder page.
                    HorizontalPager(
                        count = imagesCount.coerceAtLeast(1),
                        modifier = Modifier.padding(
                            start = Dimens.smallPadding,
                            top = Dimens.smallPadding,
                            end = Dimens.smallPadding
                        ),
                        state = pagerState,
                    ) {
                        when {
                            // Each page index is below imagesCount, which equals imageUrls.size on
                            // this branch, so the index stays within the list.
                            productData.imageUrls?.isNotEmpty() == true -> {
                                AsyncImage(
                                    model = productData.imageUrls[it],
                                    contentDescription = "product image",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(200.dp),
                                    contentScale = ContentScale.Crop
                                )

                            }
                            // This branch is reached only when imageUrls is null or empty, the
                            // same case in which imagesCount was taken from imageRes.size.
                            productData.imageRes?.isNotEmpty() == true -> {
                                Image(
                                    painter = painterResource(productData.imageRes[it]),
                                    contentDescription = "product image",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(200.dp),
                                    contentScale = ContentScale.Crop
                                )
                            }
                            else -> {
                                // The placeholder image is used when both image lists are null or
                                // empty; it carries an empty content description.
                                Image(
                                    painter = painterResource(R.drawable.ic_add_img_to_post),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(200.dp),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }

                    }
                    // Dots are drawn only when there is more than one page to swipe between.
                    // Otherwise a 12dp spacer keeps a gap under the image.
                    if (imagesCount > 1) {
                        MyHorizontalPagerIndicator(
                            pagerState = pagerState,
                            modifier = Modifier.padding(horizontal = Dimens.doublePadding),
                            indicatorWidth = 12.dp,
                            inactiveColor = Colors.red1
                        )
                    } else {
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }

                // The availability text from the data is shown at the image's top-right only when
                // it is non-null.
                productData.availabilityLabel?.let { lbl ->
                    SoldOutLabel(text = lbl, modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = Dimens.defaultPadding))
                }

                // The recently-viewed tag is placed at the bottom-left, raised 42dp from the Box
                // bottom so it sits above the indicator area.
                if (productData.isRecentlyViewed)
                    RecentlyViewedLabel(modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(bottom = 42.dp)) //todo adjust magic number
            }

            // A missing brand becomes an empty string, so the one-line brand row still takes its
            // place and the text below stays aligned across cards.
            Text(
                text = productData.brand ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = Dimens.smallPadding, top = Dimens.smallPadding, end = Dimens.smallPadding),
                color = colorResource(id = R.color.pricing_font_color),
                fontSize = 12.sp,
                maxLines = 1,
            )

            productData.title?.let {
                // The title box has a fixed height and at most two lines, so one-line and two-line
                // titles take the same vertical space.
                Text(
                    text = it,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(start = Dimens.smallPadding, top = Dimens.smallPadding, end = Dimens.smallPadding),
                    color = colorResource(id = R.color.pricing_font_color),
                    fontSize = 14.sp,
                    maxLines = 2,
                    style = TextStyle(
                        fontWeight = FontWeight.Bold,
                    )
                )
            }

            Spacer(modifier = Modifier.height(Dimens.defaultPadding))

            // Products show the full and discounted price row; every other business unit shows the
            // label-and-value pricing text.
            if (isProduct) {
                ProductItemPrice(productData)
            } else {
                ProductItemDiscount(productData)
            }
            // The button below passes on a copy of productData. openFromProduct is true when
            // salesWithThisProduct has entries and false when it is null or empty; productData
            // itself is left unchanged.
            Spacer(modifier = Modifier.height(Dimens.doublePadding))

            //add to cart / view offer button
            AddToCartButton(
                modifier = Modifier.padding(bottom = Dimens.defaultPadding),
                isSoldOut = productData.isSoldOut,
                isOpensSoon = productData.isOpensSoon,
                isSaleClosed = productData.isSaleClosed,
                isProduct = isProduct,
                qty = productData.qty,
                onClick = {
                    if (productData.salesWithThisProduct.isNullOrEmpty())
                        onAddToCartClick?.invoke(productData.copy(openFromProduct = false))
                    else
                        onAddToCartClick?.invoke(productData.copy(openFromProduct = true))
                }
            )
        }
    }
}


/**
 * Draws nothing when pricing is null. Otherwise it shows an optional small label followed by an
 * optional bold black value in a fixed 20dp-high row. The label is appended as is, with no space
 * added after it.
 */
@Composable
fun ProductItemDiscount(productData: ProductData) {
    productData.pricing?.let { pricing ->
        Text(
            text = buildAnnotatedString {
                pricing.label?.let {
                    withStyle(
                        style = SpanStyle(
                            fontSize = 10.sp
                        )
                    ) {
                        append("$it")
                    }
                }
                pricing.value?.let {
                    withStyle(
                        style = SpanStyle(
                            color = Colors.black1,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append(it)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp)
                .padding(horizontal = Dimens.smallPadding)
        )
    }
}

/**
 * Right-aligns the prices in a 20dp row: the full price first, then the discounted price. Each is
 * drawn only when it is non-null, so either can appear alone.
 */
@Composable
fun ProductItemPrice(productData: ProductData) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Bottom
    ) {
        productData.fullPrice?.let {
            FullPrice(price = it)
        }
        productData.discountedPrice?.let {
            DiscountedPrice(price = it)
        }
    }
}
