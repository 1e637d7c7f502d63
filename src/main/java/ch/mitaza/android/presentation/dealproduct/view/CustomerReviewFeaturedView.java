/*
 * A compound view that inflates a review-detail layout into itself and fills it from one
 * FeaturedReview, or collapses itself when there is none. The constructor inflates the layout and
 * caches each child view, and setData then writes the review count, star rating, date, reviewer
 * line and review text. It also wires the see-all button to the caller's callback.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.mitaza.android.presentation.customviews.CustomRatingBar;
import ch.mitaza.android.presentation.dealproduct.data.FeaturedReview;
import ch.mystore.android.R;

public class CustomerReviewFeaturedView extends RelativeLayout {

    private TextView tvReviewsNumberDetails;
    private CustomRatingBar ratingBarDetails;
    private TextView tvReviewsDateDetail;
    private TextView tvReviewsReviewer;
    private TextView tvReviewsReview;
    private Button btnReviewsSeeAll;
    private FeaturedReviewCallback callback;

    public interface FeaturedReviewCallback {
        void onSeeReviewsClick( View view );
    }

    public CustomerReviewFeaturedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this with attachToRoot true adds the inflated children directly under this
        // layout, so the findViewById lookups below find them here; setData relies on every field
        // being set by this step.
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_customer_reviews_detail, this, true);

        tvReviewsNumberDetails = (TextView) findViewById(R.id.tv_reviews_number_detail);
        ratingBarDetails = (CustomRatingBar) findViewById(R.id.rating_bar_details);
        tvReviewsDateDetail = (TextView) findViewById(R.id.tv_reviews_date_detail);
        tvReviewsReviewer = (TextView) findViewById(R.id.tv_reviews_reviewer);
        tvReviewsReview = (TextView) findViewById(R.id.tv_reviews_review);
        btnReviewsSeeAll = (Button) findViewById(R.id.btn_reviews_all);
    }

    public void setData( FeaturedReview review, FeaturedReviewCallback callback ) {

        // A null review takes the else branch and sets GONE, so the view takes no layout space;
        // the stored callback and texts from an earlier call stay as they were.
        if( review != null ) {
            this.callback = callback;

            // Needed because an earlier call with a null review may have left the view GONE.
            setVisibility( VISIBLE );

            Resources resources = getResources();


            tvReviewsNumberDetails.setText(
                    resources.getString( R.string.customer_reviews_product_page_title_format, review.numberOfReviews ) );


            ratingBarDetails.setRating( review.rating );


            tvReviewsDateDetail.setText( review.date );

            final String userLocation = review.userLocation;

            // Only a null location picks the user-only format; an empty string still goes through
            // the two-argument format.
            if( userLocation == null ) {
                tvReviewsReviewer.setText(resources.getString(R.string.review_title_label_format_no_location, review.user));
            } else {
                tvReviewsReviewer.setText(resources.getString(R.string.review_title_label_format, review.user, userLocation));
            }

            tvReviewsReview.setText( review.review );


            // A null callback sets the listener to null, which removes any listener left by an
            // earlier call, so the button then forwards no clicks.
            btnReviewsSeeAll.setOnClickListener(
                    null != callback
                            ? ( (view) -> callback.onSeeReviewsClick( view ) )
                            : null);


        } else {
            setVisibility(GONE);
        }


    }
}
