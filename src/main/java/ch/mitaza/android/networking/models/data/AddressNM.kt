/*
 * Carries an address with an optional geolocation and a list of region names, and implements
 * Parcelable by hand so it can be passed between Android components.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class AddressNM(
        val street: String?,
        val geolocation: GeolocationNM?,
        val country: String,
        val city: String?,
        val region: List<String>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressNM> = Creator()
    }

    class Creator : Parcelable.Creator<AddressNM> {

        override fun createFromParcel(parcel: Parcel): AddressNM {
            return AddressNM(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else GeolocationNM.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<AddressNM?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Fields must be written in exactly the order createFromParcel reads them back; country is
     * always written, and reading it back asserts that it is non-null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(street)
        if (geolocation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            geolocation.writeToParcel(out, flags)
        }
        out.writeString(country)
        out.writeString(city)
        out.writeStringList(region)
    }

}
