/*
 * Carries a food delivery status (title, subtitle, delay, state text and two optional nested
 * objects) and flattens it into an Android Parcel. writeToParcel and CREATOR must mirror each
 * other field for field, because a Parcel has no field names and is read back strictly in write
 * order.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class FoodDeliveryNM(
    val title: String?,
    val subtitle: String?,
    val delay: String?,
    val state: String?,
    val formattedMessage: FormattedMessage?,
    val closedContent: ClosedContent?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(delay)
        parcel.writeString(state)
        // Each nullable nested object is preceded by an int flag, 1 when present and 0 when null;
        // apply returns the non-null receiver, so the run branch fires only for null.
        formattedMessage?.apply {
            parcel.writeInt(1)
            formattedMessage.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        closedContent?.apply {
            parcel.writeInt(1)
            closedContent.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FoodDeliveryNM> {

            override fun createFromParcel(parcel: Parcel): FoodDeliveryNM {
                // Reads the flag before each nested object, and any non-zero flag is taken as
                // present.
                return FoodDeliveryNM(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().run { if (this == 0) null else  FormattedMessage.CREATOR.createFromParcel(parcel)},
                    parcel.readInt().run { if (this == 0) null else  ClosedContent.CREATOR.createFromParcel(parcel)},
                )
            }

            override fun newArray(size: Int) =
                arrayOfNulls<FoodDeliveryNM?>(size)
        }

        const val STATE_CLOSED = "closed"
        const val STATE_OPEN = "open"
        const val STATE_PREORDER = "preorder"
    }
}
