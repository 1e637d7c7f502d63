package ch.mitaza.android.networking.models.account

import com.google.gson.JsonObject

/**
 * A null otp is left out of the request by Gson.
 */
data class ChangePasswordBodyNM(
    val oldPassword: String?,
    val newPassword: String?,
    val otp: JsonObject?
)
