/*
 * Gson model of a device's context, in which @SerializedName maps the user_agent key.
 */
package ch.mitaza.android.networking.ato

import com.google.gson.annotations.SerializedName

data class ContextNM(
    val ip: String?,
    val type: String?,
    val location: LocationNM?,
    @SerializedName("user_agent") val userAgent: UserAgentNM,
    val properties: PropertiesNM
) {

    companion object {

        /**
         * Known values for type, which is still an unrestricted String.
         */
        const val TYPE_MOBILE = "mobile"
        const val TYPE_DESKTOP = "desktop"

    }
}
