/*
 * Holds the id, name and position of a promotion, set through chained setters that each return the
 * same instance, and converts them into a Google Analytics Promotion with toPromotion. Null text
 * fields and a negative position are left out of the converted object. Equality and hashing both
 * use all three fields.
 */
package ch.mitaza.android.analytics

import com.google.android.gms.analytics.ecommerce.Promotion

/**
 * Represents a promotion.
 */
class GoogleAnalyticsPromotion {

    /**
     * The unique ID of the promotion.
     */
    private var id: String? = null

    /**
     * The name of the promotion.
     */
    private var name: String? = null

    /**
     * The position of the promotion within a promotion list, or -1 if no position was set.
     */
    private var position: Int = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val promotion = other as GoogleAnalyticsPromotion

        if (position != promotion.position) return false
        // Returns false on an id mismatch and otherwise compares names, counting two nulls as
        // equal in both fields.
        return if (if (id != null) id != promotion.id else promotion.id != null) false else if (name != null) name == promotion.name else promotion.name == null

    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals with the multiply-by-31 scheme.
        var result = if (id != null) id!!.hashCode() else 0
        result = 31 * result + (if (name != null) name!!.hashCode() else 0)
        result = 31 * result + position
        return result
    }

    fun setId(id: String?): GoogleAnalyticsPromotion {
        this.id = id
        return this
    }

    fun setName(name: String?): GoogleAnalyticsPromotion {
        this.name = name
        return this
    }

    fun setPosition(position: Int): GoogleAnalyticsPromotion {
        this.position = position
        return this
    }

    fun toPromotion(): Promotion {
        val promotion = Promotion()

        id?.let { promotion.setId(it) }

        name?.let { promotion.setName(it) }

        // Promotion takes its position as text, so position 3 is sent as "3", while the -1 default
        // and other negatives are skipped.
        if (position > -1) {
            promotion.setPosition(position.toString())
        }

        return promotion
    }

    /**
     * Shows position as stored, so an unset one appears as -1.
     */
    override fun toString(): String {
        return "GoogleAnalyticsPromotion{" +
                "id='" + id + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", position=" + position +
                '}'.toString()
    }
}
