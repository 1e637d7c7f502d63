/*
 * Immutable data classes holding channels, version strings, flags, counts and nested payment,
 * customer care and return reason records; most fields are nullable, but channels, the booleans
 * and both Int counts must be supplied.
 */
package ch.mitaza.android.networking.models

import ch.mitaza.android.networking.models.data.ChannelLightNM

data class ReferenceDataNM(
    val channels: List<ChannelLightNM>,
    val minAppVersion: String?,
    val recommendedAppVersion: String?,
    val contactPhone: String?,
    val paymentMethods: List<PaymentMethod>?,
    val isShowSubscription: Boolean,
    val globalQueue: String?,
    val maxAddToCartQuantity: Int,
    val customerCare: CustomerCare?,
    val isApproovEnabled: Boolean,
    val approovNumberOfTries: Int,
    val driverLanguages: List<String>?,
    val returnProductReasons: List<ReturnReason>?,
    val atoApiKey: String?,
    val passwordPolicyNM: PasswordPolicyNM?,
    val deviceManagementDisabledVersions: List<String>?,
    val deviceManagementActive: Boolean,
    val beamer: BeamerNM?,
    val appleSigninServices: AppleSigninServicesNM?
) {


    /**
     * Every field has a default, so PaymentMethod() yields null strings and isCreditCard false.
     */
    data class PaymentMethod(
        val id: String? = null,
        val datatransId: String? = null,
        val label: String? = null,
        val isCreditCard: Boolean = false,
        val detectionPattern: String? = null,
    )

    /**
     * Unlike PaymentMethod, all three fields are required and non-null.
     */
    data class CustomerCare(
        val openHours: String,
        val phone: String,
        val email: String
    )

    /**
     * The sort value is only stored here; nothing in this class orders reasons by it.
     */
    data class ReturnReason(
        val id: Int,
        val value: String,
        val label: String,
        val sort: Int
    )
}
