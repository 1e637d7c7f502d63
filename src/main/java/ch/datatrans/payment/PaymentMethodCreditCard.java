package ch.datatrans.payment;

/**
 * Class representing a payment method that is a credit card for payment.
 * <p/>
 * The credit card payment method holds a card number, an expiry date,
 * an optional card security code (CVV) and an alias.
 *
 * There is no check about the format of the string in the card number.
 *
 */
public final class PaymentMethodCreditCard extends PaymentMethod {

	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	private String cardNumber;
	private String alias;
	private int expiryDateMonth;
	private int expiryDateYear;
	private Integer cvv;

	/**
	 * Constructs a credit card based payment method.
	 *
	 * @param type
	 *            the type of card to be used. A card must be specified
	 * @param cardNumber
	 *            the card number. This receives the card number, however
	 *            there is no check that the number is in the correct format.
     * @param expiryDateYear
     *            the years number of the credit card to be used
     * @param expiryDateMonth
     *            the month number of the credit card to be used
	 * @param cvv
	 *            payment card's card security code (CVV) required in some cases
	 * @param alias
	 *            alias which represents the credit card
	 * @throws IllegalArgumentException if the type is not supported or a value is invalid
	 */
	public PaymentMethodCreditCard(PaymentMethodType type, String cardNumber, int expiryDateYear, int expiryDateMonth, Integer cvv, String alias) throws IllegalArgumentException {
		this(type, cardNumber, expiryDateYear, expiryDateMonth, cvv, alias, true);
	}

	private PaymentMethodCreditCard(PaymentMethodType type, String cardNumber, int expiryDateYear, int expiryDateMonth, Integer cvv, String alias, boolean validate) throws IllegalArgumentException {
		super(type);
		if (validate) {
			// only the supported card types pass
			switch (CreditCardTypeIndex.byOrdinal[type.ordinal()]) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					break;
				default:
					throw new IllegalArgumentException(STRINGS[3] + type.getName());
			}
		}
		if (cardNumber == null) throw new IllegalArgumentException(STRINGS[4]);
		if (expiryDateMonth <= 0 || expiryDateMonth > 12)
			throw new IllegalArgumentException(STRINGS[2]);
		if (expiryDateYear <= 0) throw new IllegalArgumentException(STRINGS[5]);
		this.cardNumber = cardNumber;
		this.expiryDateYear = expiryDateYear;
		this.expiryDateMonth = expiryDateMonth;
		this.cvv = cvv;
		this.alias = alias;
	}

	@Override
	public PaymentMethodCreditCard clone() {
		return (PaymentMethodCreditCard) super.clone();
	}

	/**
	 * Retrieve the card number of the payment card.
	 *
	 * @return the card number
	 */
	public String getCardNumber() {
		return this.cardNumber;
	}

    /**
     * Retrieve the expiry date of the credit card as month.
     *
     * @return the month of the expiry date
     */
    public int getExpiryDateMonth() {
        return this.expiryDateMonth;
    }

    /**
     * Retrieve the expiry date of the credit card as year.
     *
     * @return the year of the expiry date
     */
    public int getExpiryDateYear() {
        return this.expiryDateYear;
    }


	/**
	 * Retrieve the card security code (CVV) of the payment card to be sent to the payment provider.
	 *
	 * @return the cvv number or null if payment method doesn't support CVV
	 */
	public String getStringCVV() {
		final int cvvLength = getType().getCvvLength();
		if (cvvLength > 0) {
			return String.format(String.format(STRINGS[0], cvvLength), cvv);
		} else {
			return null;
		}
	}

	// a CVV is required when the type defines a CVV length
	void validateCvv() {
		if (getType().getCvvLength() > 0 && cvv == null) {
			throw new IllegalArgumentException(STRINGS[1]);
		}
	}

	AliasPaymentMethod toAliasPaymentMethod(AliasParams aliasParams) {
		return new AliasPaymentMethodCreditCard(getType(), aliasParams.getAlias(), aliasParams.getMaskedCardNumber(), expiryDateYear, expiryDateMonth, alias);
	}

	// XOR-decodes an encoded string
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int position = index % 5;
			chars[index] ^= position == 0 ? 94 : position == 1 ? 33 : position == 2 ? 5 : position == 3 ? 98 : 55;
			index++;
		}
		return new String(chars).intern();
	}
}
