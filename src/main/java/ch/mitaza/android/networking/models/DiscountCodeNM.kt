package ch.mitaza.android.networking.models

/**
 * Request body carrying the discount code and the selected gifts of a checkout together.
 */
data class DiscountCodeNM(
    val discountCode: String?,
    val gifts: List<GiftIdNM>
) {
    data class GiftIdNM(
        val id: Long
    )
}
