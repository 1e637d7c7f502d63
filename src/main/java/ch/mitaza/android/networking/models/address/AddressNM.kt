package ch.mitaza.android.networking.models.address

import android.os.Parcelable
import ch.mitaza.android.presentation.handleHtml
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The address class
 */
@Parcelize
data class AddressNM(
    @SerializedName(alternate = ["customerAddressid"], value = "id")
    val id: Long?,
    @SerializedName(alternate = ["sameAsShipping"], value = "isSame")
    val isSame: Boolean?,
    val rawPrefix: String?,
    @SerializedName("firstName") private val _firstName: String,
    @SerializedName("lastName")  private val _lastName: String,
    @SerializedName("company") private val _company: String?,
    private val street1: String,
    private val street2: String?,
    val city: String?,
    val postcode: String,
    val country: String?,
    val phone: String?,
    val lat: String?,
    val lng: String?,
    @SerializedName("driverNote") private val _driverNote: String? = null
) : Parcelable {

    /**
     * Gets the full address string
     *
     * @return the full address string
     */
    val fullAddress: String
        get() = when {
            // Street2 is appended after one space only when it is non-null and non-empty, so the
            // result never ends in a stray space. The joined string is passed through handleHtml
            // as a whole. For example, "Main 1" plus "Apt 2" gives "Main 1 Apt 2", while "Main 1"
            // plus "" gives "Main 1".
            !street2.isNullOrEmpty() -> "$street1 ${this.street2}"
            else -> street1
        }.handleHtml().toString()

    /**
     * Prefix for the address, taken as is from [rawPrefix].
     *
     * @return the prefix for the address.
     */
    val prefix: String?
        get() = rawPrefix

    /**
     * First name of the person
     *
     * @return the first name of the person
     */
    val firstName
        get() = _firstName.handleHtml().toString()

    /**
     * Last name of the person
     *
     * @return the last name of the person
     */
    val lastName
        get() = _lastName.handleHtml().toString()

    /**
     * Company of address
     *
     * @return the company
     */
    val company
        get() = _company?.handleHtml()?.toString()

    /**
     * Additional address string
     */
    val additionalAddress
        get() = street2?.handleHtml()?.toString()


    /**
     * Streetaddress string
     *
     * @return the street address string
     */
    val streetAddress
        get() = street1.handleHtml().toString()

    /**
     * Note for driver string
     *
     * @return the note for the driver
     */
    val driverNote
        get() = _driverNote?.handleHtml()?.toString()
}
