package ch.mitaza.android.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Two decimals after a point, as the API writes its price texts: 1299.5 gives "1299.50". A new
     * format per call, as DecimalFormat is not thread-safe.
     */
    public static String formatPrice(double price) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(price);
    }

    public static String formatPrice(float price) {
        // Through the float's decimal text, so 49.9f gives "49.90" and not a rounding artefact.
        return formatPrice(Double.parseDouble(Float.toString(price)));
    }

    /**
     * Reads a price as formatPrice writes it, ignoring a currency or Swiss grouping marks:
     * "CHF 1'299.50" gives 1299.5. Null, empty or unreadable text gives 0.
     */
    public static float parsePrice(String price) {
        if (price == null) {
            return 0f;
        }
        String number = price.replaceAll("[^0-9.\\-]", "");
        try {
            return number.isEmpty() ? 0f : Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Upper-cases the first character only: "myStore" gives "MyStore". Null or empty is returned
     * as is.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }
}
