/*
 * Request body for email and password login, with an optional one-time-password object.
 */
package ch.mitaza.android.networking.models

import com.google.gson.JsonObject

data class LoginWithEmailBody(
    val email: String,
    val password: String,
    val otp: JsonObject?
)
