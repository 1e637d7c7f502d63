/*
 * Sets a Toolbar title on its first TextView child and makes it scroll once as a marquee when it
 * is too long.
 */
package ch.mitaza.android.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class UIUtil {

    public static void fixToolbarTextView(Toolbar toolbar, String title) {
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            final View child = toolbar.getChildAt(index);

            // if Toolbar's child is a TextView, looks like it's the title
            if ((child instanceof TextView)) {
                TextView titleTextView = (TextView) child;
                titleTextView.setText(title);

                // set the ellipsizing
                titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleTextView.setMarqueeRepeatLimit(1);
                // Marquee text scrolls only while the TextView is focused or selected, so it is
                // made focusable and given focus.
                titleTextView.setFocusable(true);
                titleTextView.setFocusableInTouchMode(true);
                titleTextView.requestFocus();

                break;
            }
        }
    }

}
