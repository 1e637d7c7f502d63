/*
 * Pairs a client identifier with a redirect URL, both non-nullable strings.
 */
package ch.mitaza.android.networking.models

data class AppleSigninServicesNM(
    val clientId: String,
    val redirectUrl: String,
)
