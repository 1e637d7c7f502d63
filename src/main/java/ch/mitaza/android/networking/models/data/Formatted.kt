/*
 * Wraps an optional pricing object and exposes its full text, label and value, each null when
 * pricing is null.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

import ch.mitaza.android.networking.models.LabelValueTypeNM

class Formatted(
    private val pricing: LabelValueTypeNM?
) : Parcelable {

    val fullPrice: String?
        get() = pricing?.full

    val priceLabel: String?
        get() = pricing?.label

    val priceValue: String?
        get() = pricing?.value

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable stores the concrete class with the data, so a null pricing is written as
        // a null marker and read back as null.
        parcel.writeParcelable(pricing, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Formatted> {

            override fun createFromParcel(parcel: Parcel): Formatted {
                return Formatted(parcel.readParcelable(Formatted::class.java.classLoader))
            }

            override fun newArray(size: Int) =
                arrayOfNulls<Formatted?>(size)
        }
    }
}
