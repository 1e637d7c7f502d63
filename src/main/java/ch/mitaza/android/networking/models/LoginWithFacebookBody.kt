package ch.mitaza.android.networking.models

import com.google.gson.JsonObject

/**
 * Request body for a Facebook-token login, with an email, withFacebook defaulting to true, and
 * optional OTP.
 */
data class LoginWithFacebookBody(
    val facebookToken: String,
    val email: String,
    val withFacebook: Boolean = true,
    val otp: JsonObject?
)
