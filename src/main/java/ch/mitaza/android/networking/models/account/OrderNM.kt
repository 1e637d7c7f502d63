/*
 * Carries an order, with its coupons, shipping window and tracking entries, as one Parcelable
 * value so it can be passed through an Android Parcel. OrderNM and each nested type write their
 * fields with writeToParcel, and each CREATOR reads them back in exactly the same order. OrderNM
 * writes its nested values inline and reads them through the nested CREATORs. Each nullable nested
 * value or list is preceded by an int presence flag, and each list also carries its size. This
 * lets null and empty lists come back distinct.
 */
package ch.mitaza.android.networking.models.account

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import ch.mitaza.android.networking.models.data.SaleType
import com.google.gson.annotations.SerializedName

/**
 * Money fields are plain Floats, and the nullable lists keep null apart from empty when parcelled.
 */
data class OrderNM(
        val id: String,
        val friendlyId: String?,
        val name: String?,
        val invoiceNumber: String?,
        val createdAt: String?,
        val status: String?,
        val saleType: SaleType?,
        val statusLabel: String?,
        val pdfReady: Boolean = false,
        val statusMessage: String?,
        val itemsCount: Int = 0,
        val shippingDate: ShippingDate?,
        val subtotal: Float,
        val shippingAmount: Float,
        val taxAmount: Float,
        val discountAmount: Float,
        val total: Float,
        val anchorPrice: Float,
        val coupons: List<CouponNM>?,
        val deliveryTracking: List<Tracking>?,
        val returnProductAllowed: Boolean,
        val foodDeliveryTracking: List<FoodTracking>?
) : Parcelable {

    /**
     * A null saleType, or any type other than CITY or TRAVEL, gives false.
     */
    fun isCoupon(): Boolean = saleType == SaleType.CITY || saleType == SaleType.TRAVEL

    /**
     * Returns "min - max" only when shippingDate exists and both bounds are non-empty, and null
     * otherwise. The translator is optional and is applied to each bound separately. When the
     * translator is null or returns null, the raw bound is used. For example, with min "mon", max
     * "fri" and a translator that maps only "fri" to "Friday", the result is "mon - Friday".
     */
    fun getShippingDate(translator: ((String) -> String?)?): String? {
        shippingDate?.run {
            if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
                // The !! cannot throw here, because TextUtils.isEmpty treats null as empty, so the
                // check above already excluded null.
                val translatedMin = (translator?.invoke(this.min!!) ?: this.min)
                val translatedMax = (translator?.invoke(this.max!!) ?: this.max)
                // run is inline, so this return leaves getShippingDate itself, not just the
                // lambda.
                return "$translatedMin - $translatedMax"
            }
        }
        return null
    }

    /**
     * Both fields are nullable strings, written and read in the order trackNumber, then links.
     */
    data class Tracking(
            val trackNumber: String?,
            val links: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(trackNumber)
            out.writeString(links)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Tracking> = object : Parcelable.Creator<Tracking> {

                override fun createFromParcel(parcel: Parcel): Tracking {
                    // The first read is trackNumber and the second is links, matching the write
                    // order.
                    return Tracking(parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<Tracking?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * translation and driverFirstname are var, so they can be changed after construction. The
     * changed values are what writeToParcel then writes.
     */
    data class FoodTracking(
            val id: String,
            val code: String,
            val lastUpdateAt: String?,
            val trackingUrl: String?,
            var translation: String?,
            var driverFirstname: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(code)
            out.writeString(lastUpdateAt)
            out.writeString(trackingUrl)
            out.writeString(translation)
            out.writeString(driverFirstname)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FoodTracking> = object : Parcelable.Creator<FoodTracking> {

                override fun createFromParcel(parcel: Parcel): FoodTracking {
                    // id and code are asserted non-null, so a parcel holding null in either slot
                    // throws NullPointerException here.
                    return FoodTracking(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString())
                }

                override fun newArray(size: Int): Array<FoodTracking?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Either bound may be null. getShippingDate only formats the window when both are non-empty.
     */
    data class ShippingDate(
            val min: String?,
            val max: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(min)
            out.writeString(max)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShippingDate> = object : Parcelable.Creator<ShippingDate> {

                override fun createFromParcel(parcel: Parcel): ShippingDate {
                    return ShippingDate(parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<ShippingDate?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The SerializedName annotations let Gson fill the three timestamps from either camelCase or
     * snake_case keys.
     */
    data class CouponNM(
            val id: String,
            val status: String,
            val statusLabel: String?,
            val code: String?,
            val pin: String?,
            @SerializedName(value = "redeemedAt", alternate = ["redeemed_at"])
            val redeemedAt: String?,
            @SerializedName(value = "cancelledAt", alternate = ["cancelled_at"])
            val cancelledAt: String?,
            @SerializedName(value = "expiresAt", alternate = ["expires_at"])
            val expiresAt: String?
    ) : Parcelable {

        /**
         * This is an exact, case-sensitive string comparison. "expired", "refunded", null-free but
         * unknown values, and differently cased values all give false.
         */
        fun isGreenStatus(): Boolean {
            return status == STATUS_REDEEMABLE
                    || status == STATUS_REDEEMED
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(status)
            out.writeString(statusLabel)
            out.writeString(code)
            out.writeString(pin)
            out.writeString(redeemedAt)
            out.writeString(cancelledAt)
            out.writeString(expiresAt)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CouponNM> = object : Parcelable.Creator<CouponNM> {

                override fun createFromParcel(parcel: Parcel): CouponNM {
                    // The eight reads follow the writeToParcel order. The first two, id and
                    // status, are asserted non-null.
                    return CouponNM(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString())
                }

                override fun newArray(size: Int): Array<CouponNM?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    override fun describeContents(): Int = 0

    /**
     * The layout is: six strings, then the saleType flag with its name, the label, pdfReady, the
     * message and itemsCount. After that come the shippingDate flag and record, six floats, the
     * coupons block, the deliveryTracking block, returnProductAllowed and the foodDeliveryTracking
     * block. createFromParcel must read in this exact order. Any mismatch shifts every later read
     * onto the wrong value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(friendlyId)
        out.writeString(name)
        out.writeString(invoiceNumber)
        out.writeString(createdAt)
        out.writeString(status)
        // The enum is stored by name and restored with valueOf. valueOf throws
        // IllegalArgumentException for a name that no longer exists in SaleType.
        if (saleType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(saleType.name)
        }
        out.writeString(statusLabel)
        // Booleans are stored as ints, 1 for true and 0 for false.
        out.writeInt(if (pdfReady) 1 else 0)
        out.writeString(statusMessage)
        out.writeInt(itemsCount)
        if (shippingDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The ShippingDate record follows its flag with no header of its own. The reader hands
            // the parcel straight to ShippingDate.CREATOR.
            shippingDate.writeToParcel(out, flags)
        }
        out.writeFloat(subtotal)
        out.writeFloat(shippingAmount)
        out.writeFloat(taxAmount)
        out.writeFloat(discountAmount)
        out.writeFloat(total)
        out.writeFloat(anchorPrice)

        if (coupons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // With two coupons the parcel gets 1, 2, then two coupon records. An empty list gives
            // 1, 0, so it comes back as an empty list rather than null.
            out.writeInt(coupons.size)
            coupons.forEach {
                it.writeToParcel(out, flags)
            }
        }

        if (deliveryTracking == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(deliveryTracking.size)
            deliveryTracking.forEach {
                it.writeToParcel(out, flags)
            }
        }
        // This flag sits between the two tracking blocks, and the reader takes it at the same
        // position.
        out.writeInt(if(returnProductAllowed) 1 else 0)
        if (foodDeliveryTracking == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(foodDeliveryTracking.size)
            foodDeliveryTracking.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        /**
         * These values are compared against CouponNM.status in isGreenStatus.
         */
        private const val STATUS_REDEEMABLE = "redeemable"
        private const val STATUS_REDEEMED = "redeemed"
        private const val STATUS_EXPIRED = "expired"
        private const val STATUS_REFUNDED = "refunded"

        @JvmField
        val CREATOR: Parcelable.Creator<OrderNM> = object : Parcelable.Creator<OrderNM> {

            override fun createFromParcel(parcel: Parcel): OrderNM {
                val id = parcel.readString()
                val friendlyId = parcel.readString()
                val name = parcel.readString()
                val invoiceNumber = parcel.readString()
                val createdAt = parcel.readString()
                val status = parcel.readString()
                // When the flag is 0, no name string follows, so nothing more is read for
                // saleType.
                val saleType = if (parcel.readInt() == 0) null else SaleType.valueOf(parcel.readString()!!)
                val statusLabel = parcel.readString()
                // Any non-zero int reads as true.
                val pdfReady = parcel.readInt() != 0
                val statusMessage = parcel.readString()
                val itemsCount = parcel.readInt()
                // The flag decides whether the two ShippingDate strings follow at all.
                val shippingDate = if (parcel.readInt() == 0) null else ShippingDate.CREATOR.createFromParcel(parcel)
                val subtotal = parcel.readFloat()
                val shippingAmount = parcel.readFloat()
                val taxAmount = parcel.readFloat()
                val discountAmount = parcel.readFloat()
                val total = parcel.readFloat()
                val anchorPrice = parcel.readFloat()

                val coupons = if (parcel.readInt() == 0) {
                    null
                } else {
                    // length is both the ArrayList capacity and the loop count. When length is 0,
                    // (1..length) is empty and the result is an empty list.
                    val length = parcel.readInt()
                    ArrayList<CouponNM>(length).apply {
                        (1..length).forEach { _ ->
                            add(CouponNM.CREATOR.createFromParcel(parcel))
                        }
                    }

                }
                val deliveryTracking = if (parcel.readInt() == 0) {
                    null
                } else {
                    val length = parcel.readInt()
                    ArrayList<Tracking>(length).apply {
                        (1..length).forEach { _ ->
                            add(Tracking.CREATOR.createFromParcel(parcel))
                        }
                    }

                }
                val returnProductAllowed = parcel.readInt() != 0
                val foodDeliveryTracking = if (parcel.readInt() == 0) {
                    null
                } else {
                    val length = parcel.readInt()
                    ArrayList<FoodTracking>(length).apply {
                        (1..length).forEach { _ ->
                            add(FoodTracking.CREATOR.createFromParcel(parcel))
                        }
                    }

                }

                // id is asserted non-null, so an order parcelled with a null id makes this throw
                // NullPointerException.
                return OrderNM(id!!, friendlyId, name, invoiceNumber, createdAt, status, saleType, statusLabel,
                        pdfReady, statusMessage, itemsCount, shippingDate, subtotal, shippingAmount, taxAmount,
                        discountAmount, total, anchorPrice, coupons, deliveryTracking, returnProductAllowed, foodDeliveryTracking)
            }

            // The array slots start as null, and the framework fills them.
            override fun newArray(size: Int): Array<OrderNM?> {
                return arrayOfNulls(size)
            }
        }
    }
}
