/*
 * Request body for email registration, where gender, city and the otp JSON object are optional.
 */
package ch.mitaza.android.networking.models

import com.google.gson.JsonObject

data class RegisterWithEmailBody(
    val email: String,
    val password: String,
    val gender: String?,
    val city: String?,
    val otp: JsonObject?
)
