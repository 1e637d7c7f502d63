/*
 * Shipping cost amount with an optional message, sent through a Parcel by writing the float and
 * then the string, and read back in that order.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class ShippingCostsNM(
	val value: Float = 0f,
	val message: String? = null,
) : Parcelable {

	companion object CREATOR : Parcelable.Creator<ShippingCostsNM> {
		override fun createFromParcel(parcel: Parcel): ShippingCostsNM {
			return ShippingCostsNM(
				value = parcel.readFloat(),
				message = parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<ShippingCostsNM?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeFloat(value)
		dest.writeString(message)
	}
}
