/*
 * Extends CreditCard with a nullable card type string and carries it through Parcelable. The
 * Parcel constructor and writeToParcel must stay in step: the superclass fields come first and
 * type comes last, so any new field must be read and written at the same position in both.
 */
package ch.mitaza.android.presentation.checkout.payment.data

import android.os.Parcel
import android.os.Parcelable
import ch.mitaza.android.domain.payment.methods.CreditCard

class CreditCardInfo : CreditCard {

    var type: String? = null

    constructor(type: String?, holderName: String?, number: String?, expiryMonth: Int, expiryYear: Int, cvvLength: Int, showExpiryAndCvv: Boolean) : super(holderName, number, expiryMonth, expiryYear, cvvLength, showExpiryAndCvv) {
        this.type = type
    }

    constructor(parcel: Parcel) : super(parcel) {
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable creator lives in a companion named CREATOR, and each parcel is rebuilt
     * through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CreditCardInfo> {
        override fun createFromParcel(parcel: Parcel): CreditCardInfo {
            return CreditCardInfo(parcel)
        }

        override fun newArray(size: Int): Array<CreditCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
