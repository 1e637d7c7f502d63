package ch.datatrans.payment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import sdk.internal.util.Checks;

/**
 *
 * Holds the birthdate of a {@link Customer}. The date will be converted to a specified string automatically.
 *
 */

public class Date {

    private static final String[] strings;

    // String table, decoded with a repeating five-value XOR mask
    static {
        final String[] encoded = {"", "", "", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mod = pos % 5;
                int mask = mod == 0 ? 108 : mod == 1 ? 78 : mod == 2 ? 31 : mod == 3 ? 38 : 26;
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    private String formattedDate;

    /**
     * Specifies and parses the birthdate of a {@link Customer}. The date will be converted to a specified string automatically.
     *
     * @param birthDate the date to parse; two input formats are accepted
     */
    public Date(String birthDate) {

        Checks.requireValue(birthDate, strings[3]);

        final String basicFormat = strings[2];
        final String alternativeFormat = strings[0];
        DateFormat format = new SimpleDateFormat(basicFormat);

        try {
            java.util.Date date = format.parse(birthDate);
            formatDate(date);
        } catch (ParseException e1) {
            format = new SimpleDateFormat(alternativeFormat);
            try {
                java.util.Date date = format.parse(birthDate);
                formatDate(date);
            } catch (ParseException e2) {
                throw new IllegalArgumentException(strings[1]);
            }
        }
    }

    protected String getFormatted() {
        return formattedDate;
    }

    private void formatDate(java.util.Date date) {
        final DateFormat df = new SimpleDateFormat(strings[0]);
        formattedDate = df.format(date);
    }

}
