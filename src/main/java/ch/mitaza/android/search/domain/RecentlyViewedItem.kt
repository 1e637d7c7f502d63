/*
 * Holds what is shown for one viewed listing, with equality and hashing based on the id alone.
 */
package ch.mitaza.android.search.domain

import ch.mitaza.android.networking.models.data.SaleType

class RecentlyViewedItem(
    val id: Long,
    val imageUrl: String,
    val title: String,
    private val subTitle: String?,
    val price: Double?,
    val anchorPrice: Double?,
    val saleType: SaleType,
    val timestampViewed: Long,
    val availableUntil: Long?,
    val queueId: String?
) {

    /**
     * Only id is compared, so two entries for the same listing viewed at different times count as
     * equal, for example in a set or distinct().
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RecentlyViewedItem
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Includes subTitle, which is private and otherwise not readable from outside.
     */
    override fun toString(): String {
        return "RecentlyViewedItem(id=$id, imageUrl=$imageUrl, title=$title," +
                " subTitle=$subTitle, price=$price, anchorPrice=$anchorPrice," +
                " saleType=$saleType, timestampViewed=$timestampViewed," +
                " availableUntil=$availableUntil, queueId=$queueId)"
    }

}
