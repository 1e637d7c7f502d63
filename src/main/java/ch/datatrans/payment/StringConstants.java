/*
 * Holds a single message and a table of four messages, both filled once by the static block and
 * never reassigned.
 */
package ch.datatrans.payment;

/**
 * The type StringConstants
 */
class StringConstants {

    private static final String message;

    /**
     * The Strings
     */
    private static final String[] messages;

    static {
        String[] strings = new String[4];
        String first = null;

        String encoded = "";
        // Starting at -1 sends the first decoded entry to message. Positions 0 to 3 then fill
        // messages, five entries in all, and position 3 ends the loop.
        int position = -1;

        while (true) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 107;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 47;
                        break;
                    default:
                        key = 98;
                        break;
                }
                // Each character is XOR-ed with one of five keys chosen by its index modulo 5, and
                // the result is interned.
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);

            String decrypted = new String(chars).intern();
            if (position < 0) {
                first = decrypted;
            } else {
                strings[position] = decrypted;
            }
            if (position == 3) {
                break;
            }
            encoded = "";
            position++;
        }

        message = first;
        messages = strings;
    }
}
