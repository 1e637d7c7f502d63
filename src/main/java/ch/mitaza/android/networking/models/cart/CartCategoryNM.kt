/*
 * Gson model of one cart category, holding its items, sale type and minimum basket rules.
 */
package ch.mitaza.android.networking.models.cart

import ch.mitaza.android.networking.models.data.SaleType
import com.google.gson.annotations.SerializedName

/**
 * deliveryDate reads either the JSON key deliveryDate or delivery_date.
 */
data class CartCategoryNM(
    val id: Long,
    val name: String?,
    @SerializedName(alternate = ["delivery_date"], value = "deliveryDate")
    val deliveryDate: String?,
    val saleType: SaleType?,
    val isFreeDeal: Boolean,
    val minimumBasketAmount: Double?,
    val minimumBasketAmountMessage: String?,
    val items: List<CartItemNM>
)
