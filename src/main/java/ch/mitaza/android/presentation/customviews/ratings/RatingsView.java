/*
 * Each setRatings call drops all child views and builds them again from the data: first a header
 * row with an indicator-only rating bar, the average and the formatted review count, then one row
 * per star entry. Each row splits its width between label, bar and count by layout weights.
 */
package ch.mitaza.android.presentation.customviews.ratings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.mitaza.android.presentation.customviews.CustomRatingBar;
import ch.mystore.android.R;

/**
 * Review summary: the average as stars and number, the review count, then one bar per star
 * count showing its share of the reviews. The rows are built in code on each setRatings.
 */
public class RatingsView extends LinearLayout {

    public RatingsView(Context context) {
        super(context);
        // Both constructors set vertical orientation so the header and the star rows stack one
        // under another.
        setOrientation(VERTICAL);
    }

    public RatingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRatings(RatingsDisplayData data) {
        // Clearing first makes a repeated call replace the rows instead of appending to them; a
        // null argument leaves the view empty.
        removeAllViews();
        if (data == null) {
            return;
        }
        final Context context = getContext();

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        CustomRatingBar ratingBar = new CustomRatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setIsIndicator(true);
        ratingBar.setNumStars(5);
        // A step of 0.1 lets the bar show a fractional average, so 4.3 fills four stars and three
        // tenths of the fifth.
        ratingBar.setStepSize(0.1f);
        ratingBar.setRating(data.getAverageRating());
        header.addView(ratingBar);
        TextView tvAverage = new TextView(context);
        // The spaces keep the number apart from the stars and the count; the float prints in
        // Java's default form, so 4.5f shows as "4.5".
        tvAverage.setText(" " + data.getAverageRating() + "  ");
        header.addView(tvAverage);
        TextView tvNumber = new TextView(context);
        tvNumber.setText(getResources().getString(R.string.customer_reviews_product_page_title_format, data.getNumberOfReviews()));
        header.addView(tvNumber);
        addView(header);

        // Without a star list only the header is shown.
        if (data.getRatingsStars() == null) {
            return;
        }
        // Highest star count first.
        for (int i = data.getRatingsStars().size() - 1; i >= 0; i--) {
            RatingsStarsDisplayData stars = data.getRatingsStars().get(i);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);

            TextView tvLabel = new TextView(context);
            tvLabel.setText(stars.getLabel());
            // Zero width with weights 2, 5 and 1 splits the row width into eighths: label 2/8, bar
            // 5/8, count 1/8.
            row.addView(tvLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            // The share of 0 to 1 is scaled onto the bar's maximum of 100 and rounded, so 0.456
            // becomes 45.6 and then 46.
            bar.setProgress((int) Math.round(stars.getShare() * 100));
            row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));

            TextView tvCount = new TextView(context);
            tvCount.setGravity(Gravity.END);
            tvCount.setText(String.valueOf(stars.getCount()));
            row.addView(tvCount, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            addView(row);
        }
    }
}
