/*
 * Parcelable title and subtitle pair, written by writeToParcel and rebuilt by the Creator exposed
 * as CREATOR.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class ClosedContent(
    val title: String?,
    val subtitle: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // The write order must match the read order in createFromParcel, title first and then
        // subtitle, or the two fields swap when the object is rebuilt.
        out.writeString(title)
        out.writeString(subtitle)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ClosedContent> = Creator()
    }

    class Creator : Parcelable.Creator<ClosedContent> {
        override fun createFromParcel(parcel: Parcel) = ClosedContent(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ClosedContent?>(size)
    }
}
