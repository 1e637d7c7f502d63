/*
 * Holds the optional display fields of an address; every field is nullable and defaults to null,
 * and only lat and lng can change after construction.
 */
package ch.mitaza.android.presentation.customviews.address

data class AddressDisplayData(
    val id: Long? = null,
    val prefix: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null,
    val streetAddress: String? = null,
    val additionalAddress: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val phoneNumber: String? = null,
    var lat: String? = null,
    var lng: String? = null,
)
