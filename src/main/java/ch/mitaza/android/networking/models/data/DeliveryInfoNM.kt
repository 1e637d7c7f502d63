/*
 * Parcelable delivery message with a minimum and maximum day count that turns the minimum into a
 * text bucket for display; the Creator rebuilds it from a parcel in the order writeToParcel wrote
 * it.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class DeliveryInfoNM(
    val message: String?,
    private val minDay: Int,
    private val maxDay: Int
) : Parcelable {
    /**
     * Only minDay picks the bucket: 4 gives "3-5" and 21 gives ">20", while zero or negative
     * values fall into "1-2".
     */
    val deliveryRange: String
        get() = when {
            minDay <= 2 -> "1-2"
            (minDay in 3..5) -> "3-5"
            (minDay in 6..10) -> "6-10"
            (minDay in 11..20) -> "11-20"
            else -> ">20"
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(message)
        out.writeInt(minDay)
        out.writeInt(maxDay)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryInfoNM> = Creator()
    }

    class Creator : Parcelable.Creator<DeliveryInfoNM> {
        override fun createFromParcel(parcel: Parcel) = DeliveryInfoNM(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<DeliveryInfoNM?>(size)
    }
}
