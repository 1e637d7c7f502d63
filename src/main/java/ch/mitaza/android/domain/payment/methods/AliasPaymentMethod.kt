/*
 * Represents a saved card alias as a PaymentMethod whose credit-card flag is set to true, adding
 * the alias id, the displayed card number and the expiry month and year. Parceling writes the base
 * fields first through super.writeToParcel, then the id, card number, month and year. The parcel
 * constructor lets the base constructor consume its fields before reading these four in the same
 * order, so both sides must change together.
 */
package ch.mitaza.android.domain.payment.methods

import android.os.Parcel
import android.os.Parcelable
import ch.datatrans.payment.PaymentMethodType

class AliasPaymentMethod : PaymentMethod {

    override val id: Long
    val cardNumber: String?
    val expirationMonth: Int
    val expirationYear: Int

    /**
     * Type, pMethod and label are forced non-null with !!, so a null from the caller throws before
     * the object is built; isCreditCard is passed to the base as true.
     */
    constructor(
        dataTransType: PaymentMethodType?,
        pMethod: String?,
        typeLabel: String?,
        id: Long,
        cardNumber: String,
        expirationMonth: Int,
        expirationYear: Int
    ) : super(dataTransType!!, pMethod!!, typeLabel!!, true) {
        this.id = id
        this.cardNumber = cardNumber
        this.expirationMonth = expirationMonth
        this.expirationYear = expirationYear
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "AliasPaymentMethod{" +
                "id=" + id +
                ", cardNumber='" + cardNumber + '\''.toString() +
                ", expirationMonth=" + expirationMonth +
                ", expirationYear=" + expirationYear +
                super.toString() +
                '}'.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(id)
        dest.writeString(cardNumber)
        dest.writeInt(expirationMonth)
        dest.writeInt(expirationYear)
    }

    /**
     * Must mirror writeToParcel exactly: any reordering of these reads would shift every later
     * value and corrupt the restored alias.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        id = parcel.readLong()
        cardNumber = parcel.readString()
        expirationMonth = parcel.readInt()
        expirationYear = parcel.readInt()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AliasPaymentMethod> =
            object : Parcelable.Creator<AliasPaymentMethod> {
                override fun createFromParcel(parcel: Parcel): AliasPaymentMethod {
                    return AliasPaymentMethod(parcel)
                }

                override fun newArray(size: Int): Array<AliasPaymentMethod?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
