/*
 * Collects optional Byjuno settings through setters and copies them into a string-to-string
 * request map in fillMap. Every field is a boxed or reference type that stays null until its
 * setter runs, and each put helper skips null, so only fields that were set produce entries.
 * Booleans become one of two strings from the table, integers become decimal text, and the custom
 * data array becomes at most ten numbered keys. All keys come from the static table, which is
 * built once when the class loads.
 */
package ch.datatrans.payment;

import java.util.Map;

/**
 *
 * Additional information for Byjuno payments.
 *
 */

public class ByjunoPaymentInfo {

    /**
     * Holds map keys and boolean literals looked up by index in fillMap; the literal below has 19
     * entries, so indices 0 to 18 are valid, and 18 is the highest used.
     */
    private static final String[] strings;

    // String table, decoded with a repeating five-value XOR mask
    static {
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Each decoded string keeps the index of its encoded source, which keeps the indices in
        // fillMap stable.
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mod = pos % 5;
                // The mask repeats every five characters; for example, position 7 gives 7 % 5 = 2
                // and so mask 124.
                int mask = mod == 0 ? 38 : mod == 1 ? 82 : mod == 2 ? 124 : mod == 3 ? 60 : 107;
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning makes equal strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Boxed so that null can mean "not set", which makes fillMap leave the key out; the primitive
     * setters autobox into these.
     */
    private Boolean customerEmailConfirmed;
    private Boolean paperInvoice;
    private Integer firstRateAmount, repaymentType;
    private String customerInfo1, customerInfo2, deliveryMethod, riskOwner, siteId, subtype,
            deviceFingerprintId, verifiedDocument1Type, verifiedDocument1Number, verifiedDocument1Issuer;
    private String[] customData;

    /**
     * Adds one entry per field that is set; Map.put overwrites any entry already under the same
     * key, and a fresh object adds nothing at all.
     */
    protected void fillMap(Map<String, String> map) {
        putValue(map, strings[12], subtype);
        // A true value writes strings[4] and a false value writes strings[3]; a null value writes
        // nothing.
        putBoolean(map, strings[15], customerEmailConfirmed, strings[4], strings[3]);
        putValue(map, strings[16], customerInfo1);
        putValue(map, strings[17], customerInfo2);
        putValue(map, strings[5], deliveryMethod);
        putValue(map, strings[0], deviceFingerprintId);
        putBoolean(map, strings[9], paperInvoice, strings[8], strings[6]);
        putInteger(map, strings[7], repaymentType);
        putValue(map, strings[18], riskOwner);
        putValue(map, strings[11], siteId);
        putValue(map, strings[2], verifiedDocument1Type);
        putValue(map, strings[14], verifiedDocument1Number);
        putValue(map, strings[13], verifiedDocument1Issuer);
        // Writes at most the first 10 custom values.
        putIndexedValues(map, strings[1], customData, 10);
        putInteger(map, strings[10], firstRateAmount);
    }

    /**
     * Custom values; at most the first 10 are sent.
     */
    public void setCustomData(final String[] customData) {
        // Keeps the caller's array itself rather than a copy, so later changes to its elements
        // show up in fillMap.
        this.customData = customData;
    }

    /**
     * True if payer confirmed the email address
     */
    public void setCustomerEmailConfirmed(final boolean customerEmailConfirmed) {
        this.customerEmailConfirmed = customerEmailConfirmed;
    }

    public void setCustomerInfo1(final String customerInfo1) {
        this.customerInfo1 = customerInfo1;
    }

    public void setCustomerInfo2(final String customerInfo2) {
        this.customerInfo2 = customerInfo2;
    }

    public void setDeliveryMethod(final String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setDeviceFingerprintId(final String deviceFingerprintId) {
        this.deviceFingerprintId = deviceFingerprintId;
    }

    /**
     * Sent as decimal text; for example, 500 becomes "500".
     */
    public void setFirstRateAmount(final int firstRateAmount) {
        this.firstRateAmount = firstRateAmount;
    }

    /**
     * Generate paper invoice
     */
    public void setPaperInvoice(final boolean paperInvoice) {
        this.paperInvoice = paperInvoice;
    }

    public void setRepaymentType(final int repaymentType) {
        this.repaymentType = repaymentType;
    }

    public void setRiskOwner(final String riskOwner) {
        this.riskOwner = riskOwner;
    }

    public void setSiteId(final String siteId) {
        this.siteId = siteId;
    }

    public void setVerifiedDocument1Issuer(final String verifiedDocument1Issuer) {
        this.verifiedDocument1Issuer = verifiedDocument1Issuer;
    }

    public void setVerifiedDocument1Number(final String verifiedDocument1Number) {
        this.verifiedDocument1Number = verifiedDocument1Number;
    }

    public void setVerifiedDocument1Type(final String verifiedDocument1Type) {
        this.verifiedDocument1Type = verifiedDocument1Type;
    }

    /**
     * Converts only a non-null value, which avoids unboxing null.
     */
    private void putInteger(Map<String, String> map, String name, Integer value) {
        if (value != null) {
            putValue(map, name, Integer.toString(value));
        }
    }

    private void putBoolean(Map<String, String> map, String name, Boolean value,  String trueValue, String falseValue) {
        if (value != null) {
            String s = value ? trueValue : falseValue;
            putValue(map, name, s);
        }
    }

    /**
     * The single point where entries are written; a null value is skipped, so a key is never
     * mapped to null.
     */
    private void putValue(Map<String, String> map, String name, String value) {
        if (value != null) {
            map.put(name, value);
        }
    }

    private void putIndexedValues(Map<String, String> map, String baseName, String[] values, int max) {
        if (values != null) {
            // Loops to the smaller of the array length and max; with 12 values and max 10 it
            // writes keys baseName1 to baseName10, and with 3 values it writes baseName1 to
            // baseName3, skipping null elements.
            for (int index = 0; index < Math.min(customData.length, max); index++) {
                putValue(map, baseName + (index + 1), customData[index]);
            }
        }
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }
}
