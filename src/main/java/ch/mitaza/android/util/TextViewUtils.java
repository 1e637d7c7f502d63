/*
 * Sets an EditText's maximum length while keeping its other input filters.
 */
package ch.mitaza.android.util;

import android.text.InputFilter;
import android.widget.EditText;

public class TextViewUtils {

    public static void setMaxLength(EditText edt, int length) {
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(length);
        InputFilter[] filters = edt.getFilters();
        if (filters != null) {
            boolean replaceFilter = false;
            // Replaces only the first LengthFilter in place, so repeated calls do not stack limits
            // and filter order is kept: for length 10, [Length(5), AllCaps] becomes [Length(10),
            // AllCaps].
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof InputFilter.LengthFilter) {
                    filters[i] = filter;
                    replaceFilter = true;
                    break;
                }
            }
            if (replaceFilter) {
                edt.setFilters(filters);
            } else {
                // With no LengthFilter present, the new one is appended after the existing
                // filters.
                InputFilter[] newFilters = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                newFilters[filters.length] = filter;
                edt.setFilters(newFilters);
            }
        } else {
            edt.setFilters(new InputFilter[]{filter});
        }
    }

}
