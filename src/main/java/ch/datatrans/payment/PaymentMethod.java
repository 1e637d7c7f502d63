package ch.datatrans.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class representing a payment method to be used for a payment.
 * <p/>
 * The payment method class is very basic. It holds information about the
 * payment method but carries no additional information.
 *
 */
public class PaymentMethod implements Serializable, Cloneable {

	public static boolean debugEnabled = false;

	@SerializedName("paymentMethod")
	private PaymentMethodType type;
	private static final String nullArgumentMessage = decode("");

	public PaymentMethod(PaymentMethodType type) throws IllegalArgumentException {
		if (type == null) throw new IllegalArgumentException(nullArgumentMessage);
		this.type = type;
	}

	/**
	 * Clone this payment method.
	 *
	 * @return a clone of this payment method
	 */
	@Override
	public PaymentMethod clone() {
		try {
			return (PaymentMethod) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	/**
	 * Retrieves the type of the payment method. The type defines what payment
	 * method is to be used.
	 *
	 * @return the type of this payment method
	 */
	public PaymentMethodType getType() {
		return type;
	}

	// XOR-decodes an encoded string
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int position = index % 5;
			chars[index] ^= position == 0 ? 21 : position == 1 ? 30 : position == 2 ? 2 : position == 3 ? 126 : 83;
			index++;
		}
		return new String(chars).intern();
	}
}
