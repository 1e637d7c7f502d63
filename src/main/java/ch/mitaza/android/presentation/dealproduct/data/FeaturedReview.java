/*
 * An immutable record of one review: its rating, date, author, author location and text, together
 * with a review count. Every field is final and is set only by the constructor.
 */
package ch.mitaza.android.presentation.dealproduct.data;

public class FeaturedReview {
    public final float rating;
    public final int numberOfReviews;
    public final String date;
    public final String user;
    public final String userLocation;
    public final String review;

    public FeaturedReview(float rating, int numberOfReviews, String date, String user,
                          String userLocation, String review) {
        this.rating = rating;
        this.numberOfReviews = numberOfReviews;
        this.date = date;
        this.user = user;
        this.userLocation = userLocation;
        this.review = review;
    }
}
