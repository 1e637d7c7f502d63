/*
 * Immutable billing or shipping address shown on the checkout confirmation, created only through
 * named factories and compared by value.
 */
package ch.mitaza.android.presentation.checkout.confirmation.data

/**
 * The constructor is private, so isBilling is fixed by the factory used: billing factories pass
 * true and shipping ones pass false.
 */
class CheckoutConfirmationAddress private constructor(
    val id: Long,
    val isBilling: Boolean,
    val name: String?,
    val street: String?,
    val city: String?
) {
    companion object {
        fun createBillingAddress(
            id: Long,
            name: String?,
            street: String?,
            city: String?
        ): CheckoutConfirmationAddress =
            CheckoutConfirmationAddress(id, true, name, street, city)

        /**
         * Placeholder with id -1 and no text; it equals only another empty billing address, never
         * an empty shipping one, because isBilling differs.
         */
        fun createEmptyBillingAddress(): CheckoutConfirmationAddress =
            createBillingAddress(
                id = -1,
                name = null,
                street = null,
                city = null
            )

        fun createEmptyShippingAddress(): CheckoutConfirmationAddress =
            createShippingAddress(
                id = -1,
                name = null,
                street = null,
                city = null
            )

        fun createShippingAddress(
            id: Long,
            name: String?,
            street: String?,
            city: String?
        ): CheckoutConfirmationAddress =
            CheckoutConfirmationAddress(id, false, name, street, city)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CheckoutConfirmationAddress) return false

        if (id != other.id) return false
        if (isBilling != other.isBilling) return false
        if (name != other.name) return false
        if (street != other.street) return false
        if (city != other.city) return false

        return true
    }

    /**
     * Combines the same five fields that equals checks, so equal addresses hash alike. For
     * example, the empty billing address has id -1, whose Long hash is 0, and the steps then give
     * 1, 31, 961 and 29791; the empty shipping address stays 0 throughout.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (isBilling) 1 else 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CheckoutConfirmationAddress(id=$id, isBilling=$isBilling, name=$name, street=$street, city=$city)"
    }


}
