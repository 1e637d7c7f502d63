/*
 * Represents a payment method offered for fresh entry rather than from a saved alias, optionally
 * carrying the CreditCard typed in for it and a detection pattern string. Its id is not stored but
 * computed as the negated hashCode of the payment type, so it is not written to the parcel and is
 * equal for every instance of the same type within one process. Parceling appends the nested card
 * and then the pattern after the base fields, and the parcel constructor reads them back in that
 * order.
 */
package ch.mitaza.android.domain.payment.methods

import android.os.Parcel
import android.os.Parcelable
import ch.datatrans.payment.PaymentMethodType

class NewPaymentMethod : PaymentMethod {

    /**
     * Mutable so PaymentMethodProvider.updateNewCreditCard can attach entered card details to the
     * stored instance.
     */
    var creditCard: CreditCard?
    val detectionPattern: String?

    override val id: Long
        get() = (-dataTransType.hashCode()).toLong()

    constructor(
        dataTransType: PaymentMethodType?,
        pMethod: String?,
        typeLabel: String?,
        isCreditCard: Boolean,
        creditCard: CreditCard?,
        detectionPattern: String?
    ) : super(dataTransType!!, pMethod!!, typeLabel!!, isCreditCard) {
        this.creditCard = creditCard
        this.detectionPattern = detectionPattern
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NewPaymentMethod{" +
                "creditCard=" + creditCard +
                super.toString() +
                '}'.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(creditCard, flags)
        dest.writeString(detectionPattern)
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        // Uses CreditCard's class loader to restore the nested card; a null card written by
        // writeParcelable comes back as null.
        creditCard = parcel.readParcelable<CreditCard>(CreditCard::class.java.classLoader)
        detectionPattern = parcel.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NewPaymentMethod> =
            object : Parcelable.Creator<NewPaymentMethod> {
                override fun createFromParcel(parcel: Parcel): NewPaymentMethod {
                    return NewPaymentMethod(parcel)
                }

                override fun newArray(size: Int): Array<NewPaymentMethod?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
