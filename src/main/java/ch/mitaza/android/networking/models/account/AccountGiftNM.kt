/*
 * Describes a gift with an amount and its creation and expiry dates, with each date read from
 * either of two JSON key names.
 */
package ch.mitaza.android.networking.models.account

import com.google.gson.annotations.SerializedName

data class AccountGiftNM(val id: String,
                         val name: String?,
                         val amount: AmountNM,
                         @SerializedName(value = "creationDate", alternate = ["created_at"]) val creationDate: String,
                         @SerializedName(value = "expirationDate", alternate = ["expires_at"]) val expirationDate: String) {

  data class AmountNM(val value: Float,
                      val type: String) {

    /**
     * Only the exact lowercase string "percentage" yields true; any other type counts as not a
     * percentage.
     */
    val isPercentage get() = "percentage" == type
  }
}
