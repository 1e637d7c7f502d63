/*
 * Read-only holder for a review summary: an average rating, a review count and the list of
 * reviews, exposed through getters without setters.
 */
package ch.mitaza.android.networking.models.data.reviews;

import java.util.List;

public class ReviewsAllNM {

    private float averageRating;
    private int numberOfReviews;
    private List<ReviewNM> reviews;

    public ReviewsAllNM() {
    }

    public float getAverageRating() {
        return averageRating;
    }

    public int getNumberOfReviews() {
        return numberOfReviews;
    }

    public List<ReviewNM> getReviews() {
        return reviews;
    }
}
