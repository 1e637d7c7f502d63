/*
 * Turns a tapped cross-selling suggestion into a screen launch. Each function reads the sale type
 * of the suggestion's related deal or related product, builds the intent for the matching deal or
 * product activity, and passes it to startActivityAfterGlobalQueue on the given activity. The two
 * functions differ in which payload they read and which ids fill which arguments. Sale types not
 * covered by a branch throw IllegalStateException through error, so no activity is started for
 * them.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel

import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity
import ch.mitaza.android.networking.models.data.SaleType

fun onDealSuggestionClick(activity: MitaZaActivity, suggestion: CrossSellingSuggestion) =
    activity.startActivityAfterGlobalQueue(
        when (suggestion.relatedDealsNM.type) {
            // Deal suggestions never open ProductActivity, so a PRODUCT type throws here before
            // any intent is built.
            SaleType.PRODUCT -> error("Product in Deal related items") // Not supported
            // The related deal's categoryId goes in the slot where the product branch passes its
            // own id, with 0L as the last argument.
            SaleType.CITY -> CityDealActivity.buildIntent(activity, null, suggestion.relatedDealsNM.categoryId, 0L)

            SaleType.TRAVEL -> TravelDealActivity.buildIntent(
                activity, null,
                suggestion.relatedDealsNM.categoryId, 0L
            )

            SaleType.DEAL_OF_THE_DAY -> DotdActivity.buildIntent(
                activity, null,
                suggestion.relatedDealsNM.categoryId
            )

            else -> error("Unknown sale type: ${suggestion.relatedDealsNM.type}")
        }
    )

fun onProductSuggestionClick(activity: MitaZaActivity, suggestion: CrossSellingSuggestion) =
    activity.startActivityAfterGlobalQueue(
        when (suggestion.relatedProductNM.type) {
            // This is the only branch that opens ProductActivity; it passes 0L first, then the
            // product id and its categoryId.
            SaleType.PRODUCT -> ProductActivity.buildIntent(
                activity, null, 0L,
                suggestion.relatedProductNM.id,
                suggestion.relatedProductNM.categoryId
            )

            SaleType.CITY -> CityDealActivity.buildIntent(activity, null, suggestion.relatedProductNM.id, 0L)
            SaleType.TRAVEL -> TravelDealActivity.buildIntent(activity, null, suggestion.relatedProductNM.id, 0L)
            // Unlike the deal branch, which passes only categoryId, this call also passes the
            // product id and 0L.
            SaleType.DEAL_OF_THE_DAY -> DotdActivity.buildIntent(
                activity, null,
                suggestion.relatedProductNM.categoryId,
                suggestion.relatedProductNM.id, 0L
            )

            else -> error("Unknown sale type: ${suggestion.relatedProductNM.type}")
        }
    )
