/*
 * Stores a latitude/longitude pair as two doubles and moves them through a Parcel.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class GeolocationNM(
    val latitude: Double,
    val longitude: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No presence flags are needed because both doubles are non-null; the reader takes latitude
     * first, then longitude, matching this write order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GeolocationNM> {

            override fun createFromParcel(parcel: Parcel): GeolocationNM {
                return GeolocationNM(
                    parcel.readDouble(),
                    parcel.readDouble(),
                )
            }

            override fun newArray(size: Int) =
                arrayOfNulls<GeolocationNM?>(size)
        }
    }


}
