/*
 * Holds a chosen place, with its address parts, coordinates and postal code, and passes it between
 * Android components as a Parcelable. writeToParcel and CREATOR must write and read the fields in
 * the same order. The nullable id is written as a 0 or 1 flag, followed by the long when the flag
 * is 1. equals and hashCode cover every field, so two places match only when all of their fields
 * match.
 */
package ch.mitaza.android.domain.address

import android.os.Parcel
import android.os.Parcelable

class SelectedPlace(
    var id: Long?,
    private val placeId: String?,
    val fullAddress: String?,
    val streetAddress: String?,
    val city: String?,
    private val cityId: String?,
    private val previewMessage: String?,
    val lat: Double,
    val lng: Double,
    val postalCode: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id!!)
        }
        out.writeString(placeId)
        out.writeString(fullAddress)
        out.writeString(streetAddress)
        out.writeString(city)
        out.writeString(cityId)
        out.writeString(previewMessage)
        out.writeDouble(lat)
        out.writeDouble(lng)
        out.writeString(postalCode)
    }

    /**
     * A place counts as a city whenever cityId contains at least one non-whitespace character.
     */
    val isCity
        get() = !cityId.isNullOrBlank()

    override fun toString(): String {
        // For a city, city must be non-null or this throws NullPointerException. Otherwise a null
        // fullAddress yields an empty string.
        return if (isCity) city!! else fullAddress ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedPlace) return false

        if (id != other.id) return false
        if (placeId != other.placeId) return false
        if (fullAddress != other.fullAddress) return false
        if (streetAddress != other.streetAddress) return false
        if (city != other.city) return false
        if (cityId != other.cityId) return false
        if (previewMessage != other.previewMessage) return false
        // compareTo rather than == treats NaN as equal to NaN and 0.0 as different from -0.0,
        // which keeps equals consistent with Double.hashCode below.
        if (lat.compareTo(other.lat) != 0) return false
        if (lng.compareTo(other.lng) != 0) return false
        if (postalCode != other.postalCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (placeId?.hashCode() ?: 0)
        result = 31 * result + (fullAddress?.hashCode() ?: 0)
        result = 31 * result + (streetAddress?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (cityId?.hashCode() ?: 0)
        result = 31 * result + (previewMessage?.hashCode() ?: 0)
        result = 31 * result + lat.hashCode()
        result = 31 * result + lng.hashCode()
        result = 31 * result + postalCode.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectedPlace> = object : Parcelable.Creator<SelectedPlace> {
            // Fields are read in write order. postalCode!! throws if the parcel holds null, which
            // writeToParcel does not write because postalCode is non-null.
            override fun createFromParcel(`in`: Parcel) = SelectedPlace(
                if (`in`.readInt() == 0) null else `in`.readLong(),
                `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(),
                `in`.readString(), `in`.readString(),
                `in`.readDouble(), `in`.readDouble(), `in`.readString()!!

            )

            override fun newArray(size: Int): Array<SelectedPlace?> {
                return arrayOfNulls(size)
            }
        }
    }

}
