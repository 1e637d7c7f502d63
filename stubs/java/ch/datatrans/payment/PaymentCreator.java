// Stand-in for the payment SDK's PaymentCreator (ch.datatrans.payment, not served here): the
// Parcelable creator of Payment.
package ch.datatrans.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentCreator implements Parcelable.Creator<Payment> {

    @Override
    public Payment createFromParcel(Parcel in) {
        return new Payment(in);
    }

    @Override
    public Payment[] newArray(int size) {
        return new Payment[size];
    }
}
