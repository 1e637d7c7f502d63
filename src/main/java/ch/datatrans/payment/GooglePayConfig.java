/*
 * Parcelable holder for a merchant name and the payment network types it supports.
 */
package ch.datatrans.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GooglePayConfig implements Parcelable {

	private String merchantName;
	private List<PaymentMethodType> supportedNetworks = new ArrayList<>();

	/**
	 * Reads fields in the same order that writeToParcel writes them, the list first and then the
	 * name. Changing one order without the other mixes up the fields.
	 */
	protected GooglePayConfig(Parcel in) {
		in.readList(supportedNetworks, null);
		merchantName = in.readString();
	}

	public String getMerchantName() {
		return merchantName;
	}

	public List<PaymentMethodType> getSupportedNetworks() {
		return supportedNetworks;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(supportedNetworks);
		dest.writeString(merchantName);
	}

	/**
	 * Used by Android to rebuild instances from a Parcel.
	 */
	public static final Creator<GooglePayConfig> CREATOR = new GooglePayConfigCreator();
}
