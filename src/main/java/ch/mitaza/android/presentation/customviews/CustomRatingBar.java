/*
 * Rating bar that rounds any rating it is given down to the nearest half step before passing it to
 * RatingBar.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Custom rating bar, rating can be selected by steps of 0.5.
 */
public class CustomRatingBar extends RatingBar {
    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRatingBar(Context context) {
        super(context);
    }

    @Override
    public void setRating(float rating) {
        // The rating is scaled by ten so the fraction becomes a remainder from 0 to 9.99. For 3.7
        // this gives 37 with remainder 7, so the result is 30/10 + 0.5 = 3.5; for 3.2 the
        // remainder is 2, so the result is 3.0.
        float mul10Rating = 10 * rating;
        float remainder = mul10Rating % 10;

        float correctedRating;
        if (0 <= remainder && remainder < 5) {
            correctedRating = (mul10Rating - remainder) / 10;
        } else if (5 <= remainder && remainder < 10) {
            correctedRating = (float) ((mul10Rating - remainder) / 10 + 0.5);
        } else {
            // A negative remainder, from a negative rating, and NaN fail both ranges and pass
            // through unchanged.
            correctedRating = rating;
        }
        super.setRating(correctedRating);
    }
}
