/*
 * Error payload for a sale, with snake_case JSON keys mapped to camelCase fields and every field
 * nullable; both amounts come as an Int and as a preformatted string.
 */
package ch.mitaza.android.networking.models

import com.google.gson.annotations.SerializedName

data class SaleError(
    val status: String?,
    @SerializedName("sale_name")
    val saleName: String?,
    @SerializedName("minimum_basket_amount")
    val minBasketAmount: Int?,
    @SerializedName("minimum_basket_amount_formatted")
    val minBasketAmountFormatted: String?,
    @SerializedName("rest_to_pay")
    val restToPay: Int?,
    @SerializedName("rest_to_pay_formatted")
    val restToPayFormatted: String?,
    val message: String?
)
