/*
 * Gson model of a related product that keeps id, category id and price as raw strings and exposes
 * converted values, and can be written to and read from a Parcel. The parcel layout is rawId,
 * rawCategoryId, title, a presence flag plus the enum name for type, rawPrice, a presence flag
 * plus Formatted's own parcel content, then the image list. createFromParcel must read in this
 * same order, or every later field shifts.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RelatedProductNM(
	@SerializedName("id")
	private val rawId: String?,
	@SerializedName("categoryId")
	private val rawCategoryId: String?,
	val title: String?,
	val type: SaleType?,
	@SerializedName("price")
	private val rawPrice: String?,
	private val formatted: Formatted?,
	private val images: List<String>?,
) : Parcelable {


	/**
	 * A null rawId gives 0, and a non-numeric string throws NumberFormatException, as do the other
	 * converted values.
	 */
	val id: Long
		get() = rawId?.toLong() ?: 0L

	val price: Float
		get() = rawPrice?.toFloat() ?: 0f

	val fullPrice: String?
		get() = formatted?.fullPrice


	/**
	 * This is the first image URL, or an empty string when the list is null or empty.
	 */
	val image: String
		get() = images?.getOrNull(0) ?: ""


	val categoryId: Long
		get() = rawCategoryId?.toLong() ?: 0L

	val priceValue: String?
		get() = formatted?.priceValue

	val priceLabel: String?
		get() = formatted?.priceLabel

	override fun toString(): String {
		return "RelatedProductNM(id=" + rawId + ", categoryId=" + rawCategoryId + ", title=" + title + ", type=" + type +
			", price=" + rawPrice + ", formatted=" + formatted + ", images=" + images + ")"
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(rawId)
		dest.writeString(rawCategoryId)
		dest.writeString(title)
		// Writing the enum name lets SaleType.valueOf rebuild the constant on read.
		if (type == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeString(type.name)
		}
		dest.writeString(rawPrice)
		if (formatted == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			formatted.writeToParcel(dest, flags)
		}
		dest.writeStringList(images)
	}

	companion object CREATOR : Parcelable.Creator<RelatedProductNM> {

		override fun createFromParcel(parcel: Parcel): RelatedProductNM {
			return RelatedProductNM(
				rawId = parcel.readString(),
				rawCategoryId = parcel.readString(),
				title = parcel.readString(),
				type = if (parcel.readInt() == 0) null else SaleType.valueOf(parcel.readString()!!),
				rawPrice = parcel.readString(),
				formatted = if (parcel.readInt() == 0) null else Formatted.CREATOR.createFromParcel(parcel),
				images = parcel.createStringArrayList()
			)
		}

		override fun newArray(size: Int): Array<RelatedProductNM?> {
			return arrayOfNulls(size)
		}
	}
}
