/*
 * Carries just the rmaId string, the only field of this response.
 */
package ch.mitaza.android.networking.models.account

data class ReturnResponseNM(
    val rmaId: String,
)
