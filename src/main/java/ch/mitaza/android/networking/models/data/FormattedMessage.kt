/*
 * Holds a label and a timing text and copies them into and out of a Parcel.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class FormattedMessage(
    val label: String?,
    val timing: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The strings go in label-then-timing order, and createFromParcel must read them in that same
     * order or the two values swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(timing)

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FormattedMessage> {

            override fun createFromParcel(parcel: Parcel): FormattedMessage {
                return FormattedMessage(
                    parcel.readString(),
                    parcel.readString() ,
                )
            }

            override fun newArray(size: Int) =
                arrayOfNulls<FormattedMessage?>(size)
        }
    }


}
