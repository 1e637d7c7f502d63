/*
 * Describes a partner by name, website, phone and optional address, and exposes its coordinates as
 * plain doubles. The address travels through the Parcel behind a 1/0 presence flag, and CREATOR
 * reads the fields in the same order writeToParcel wrote them.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

class PartnerNM(
    val name: String?,
    val website: String?,
    val phone: String?,
    val address: AddressNM?
) : Parcelable {

    /**
     * Falls back to 0.0 when the address or its geolocation is missing, so a missing location
     * cannot be told apart from a real zero latitude.
     */
    val lat: Double
        get() {
            return address?.geolocation?.latitude ?: 0.0
        }

    val lng: Double
        get() {
            return address?.geolocation?.longitude ?: 0.0
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(website)
        parcel.writeString(phone)
        address?.apply {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PartnerNM> {

            override fun createFromParcel(parcel: Parcel): PartnerNM {
                return PartnerNM(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().run { if (this == 0) null else  AddressNM.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int) =
                arrayOfNulls<PartnerNM?>(size)
        }
    }
}
