/*
 * Holds customer details set through setters, writes them into a request map, and checks that the
 * fields a chosen payment method needs are present. fillMap first lets the address write its own
 * entries using a prefix from the string table, then adds each non-null customer value, with the
 * birth date in its already formatted text. applyType chooses a set of fields to check for each
 * PaymentMethodType, checking the address before passing the type on to it, and throws for any
 * other type. Keys and the error prefix come from a static table built once when the class loads.
 */
package ch.datatrans.payment;

import java.util.Map;

import sdk.internal.util.Checks;

/**
 *
 * Holds the specified data about the customer.
 *
 */

public class Customer {

    /**
     * The literal below has 12 entries, so indices 0 to 11 are valid; index 11 is the error prefix
     * used for unsupported payment types.
     */
    private static final String[] strings;

    // String table, decoded with a repeating five-value XOR mask
    static {
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mod = pos % 5;
                int mask = mod == 0 ? 105 : mod == 1 ? 26 : mod == 2 ? 114 : mod == 3 ? 27 : 106;
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    private String id, gender, cellPhone, ipAddress, mailAddress, phone, language;
    private String type;
    private Date birthDate;
    private Address address;

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Customer ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * IP address of customer
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Customer language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * (Required for some payment methods) Customer’s email address
     */
    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Skips null so that unset fields never produce a key.
     */
    private void putEntry(Map<String, String> map, String name, String value) {
        if (value != null) {
            map.put(name, value);
        }
    }

    /**
     * address is dereferenced without a check, so setAddress must have been called before this
     * runs.
     */
    protected void fillMap(Map<String, String> request) {

        address.fillMap(request, strings[0]);

        // The Date was already parsed and normalised when it was built, so only its stored text is
        // sent here.
        putEntry(request, strings[5], (birthDate != null) ? birthDate.getFormatted() : null);
        putEntry(request, strings[2], cellPhone);
        putEntry(request, strings[1], gender);
        putEntry(request, strings[9], id);
        putEntry(request, strings[6], ipAddress);
        putEntry(request, strings[4], language);
        putEntry(request, strings[3], mailAddress);
        putEntry(request, strings[7], phone);
        putEntry(request, strings[8], type);
    }

    /**
     * The address is checked before address.applyType is called on it, so this order must not be
     * swapped.
     */
    private void applyToAddress(PaymentMethodType type) {
        applyField(address, strings[10], type);
        address.applyType(type);
    }

    /**
     * Package-private; each case checks its own list of fields, and every case starts by checking
     * the address.
     */
    void applyType(PaymentMethodType type) {

        switch (type) {

            case BILLPAY:

                applyToAddress(type);
                applyField(birthDate, strings[5], type);
                applyField(mailAddress, strings[3], type);
                applyField(phone, strings[7], type);
                break;

            case SAFETYPAY:

                applyToAddress(type);
                applyField(birthDate, strings[5], type);
                applyField(gender, strings[1], type);
                applyField(id, strings[9], type);
                applyField(language, strings[4], type);
                applyField(mailAddress, strings[3], type);
                // Checks the customer type field (this.type), not the payment type parameter it
                // shadows.
                applyField(this.type, strings[8], type);

                break;

            case BYJUNO: {

                applyToAddress(type);
                applyField(birthDate, strings[5], type);

                break;
            }

            case POSTFINANCE_CH: {

                applyToAddress(type);
                applyField(gender, strings[1], type);

                break;
            }

            default:
                // Message is the table prefix followed by the type's name.
                throw new UnsupportedOperationException(strings[11] + type.getName());
        }
    }

    private void applyField(Object value, String field, PaymentMethodType type) {

        // getClass() gives the runtime class, so a subclass would report its own simple name.
        Checks.requireField(value, getClass().getSimpleName(), field, type);
    }

}
