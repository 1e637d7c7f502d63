package ch.mitaza.android.networking.models.cart

/**
 * date and time default to null when built without them.
 */
data class ScheduledNM(
        val saleId: Long,
        val scheduled: Boolean, //is there a specific delivery time or not
        val date: String? = null,
        val time: String? = null

)
