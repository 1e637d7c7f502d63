/*
 * Carries the transaction id, read from the snake-case transaction_id JSON key.
 */
package ch.mitaza.android.networking.models.account

import com.google.gson.annotations.SerializedName

data class DeleteCardAliasNM(@SerializedName("transaction_id") val transactionId: Long)
