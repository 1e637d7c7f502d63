package ch.mitaza.android.presentation.customviews.ratings;

import java.util.List;

/**
 * Summary of a product's reviews: the average, the number of reviews and one row per star count
 * that has reviews.
 */
public class RatingsDisplayData {

    private final float averageRating;
    private final int numberOfReviews;
    private final List<RatingsStarsDisplayData> ratingsStars;

    public RatingsDisplayData(float averageRating, int numberOfReviews, List<RatingsStarsDisplayData> ratingsStars) {
        this.averageRating = averageRating;
        this.numberOfReviews = numberOfReviews;
        this.ratingsStars = ratingsStars;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public int getNumberOfReviews() {
        return numberOfReviews;
    }

    public List<RatingsStarsDisplayData> getRatingsStars() {
        return ratingsStars;
    }
}
