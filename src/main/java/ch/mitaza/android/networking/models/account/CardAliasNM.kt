/*
 * Describes one stored card, where three fields come from JSON keys named differently from the
 * properties.
 */
package ch.mitaza.android.networking.models.account

import com.google.gson.annotations.SerializedName

data class CardAliasNM(val pmethod: String,
                       val id: Long,
                       val cardNumber: String?,
                       val type: String?,
                       @SerializedName("aliasDisplayed") val alias: String?,
                       @SerializedName("expm") val expirationMonth: String?,
                       @SerializedName("expy") val expirationYear: String?)
