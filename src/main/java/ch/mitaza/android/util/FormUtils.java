/*
 * Validates form input: the card expiry, Luhn card-number and name checks return booleans, while
 * the email and password checks return a localized error message, or null when the value is valid.
 */
package ch.mitaza.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import ch.mystore.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class FormUtils {

    private static Pattern NAME_PATTERN = Pattern.compile("[\\p{L}- ]+");

    public static boolean checkCardExpiration(String expiration) {
        if (TextUtils.isEmpty(expiration)) {
            return true;
        }

        // Strict "MMyy" parsing yields the first day of that month at midnight, so a month such as
        // 13 is rejected.
        final DateFormat format = new SimpleDateFormat("MMyy");
        format.setLenient(false);
        final Date expiry;
        try {
            expiry = format.parse(expiration);

            if (expiry == null) {
                return false;
            }

        } catch (ParseException e) {
            return false;
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Day 0 rolls back to the last day of the previous month, so a card expiring this month
        // (parsed as its 1st) still passes and one from last month fails.
        calendar.set(Calendar.DAY_OF_MONTH, 0);

        return expiry.after(calendar.getTime());
    }

    public static boolean checkCardNumber(String cardNumber) {
        boolean doubleDigit = false;
        int sum = 0;
        int length = cardNumber.length();
        // Luhn check from the rightmost digit, doubling every second digit and subtracting 9 from
        // results over 9; for example, "79927398713" sums to 70 and passes, while a non-digit
        // throws NumberFormatException.
        for (int i = length-1; i >= 0; i--) {
            int intVal = Integer.parseInt(cardNumber.substring(i, i+1));
            if (doubleDigit) {
                intVal *= 2;
                if (intVal > 9) {
                    intVal -= 9;
                }
            }
            sum += intVal;
            doubleDigit = !doubleDigit;
        }
        return (sum % 10) == 0;
    }

    public static String checkEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            return context.getString(R.string.empty_field_error_message);
        } else if (!isEmailValid(email)) {
            return context.getString(R.string.invalid_email_label);
        }
        return null;
    }

    public static boolean checkName(String name) {
        // Allows only letters of any script, hyphens and spaces, with at least one character after
        // trimming.
        return NAME_PATTERN.matcher(name.trim()).matches();
    }

    public static String checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return context.getString(R.string.empty_field_error_message);
        } else if (!isPasswordValid(password)) {
            return context.getString(R.string.invalid_password_label);
        }
        return null;
    }

    private static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private static boolean isPasswordValid(String password) {
        // Requires at least six characters.
        return password != null && password.length() > 5;
    }
}
