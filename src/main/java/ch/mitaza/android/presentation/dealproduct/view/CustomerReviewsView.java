/*
 * Shows a product's average star rating, its numeric value and a review count, or a no-reviews
 * message, inside an inflated layout. The two public setters differ only in what happens when
 * there is no positive average. The first keeps the view visible with the message, and the second
 * hides the whole view. Both pass a flag to one private method that picks among the three states.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.mitaza.android.presentation.customviews.CustomRatingBar;
import ch.mystore.android.R;

public class CustomerReviewsView extends FrameLayout {

    private RelativeLayout rlReviewsContainer;
    private TextView tvNoReviews;
    private CustomRatingBar ratingBar;
    private TextView tvStars;
    private TextView tvReviewsNumber;

    public CustomerReviewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_customer_reviews, this, true);

        rlReviewsContainer   = (RelativeLayout) findViewById(R.id.rl_reviews_container);
        tvNoReviews          = (TextView) findViewById(R.id.tv_no_reviews);
        ratingBar            = (CustomRatingBar) findViewById(R.id.rating_bar);
        tvStars              = (TextView) findViewById(R.id.tv_stars);
        tvReviewsNumber      = (TextView) findViewById(R.id.tv_reviews_number);
    }

    /** Sets the averageRating and numberOfReviews, the view will remain visible even if there is no averageRating */
    public void setData(float averageRating, int numberOfReviews, View.OnClickListener targetOnClickListener) {
        setData( true, averageRating, numberOfReviews, targetOnClickListener);
    }

    /** Sets the averageRating and numberOfReviews, the view will hide if there is no averageRating */
    public void setDataOrHide(float averageRating, int numberOfReviews, View.OnClickListener targetOnClickListener) {
        setData( false, averageRating, numberOfReviews, targetOnClickListener);
    }

    /**
     * For example, setData(0, 5, l) shows the no-reviews text with no click listener, while
     * setDataOrHide(0, 5, l) hides the view, and either call with 4.5 shows the rating and wires
     * l.
     */
    private void setData(boolean showIfNotAverage, float averageRating, int numberOfReviews, View.OnClickListener targetOnClickListener) {
        // Reset first so that a view hidden by an earlier setDataOrHide call can reappear.
        setVisibility(View.VISIBLE);

        // Zero or a negative average counts as no rating, whatever numberOfReviews holds.
        if( averageRating > 0 ) {
            rlReviewsContainer.setVisibility(View.VISIBLE);
            tvNoReviews.setVisibility(View.GONE);

            ratingBar.setRating(averageRating);
            // Float.toString gives "4.5" for 4.5f and "4.0" for 4f.
            tvStars.setText(Float.toString(averageRating));
            tvReviewsNumber.setText( getResources().getString( R.string.customer_reviews_product_page_title_format, numberOfReviews ) );
            setOnClickListener( targetOnClickListener );

        } else if( showIfNotAverage ){
            rlReviewsContainer.setVisibility( View.GONE );
            tvNoReviews.setVisibility( View.VISIBLE );
            setOnClickListener( null );
        } else {
            // Only the outer view is hidden here, and the child visibility and any listener from
            // an earlier call are left unchanged.
            setVisibility( View.GONE);
        }
    }
}
