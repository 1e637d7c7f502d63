/*
 * Request body for an Apple-token login, with an optional one-time-password object.
 */
package ch.mitaza.android.networking.models

import com.google.gson.JsonObject

data class LoginWithAppleBody(
    val token: String,
    val withApple: Boolean = true,
    val otp: JsonObject?
)
