package ch.mitaza.android.networking.models.account

/**
 * The logged-in customer. loginType is set by the app (0 email, 1 Facebook, ...), the other
 * constructor fields come from the API; the fields below the constructor are API-only.
 */
data class UserNM(
    val id: String?,
    val firstname: String?,
    val lastname: String?,
    val emailHash: String?,
    var gender: String?,
    var email: String?,
    val stIframe: String?,
    val freeShippingDisclaimer: String?,
    val freeShippingMessage: String?,
    var loginType: Int
) {
    var city: String? = null

    val isInternalCustomer: Boolean = false

    private val freeShipping: Boolean = false

    val freeShippingRemainingDays: Int? = null

    val stats: UserStatsNM? = null

    fun hasFreeShipping(): Boolean = freeShipping

    data class UserStatsNM(
        val credit: Double?,
        val totalOrders: Int?,
        val daysAfterLastPurchase: Int?,
        val daysSinceSignUp: Int?
    )
}
