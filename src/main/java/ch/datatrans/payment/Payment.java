package ch.datatrans.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class describing a payment.
 * <p/>
 * Payments must be initialized with a merchant identifier, a reference
 * number and a currency. An amount and a description are given as well.
 *
 */
public final class Payment implements Cloneable, Parcelable {

	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	private String merchantId;
	private String refno;
	private String currency;
	private int amount;
	private String description;

	protected Payment(Parcel in) {
		amount = in.readInt();
		currency = in.readString();
		merchantId = in.readString();
		refno = in.readString();
		description = in.readString();
	}

	/**
	 * Construct a new payment object. Merchant identifier, reference number
	 * and currency are mandatory.
	 *
	 * @param merchantId
	 *            the merchant identifier
	 * @param refno
	 *            the reference number of the payment
	 * @param currency
	 *            the currency code
	 * @param amount
	 *            the amount to be paid
	 * @param description
	 *            the description of the payment
	 */
	public Payment(String merchantId, String refno, String currency, int amount, String description) throws IllegalArgumentException {
	    if (merchantId == null) throw new IllegalArgumentException(STRINGS[0]);
	    if (refno == null) throw new IllegalArgumentException(STRINGS[2]);
	    if (currency == null) throw new IllegalArgumentException(STRINGS[1]);
		this.merchantId = merchantId;
		this.refno = refno;
		this.currency = currency;
		this.amount = amount;
		this.description = description;
	}

	/**
	 * Retrieve the amount to be paid with this payment.
	 *
	 * @return the amount to be paid
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * Retrieve the currency code to be used for this payment.
	 *
	 * @return the currency code to be used for this payment
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Retrieve the merchant identifier.
	 *
	 * @return the merchant identifier
	 */
	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * Retrieve the reference number of the transaction.
	 *
	 * @return the reference number of the transaction.
	 */
	public String getRefno() {
		return refno;
	}

	String getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(amount);
		dest.writeString(currency);
		dest.writeString(merchantId);
		dest.writeString(refno);
		dest.writeString(description);
	}

	public static final Creator<Payment> CREATOR = new PaymentCreator();

	@Override
	public Payment clone() {
		try {
			return (Payment) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	// XOR-decodes an encoded string
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int position = index % 5;
			chars[index] ^= position == 0 ? 26 : position == 1 ? 72 : position == 2 ? 114 : position == 3 ? 5 : 14;
			index++;
		}
		return new String(chars).intern();
	}
}
