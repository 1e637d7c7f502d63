// Stand-in for the payment SDK's GooglePayConfigCreator (ch.datatrans.payment, not served here):
// the Parcelable creator of GooglePayConfig.
package ch.datatrans.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class GooglePayConfigCreator implements Parcelable.Creator<GooglePayConfig> {

    @Override
    public GooglePayConfig createFromParcel(Parcel in) {
        return new GooglePayConfig(in);
    }

    @Override
    public GooglePayConfig[] newArray(int size) {
        return new GooglePayConfig[size];
    }
}
