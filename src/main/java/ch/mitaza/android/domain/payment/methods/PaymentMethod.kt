/*
 * Base for all payment methods, holding the payment type, the pMethod code, a display label and a
 * credit-card flag, while each subclass supplies its own id. Its writeToParcel and parcel
 * constructor define the leading fields every subclass parcel starts with; the type is stored by
 * enum name and restored with valueOf.
 */
package ch.mitaza.android.domain.payment.methods

import android.os.Parcel
import android.os.Parcelable
import ch.datatrans.payment.PaymentMethodType

abstract class PaymentMethod(
    val dataTransType: PaymentMethodType,
    val pMethod: String,
    typeLabel: String,
    val isCreditCard: Boolean
) : Parcelable {

    val displayType: String = typeLabel

    abstract val id: Long

    /**
     * Shortens any label containing "American" to "AmEx", so "American Express" becomes "AmEx";
     * other labels pass through unchanged.
     */
    val displayTypeShort: String
        get() = if (displayType.contains("American")) "AmEx" else displayType

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return ", dataTransType=$dataTransType" +
                ", pMethod='$pMethod'" +
                ", typeLabel='$displayType'" +
                ", isCreditCard=$isCreditCard"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dataTransType.name)
        dest.writeString(pMethod)
        dest.writeString(displayType)
        dest.writeByte((if (isCreditCard) 1 else 0).toByte())
    }

    /**
     * Every read is forced non-null, and valueOf throws IllegalArgumentException if the stored
     * name matches no PaymentMethodType constant.
     */
    protected constructor(parcel: Parcel) : this(
        PaymentMethodType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    )
}
