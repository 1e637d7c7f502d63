/*
 * Request body for a Google login, where the token and email may be null.
 */
package ch.mitaza.android.networking.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The token is serialized under the JSON key id_token, and withGoogle defaults to true.
 */
data class LoginWithGoogleBody(
    @SerializedName("id_token")
    val token: String?,
    val email: String?,
    val withGoogle: Boolean = true,
    val otp: JsonObject?
)
