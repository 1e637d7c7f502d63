/*
 * Holds the card details entered for a new payment method and carries them between Android
 * components as a Parcelable. The parcel constructor reads the six fields in the order
 * writeToParcel writes them, with the save-alias flag stored as a single byte (1 for true, 0 for
 * false).
 */
package ch.mitaza.android.domain.payment.methods

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

open class CreditCard(
    val cardHolderName: String?,
    val cardNumber: String?,
    val cvv: Int,
    val expirationMonth: Int,
    val expirationYear: Int,
    val isSaveAlias: Boolean
) : Parcelable {

    /**
     * True when any field is unset: a null or empty holder name or card number, or a zero CVV,
     * month or year. For example, a card filled in except for month 0 still counts as empty.
     */
    val isEmpty: Boolean
        get() = (TextUtils.isEmpty(cardHolderName)
                || TextUtils.isEmpty(cardNumber)
                || cvv == 0
                || expirationMonth == 0
                || expirationYear == 0)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardHolderName)
        dest.writeString(cardNumber)
        dest.writeInt(cvv)
        dest.writeInt(expirationMonth)
        dest.writeInt(expirationYear)
        dest.writeByte((if (isSaveAlias) 1 else 0).toByte())
    }

    protected constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CreditCard> {
            override fun createFromParcel(parcel: Parcel): CreditCard {
                return CreditCard(parcel)
            }

            override fun newArray(size: Int): Array<CreditCard?> {
                return arrayOfNulls(size)
            }
        }
    }
}
